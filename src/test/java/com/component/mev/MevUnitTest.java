package com.component.mev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.component.mev.activities.MevSettingsActivity;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.standin.StandInMevUnit;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.activity.DeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The MEV unit's jobs, run as a user runs them from the device list, against the stand-in MEV unit. */
@RunWith(RobolectricTestRunner.class)
public class MevUnitTest {

    private AppDriver mApp;
    private StandInMevUnit mUnit;

    /** A stored MEV unit in range; the device list shows it. */
    @Before
    public void launch() {
        // Stored before launch so the device list has a row to tap when the app starts.
        AppDriver.storeUnit("MEV", StandInMevUnit.ADDRESS, 123);
        mApp = AppDriver.launch("mev");
        // The cast needs StandInUnits to return a StandInMevUnit for "mev"; if it does not, every
        // test here fails in setup with ClassCastException.
        mUnit = (StandInMevUnit) StandInUnits.unit("mev");
    }

    /** The user opens the stored unit from the device list. */
    private void openHome() {
        // The four-second wait gives the connection and the first read time to finish before any
        // test reads home-screen values.
        run("tap:MEV", "wait:4");
    }

    @After
    public void close() {
        mApp.close();
        // Resets the device held by the connection manager singleton before the next test
        // launches.
        ACDeviceConnectionManager.getInstance().setDevice(null);
        AppDriver.forgetStoredUnits();
    }

    private void run(String... steps) {
        for (String step : steps) mApp.step(step);
    }

