package com.selvitia.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device list: stored units beside scanned ones, delete by swipe, add, Bluetooth changes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private static final String OTHER_ADDRESS = "AA:BB:CC:DD:EE:02";

    @Before
    public void storeTwoUnits() {
        // Forgetting first means no units from an earlier run are counted by storedCount.
        AppDriver.forgetStoredUnits();
        AppDriver.launch("sky").close();
        AppDriver.storeUnit("Svensa", StandInUnits.unit("sky").address(), 123);
        AppDriver.storeUnit("MEV", OTHER_ADDRESS, 123);
    }

    @After
    public void forget() {
        AppDriver.forgetStoredUnits();
    }

    private static String statusOf(AppDriver app, String name) {
        // The name view sits two levels below the row view. A change to the row layout breaks this
        // lookup.
        View row = (View) app.view(name).getParent().getParent();
        return ((TextView) row.findViewById(com.selvitia.wrapper.R.id.device_select_item_status)).getText().toString();
    }

    private static int storedCount() {
        return SvaraDatabaseStorage.getInstance(RuntimeEnvironment.getApplication()).readAddedDevices().size();
    }

    @Test
    public void listsStoredUnitsWithModelsAndIconsAndMarksScannedOnesAvailable() {
        AppDriver app = AppDriver.launch("sky");
        app.waitSeconds(1);
        assertTrue(app.current() instanceof DeviceListActivity);
        assertNotNull(app.view("Svensa"));
        assertNotNull(((ImageView) ((View) app.view("MEV").getParent().getParent())
                .findViewById(com.selvitia.wrapper.R.id.device_select_item_icon)).getDrawable());
        assertEquals("Available", statusOf(app, "Svensa"));
        assertEquals("Not available", statusOf(app, "MEV"));
        app.close();
    }

    @Test
    public void swipeDeletesOnYesAndRestoresOnNoAndTheEmptyListStays() {
        AppDriver app = AppDriver.launch("");
        app.swipe("MEV");
        app.tap("No");
        assertNotNull(app.view("MEV"));
        // Answering No keeps both the row and both stored entries.
        assertEquals(2, storedCount());

        app.swipe("MEV");
        app.tap("Yes");
        assertEquals(1, storedCount());
        // The screen dump quotes view texts, so the quoted name is missing once its row is gone.
        assertFalse(app.screen().contains("\"MEV\""));

        app.swipe("Svensa");
        app.tap("Yes");
        assertEquals(0, storedCount());
        // Deleting the last unit keeps the list screen open and shows its empty message.
        assertTrue(app.current() instanceof DeviceListActivity);
        assertEquals(View.VISIBLE, app.view("device_select_no_devices_added").getVisibility());
        app.close();
    }

    @Test
    public void addButtonOpensTheProductChoiceAndABluetoothChangeRestartsTheScan() {
        AppDriver app = AppDriver.launch("sky");
        app.waitSeconds(1);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // The broadcast makes the app see the adapter change. The one-second wait lets the row
        // update to not available.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        app.waitSeconds(1);
        assertEquals("Not available", statusOf(app, "Svensa"));

        shadowOf(adapter).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        app.waitSeconds(1);
        assertEquals("Available", statusOf(app, "Svensa"));

        // The floating add button opens the product choice.
        app.tap("fab");
        assertTrue(app.current() instanceof SelectMomentoActivity);
        app.close();
    }
}
