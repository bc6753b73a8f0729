package com.component.svara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.component.svara.activities.ConnectionErrorActivity;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.standin.StandInBleUnit;
import com.selvitia.standin.StandInFan;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDeviceMatcher;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding Bluetooth units from the product choice, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AddBluetoothDeviceTest {

    /** Units are stored in the process's in-memory Realm: each test starts and ends with none. */
    @Before
    @After
    public void freshInstall() {
        AppDriver.forgetStoredUnits();
    }

    /** Start screen, product choice, the connection screen for Sky/MEV, the Play services notice. */
    private static AppDriver openAddFlow(String units, String product) {
        AppDriver app = AppDriver.launch(units);
        app.tap("startButton");
        app.tap(product);
        // Every product choice except "Svara" shows a connection screen first.
        if (!"Svara".equals(product)) app.tap("connectBtn");
        app.tap("OK");
        // One second passes so the scan screen is ready before the caller types or waits.
        pass(app, 1);
        return app;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static List<String> storedNames() {
        // Each stored unit becomes name/display name/PIN. The cast throws for any stored device
        // that is not a SvaraDevice.
        List<String> names = new ArrayList<>();
        for (VolutionDevice device : SvaraDatabaseStorage.getInstance(RuntimeEnvironment.getApplication()).readAddedDevices()) {
            names.add(device.getName() + "/" + device.getDisplayName() + "/" + ((SvaraDevice) device).getPin());
        }
        return names;
    }

    /** Time passes on the main looper's clock ten times faster than for the background threads. */
    private static void pass(AppDriver app, double seconds) {
        // Runs seconds × 10 slices. For example, pass(app, 5) makes 50 slices: the main looper
        // moves 5 s while background threads get 50 × 0.01 = 0.5 s.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            app.waitSeconds(0.01);
        }
    }

    /** The scan period passes on the main looper's clock. */
    private static void scanPeriodEnds() {
        // Advances only the main looper, by 11 s in one go with no background wait, so time-outs
        // posted there fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void calimaFanIsFoundBySerialNumberNamedProgrammedAndListed() {
        AppDriver app = openAddFlow("calima", "Svara");
        app.type("serial_number", StandInFan.CALIMA_SERIAL);
        app.tap("connect_fan_frame");
        pass(app, 5);
        app.type("device_name_edit_text", "Kitchen fan");
        app.done("device_name_edit_text");
        pass(app, 2);
        // Two confirmations follow the naming, and each gets a second for its work to finish.
        app.tap("Yes");
        pass(app, 1);
        app.tap("Yes");
        pass(app, 1);
        app.tap("Finish");
        pass(app, 2);

        assertTrue(app.current() instanceof DeviceListActivity);
        assertEquals("Kitchen fan", text(app, "device_select_item_name"));
        assertEquals("Available", text(app, "device_select_item_status"));
        assertEquals(List.of("Svara/Kitchen fan/" + StandInFan.CALIMA_SERIAL), storedNames());
        StandInBleUnit fan = StandInUnits.unit("calima");
        assertEquals("Kitchen fan", fan.text(StandInFan.FAN_DESCRIPTION));
        // Adding the fan is expected to write mode 2 to its MODE characteristic.
        assertArrayEquals(new byte[] {2}, fan.value(CalimaDeviceMatcher.Param.MODE.getCharacteristicUuid()));
    }

    @Test
    public void shortEmptyAndUnknownSerialNumbers() {
        AppDriver app = openAddFlow("calima", "Svara");
        // A four-digit serial gets the 8-digit toast. The empty one that follows raises a second
        // toast, which is counted rather than read.
        app.type("serial_number", "1234");
        app.done("serial_number");
        assertEquals("Enter the 8-digit serial number of your fan.", ShadowToast.getTextOfLatestToast());
        app.type("serial_number", "");
        app.done("serial_number");
        assertEquals(2, ShadowToast.shownToastCount());

        app.type("serial_number", "87654321");
        app.tap("connect_fan_frame");
        pass(app, 2);
        scanPeriodEnds();
        assertEquals("No unit was found. Make sure it is switched on and close to your phone.", text(app, "message"));
        assertTrue(storedNames().isEmpty());
    }

    @Test
    public void skyAndMevUnitsAreFoundByThePinHandshakeAndStored() {
        AppDriver app = openAddFlow("sky,mev", "Svensa");
        pass(app, 4);
        app.type("device_name_edit_text", "Bathroom");
        app.done("device_name_edit_text");
        pass(app, 3);
        assertTrue(app.current() instanceof DeviceListActivity);
        assertEquals("Bathroom", text(app, "device_select_item_name"));
        assertEquals("Bathroom", StandInUnits.unit("sky").text(StandInFan.FAN_DESCRIPTION));

        app.tap("fab");
        app.tap("MEV");
        app.tap("connectBtn");
        app.tap("OK");
        pass(app, 5);
        app.tap("Finish");
        pass(app, 2);
        assertTrue(app.current() instanceof DeviceListActivity);
        // The second unit was never named, so its display name prints as null. Both entries carry
        // PIN 123.
        assertEquals(List.of("Svensa/Bathroom/123", "MEV/null/123"), storedNames());
    }

    @Test
    public void noUnitInRangeShowsNotFoundItsRetryAndTheHelpScreen() {
        AppDriver app = openAddFlow("", "Svensa");
        scanPeriodEnds();
        app.tap("Try again");
        pass(app, 1);
        scanPeriodEnds();
        assertEquals("No unit was found. Make sure it is switched on and close to your phone.", text(app, "message"));
        app.tap("Help");
        assertTrue(app.current() instanceof ConnectionErrorActivity);
        assertEquals("Still not found? Contact Selvitia support.", text(app, "connection_error_fourth_tip_text_view"));
    }
}
