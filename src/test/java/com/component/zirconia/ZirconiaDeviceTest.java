/*
 * Drives the Zirconia device view and radio performance screens with AppDriver taps. It checks
 * both what the app stored and what reached the unit object returned by
 * ZirconiaUnitScreens.unit(). Each test opens the app through ZirconiaUnitScreens.open, and the
 * @After method closes it and forgets the stored unit, so tests share no state through the app
 * field. The row helper climbs from a text view up to its RecyclerView item, so that widgets of
 * one row, such as the zone spinner or the signal value, can be looked up inside that row.
 */
package com.component.zirconia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.component.zirconia.activities.DeviceInfoActivity;
import com.component.zirconia.activities.RadioPerformanceActivity;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device view of a Zirconia unit, device info and radio performance. */
@RunWith(RobolectricTestRunner.class)
public class ZirconiaDeviceTest {

    /**
     * Assigned by each test when it opens the app; close() uses it after the test.
     */
    private AppDriver app;

    @After
    public void close() {
        // Runs after every test, failing ones included, so the next test starts with no stored
        // unit.
        ZirconiaUnitScreens.close(app);
    }

    private void openDeviceView() {
        app = ZirconiaUnitScreens.open();
        app.tap("Device view");
        // Three seconds of app time pass before the test reads storage or taps device rows.
        app.waitSeconds(3);
    }

    /** The device row of the slave list that shows this name. */
    private View row(String name) {
        // The loop stops when the next parent is the RecyclerView, so the returned view is the
        // whole list item and not the text view itself.
        View view = app.view(name);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void deviceRowsAreStoredWithTheirTypeValues() {
        openDeviceView();
        // Reads the devices through the app's own storage rather than the screen, so each getter
        // checks a value the app parsed for that device.
        List<DeviceItem> devices = ZirconiaDatabaseStorage.getInstance(app.current()).readAddedDevices();
        assertEquals(6, devices.size());
        assertEquals("Device 0", devices.get(0).getDeviceName());
        assertEquals(1, devices.get(1).getFanPolarity());
        // The stored total is 100 * 3600; the data monitor test shows the same unit's running
        // hours as "100".
        assertEquals(100 * 3600, devices.get(1).getTotalHrsRunValue());
        assertEquals(80, devices.get(3).getBatteryLevel());
        assertEquals(1200, devices.get(4).getCo2Value());
        assertEquals(1, devices.get(5).getAimSensorStatus());
        assertEquals(-88, devices.get(2).getSignalStrength());
        assertFalse(devices.get(2).isDeviceCorrupted());
    }

    @Test
    public void identifyRenameZonePolarityAndDelete() {
        openDeviceView();
        StandInZirconia unit = ZirconiaUnitScreens.unit();

        // The identify tap leaves identifyAddr at 0, and moving on to the rename screen sets it
        // back to -1.
        app.tap("search_icon");
        assertEquals(0, unit.identifyAddr);
        app.tap("Rename device");
        app.waitSeconds(1);
        assertEquals(-1, unit.identifyAddr);
        assertTrue(app.current() instanceof DeviceInfoActivity);
        app.type("device_name_edit_text", "Controller");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals("Controller", unit.device(0).name);
        app.back();

        // The spinner is taken from the "Bedroom fan" row so that only this device changes. A
        // touch-down is dispatched before setSelection, as a user's tap would send, and selection
        // index 2 ends as zone 3 on device 2.
        Spinner spinner = (Spinner) ((ViewGroup) row("Bedroom fan")).findViewById(R.id.zone_spinner);
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(2);
        app.waitSeconds(1);
        assertEquals(3, unit.device(2).zone);

        // Device 1 is stored with fan polarity 1 (see the first test), so the toggle is expected
        // to leave 0 on the unit.
        app.tap("Kitchen fan");
        assertNotNull(app.view("Firmware version: 2.3.0"));
        app.tap("change_fan_polarity");
        app.waitSeconds(1);
        assertEquals(0, unit.device(1).polarity);
        app.back();

        // The swipe asks for the delete and two OK taps confirm it; afterwards the unit has no
        // device 2 and the list still shows Kitchen fan.
        app.step("swipe:Bedroom fan");
        app.tap("OK");
        app.tap("OK");
        app.waitSeconds(1);
        assertNull(unit.device(2));
        assertNotNull(app.view("Kitchen fan"));
        // app.view throws StepError when the text is absent, so reaching the throw means the
        // deleted row was still listed.
        try {
            app.view("Bedroom fan");
            throw new AssertionError("the deleted device is still listed");
        } catch (AppDriver.StepError expected) {
            // gone from the list
        }
    }

    @Test
    public void radioPerformanceListsTheSignalsAndSetsUpARepeater() {
        // Radio performance is reached through Advanced settings, not through the device view.
        app = ZirconiaUnitScreens.open();
        app.tap("Advanced settings");
        app.tap("Radio performance");
        app.waitSeconds(3);
        assertTrue(app.current() instanceof RadioPerformanceActivity);
        assertNotNull(app.view("Kitchen fan"));
        // The master signal value is read inside the Kitchen fan row; "Device 0" must not appear
        // anywhere in this list.
        assertEquals("-60 dBm", ((TextView) ((ViewGroup) row("Kitchen fan")).findViewById(R.id.master_signal_strength_value)).getText().toString());
        assertNull(findText("Device 0"));

        // A weak device: the fan units that hear it well are offered as its repeater.
        app.tap("Bedroom fan");
        // The repeater choice shows up asynchronously, so waitFor polls for the "Enable repeater"
        // text for at most 10 s instead of using one fixed wait.
        ZirconiaUnitScreens.waitFor(app, () -> findText("Enable repeater") != null);
        assertNotNull(app.view("(D):  -74 dBm"));
        app.tap("Kitchen fan");
        app.tap("OK");
        // Choosing Kitchen fan and OK is expected to put device 1 into repeaterMode 1.
        ZirconiaUnitScreens.waitFor(app, () -> ZirconiaUnitScreens.unit().device(1).repeaterMode == 1);
    }

    /**
     * Turns the StepError of a missing text into null, for absence checks and waitFor conditions.
     */
    private View findText(String text) {
        try {
            return app.view(text);
        } catch (AppDriver.StepError e) {
            return null;
        }
    }
}