    private String text(String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) mApp.view(id)).getText().toString();
    }

    @Test
    public void homeShowsTheUnitAndBoostOverridesUntilCancelled() {
        openHome();
        assertEquals("1800 RPM", text("rpm"));
        assertTrue(mApp.view("normal").isActivated());
        // A non-zero clock on the unit is taken as proof that opening it wrote the time.
        assertTrue("clock synchronised", mUnit.clock() > 0);
        run("tap:boost", "wait:1");
        assertEquals(3, mUnit.fanSpeed());
        // The duration is kept in hours in shared preferences and reaches the unit in seconds. For
        // example, 6 hours becomes 21600.
        assertEquals(SharedPreferencesManager.getInstance().getOverrideDurationTime() * 3600, mUnit.overrideSeconds());
        // A second tap on boost cancels the override, and the fan speed returns to 2.
        run("tap:boost", "wait:1");
        assertEquals(2, mUnit.fanSpeed());
    }

    @Test
    public void fanSpeedsAreReadAndWritten() {
        openHome();
        run("tap:Fan speed", "wait:2");
        assertEquals("40%", text("fan_speed_value1"));
        // Saving asks for confirmation, hence the tap on Yes. setting(0) holds the first bar's
        // value, and setting(3) must still read 100 after only that bar changed.
        run("set:seekBar_fan_speed1=30", "tap:save_btn", "tap:Yes", "wait:2");
        assertEquals(30, mUnit.setting(0));
        assertEquals(100, mUnit.setting(3));
        assertEquals("Fan speed settings updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fanSpeedsStayAscendingAndAboveTheirMinimumsWhenABarIsDraggedToZero() {
        openHome();
        // Dragging the third bar to 0 must not leave the speeds out of order, or below the
        // minimums the next line checks: 30, 35 and 70 for settings 1 to 3.
        run("tap:Fan speed", "wait:2", "slide:seekBar_fan_speed3=0", "tap:save_btn", "tap:Yes", "wait:2");
        int[] speeds = {mUnit.setting(0), mUnit.setting(1), mUnit.setting(2), mUnit.setting(3)};
        // The array serves as the assertion message, so a failure prints all four speeds.
        assertTrue(Arrays.toString(speeds), speeds[0] < speeds[1] && speeds[1] < speeds[2] && speeds[2] < speeds[3]);
        assertTrue(Arrays.toString(speeds), speeds[1] >= 30 && speeds[2] >= 35 && speeds[3] >= 70);
    }

    @Test
    public void thresholdsAreReadAndWritten() {
        openHome();
        run("tap:CO2", "wait:3");
        assertEquals("1050 ppm", text("first_seekbar_value"));
        // Step 6 on the first seek bar must read back as 1250 ppm after leaving and reopening the
        // screen, with the second threshold at 1500 ppm.
        run("set:first_seekbar=6", "tap:save_btn", "wait:2", "back", "tap:CO2", "wait:3");
        assertEquals("1250 ppm", text("first_seekbar_value"));
        assertEquals("1500 ppm", text("second_seekbar_value"));
        // Toggling ambient rise and saving is expected to set setting 15 to 1, with setting 5 at
        // 70.
        run("back", "tap:Humidity", "wait:3", "tap:ambient_rise", "tap:save_btn", "wait:2");
        assertEquals(1, mUnit.setting(15));
        assertEquals(70, mUnit.setting(5));
    }

    @Test
    public void lsActionsAndInputFunctionsAreWritten() {
        openHome();
        run("tap:Advanced settings", "tap:LS actions", "wait:2");
        assertEquals("Boost", text("ls1_mode"));
        run("tap:ls1_mode", "tap:Purge", "tap:toolbar_button", "wait:2", "back");
        // Choosing Purge for the first LS row writes 4 to setting 11. Settings 12 and 13 are
        // expected to read 4 and 1 afterwards.
        assertArrayEquals(new int[] {4, 4, 1}, new int[] {mUnit.setting(11), mUnit.setting(12), mUnit.setting(13)});
        run("tap:Input functions", "wait:2", "tap:low_action_mode", "tap:Boost", "tap:toolbar_button", "wait:2");
        assertEquals(3, mUnit.setting(23));
        assertEquals("Input functions saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anLsRowTappedBeforeTheSettingsAreReadOpensNothingUntilTheyArrive() {
        openHome();
        // There is no wait after opening LS actions, so the row is tapped before the settings read
        // has finished.
        run("tap:Advanced settings", "tap:LS actions", "tap:ls1_mode");
        try {
            // view() throws StepError when no view matches. Reaching fail therefore means the mode
            // list opened too early.
            mApp.view("Purge");
            fail("the mode list opened before the settings were read");
        } catch (AppDriver.StepError expected) {
        }
        run("wait:2", "tap:ls1_mode", "tap:Purge", "tap:toolbar_button", "wait:2");
        assertEquals(4, mUnit.setting(11));
    }

    @Test
    public void aFanSpeedWriteThatFailsIsReportedAsALostConnection() {
        openHome();
        // The unit is taken out of reach after the values are shown but before saving. The
        // 15-second wait lets the write fail and the error appear, and view() then needs the
        // message to be on screen.
        run("tap:Fan speed", "wait:2", "set:seekBar_fan_speed1=30", "away:mev", "tap:save_btn", "tap:Yes", "wait:15");
        mApp.view("The connection to the unit was lost.");
    }

    @Test
    public void aSettingsReadWhoseConnectFailsIsReportedAsALostConnection() {
        openHome();
        // Here the unit goes away before the settings screen opens, so the connect made to read
        // the settings is the step that fails.
        run("away:mev", "tap:Fan speed", "wait:15");
        mApp.view("The connection to the unit was lost.");
    }

    @Test
    public void leavingASettingsScreenAtOnceReturnsToThePreviousScreen() {
        openHome();
        // Back is pressed with no wait, before the settings read completes, and the previous
        // screen must still come back.
        run("tap:Advanced settings", "tap:Input functions", "back", "wait:1");
        assertTrue(mApp.current() instanceof MevSettingsActivity);
    }

    @Test
    public void overrideDurationIsUsedByTheNextOverride() {
        openHome();
        // The chosen duration is stored in preferences and used by the purge that follows. The
        // unit gets fan speed 4 for 6 × 3600 = 21600 seconds.
        run("tap:Advanced settings", "tap:User override duration", "tap:6 hours", "tap:toolbar_button", "back", "tap:purge", "wait:1");
        assertEquals(6, SharedPreferencesManager.getInstance().getOverrideDurationTime());
        assertEquals(4, mUnit.fanSpeed());
        assertEquals(6 * 3600, mUnit.overrideSeconds());
    }

    @Test
    public void silentHoursSlotsAreAddedEditedAndDeleted() {
        openHome();
        run("tap:Advanced settings", "tap:Silent hours", "wait:3", "tap:add_slot_fab", "set:start_hour_picker=8",
                "set:end_hour_picker=9", "tap:days_layout", "tap:Monday", "tap:toolbar_button", "tap:toolbar_button", "wait:1");
        // Each silent-hours slot reads as {start seconds, end seconds, day mask}. 8:00 to 9:00 on
        // Monday gives {28800, 32400, 0x01}.
        assertArrayEquals(new int[] {8 * 3600, 9 * 3600, 0x01}, mUnit.silentHours(1));
        run("tap:12:00 - 14:00", "set:end_hour_picker=15", "tap:toolbar_button", "wait:1");
        // The slot listed as 12:00 - 14:00 is slot 2. It keeps its day mask 0x60 when only its end
        // hour moves to 15.
        assertArrayEquals(new int[] {12 * 3600, 15 * 3600, 0x60}, mUnit.silentHours(2));
        run("swipe:22:00 - 06:00", "tap:Yes", "wait:1");
        // Deleting the overnight slot 0 zeroes all three of its fields, while slot 1 stays as
        // written earlier.
        assertArrayEquals(new int[3], mUnit.silentHours(0));
        assertArrayEquals(new int[] {8 * 3600, 9 * 3600, 0x01}, mUnit.silentHours(1));
    }

    @Test
    public void warningsListEachStatusBit() {
        // 0x0014 sets bits 2 and 4, and the two warnings checked below are expected from these two
        // bits.
        mUnit.setStatus(0x0014);
        openHome();
        run("tap:toolbar_settings_button");
        assertEquals("Internal temperature/humidity sensor error", ((TextView) mApp.view("device_status")).getText().toString());
        mApp.view("External temperature/humidity sensor offline");
    }

    @Test
    public void firmwareIsUploadedAndApplied() {
        openHome();
        run("tap:Advanced settings", "tap:Firmware", "wait:3");
        // The firmware screen shows 1.1.0 from the unit before any upload.
        assertEquals("Firmware version\n1.1.0", text("fw_version"));
        run("tap:apply_btn", "tap:Confirm", "wait:12");
        assertEquals("Firmware 1.2.3 transferred", text("result_title"));
        run("tap:ok_btn", "wait:2");
        // 1002003 is 1.2.3 written with three decimal digits for each part after the first.
        assertEquals(1002003, mUnit.firmwareVersion());
        assertTrue(mApp.current() instanceof DeviceListActivity);
    }

    @Test
    public void lostConnectionIsReportedAndLeadsBackToTheDeviceList() {
        openHome();
        // The unit leaves while the advanced settings screen is open, so opening the firmware
        // screen meets a lost connection.
        run("tap:Advanced settings", "leave:mev", "tap:Firmware", "wait:15");
        mApp.view("The connection to the unit was lost.");
        run("tap:OK", "wait:1");
        assertTrue(mApp.current() instanceof DeviceListActivity);
    }
}
