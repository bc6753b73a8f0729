package com.component.svara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.component.svara.activities.calima.DraftShutterModeActivity;
import com.component.svara.activities.calima.HeatDistributionActivity;
import com.component.svara.activities.calima.MultiModeActivity;
import com.component.svara.activities.calima.WallSwitchExtendedRuntimeActivity;
import com.component.svara.activities.calima.WallSwitchNoExtendedRuntimeActivity;
import com.selvitia.standin.StandInCalima;
import com.selvitia.standin.StandInFan;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.wrapper.activity.DeviceListActivity;
import com.selvitia.wrapper.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored Calima fan opened from the device list, its mode screens and settings, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CalimaControlTest {

    private AppDriver mApp;
    private StandInCalima mFan;

    @Before
    public void openTheStoredFan() {
        AppDriver.forgetStoredUnits();
        // The stored number is the serial parsed as an int, matching how the add flow stores a
        // serial-number fan with its serial as PIN.
        AppDriver.storeUnit("Svara", "00:11:22:33:44:01", Integer.parseInt(StandInFan.CALIMA_SERIAL));
        mApp = AppDriver.launch("calima");
        mFan = (StandInCalima) StandInUnits.unit("calima");
    }

    @After
    public void forget() {
        mApp.close(); // an open screen would keep its EventBus subscription into the next test
        AppDriver.forgetStoredUnits();
    }

    private void open() {
        mApp.tap("Svara");
        // 1.5 s lets the connection and the first reads finish before any screen is checked.
        mApp.waitSeconds(1.5);
    }

    private String text(String id) {
        return ((TextView) mApp.view(id)).getText().toString();
    }

    /** The fan speed shown in the dashboard row with that title. */
    private String rowValue(String title) {
        // Finds the row through its title view's parent. The title must therefore sit directly in
        // the row that holds multi_mode_item_value.
        return ((TextView) ((View) mApp.view(title).getParent()).findViewById(R.id.multi_mode_item_value)).getText().toString();
    }

    @Test
    public void multiModeShowsTheFanAndKeepsEachChange() {
        open();
        assertTrue(mApp.current() instanceof MultiModeActivity);
        // The humidity row shows 83% before any change.
        assertEquals("Speed 83%", rowValue("Sensed humidity"));

        mApp.tap("Sensed humidity");
        mApp.slide("fan_speed_seek_bar", 100);
        mApp.tap("Options");
        mApp.tap("High");
        mApp.waitSeconds(0.5);
        // Sliding to 100 is expected to write 2400 into the first two-byte speed field, and
        // choosing High writes sensitivity 3.
        assertEquals(2400, mFan.field(StandInCalima.FAN_SPEEDS, 0, 2));
        assertEquals(3, mFan.field(StandInCalima.SENSITIVITY, 0, 1));
        mApp.back();
        mApp.back();
        // Two backs return to the dashboard, which must now show the new speed.
        assertEquals("Speed 100%", rowValue("Sensed humidity"));

        mApp.tap("Sensed presence");
        mApp.tap("Options");
        mApp.tap("running_time_thirty_minutes_radio_button");
        mApp.tap("delayed_start_five_minutes_radio_button");
        mApp.back();
        mApp.back();
        ((View) mApp.view("Silent hours").getParent()).findViewById(R.id.multi_mode_item_switch).performClick();
        mApp.waitSeconds(0.1);
        mApp.tap("multi_mode_item_from");
        mApp.tap("05:00");
        mApp.tap("boost_toggle_button");
        mApp.waitSeconds(0.5);
        // The delayed start is in the low byte and the running time in the next byte: 5 | 30 << 8
        // = 5 + 7680 = 7685.
        assertEquals(5 | 30 << 8, mFan.field(StandInCalima.TIME_FUNCTIONS, 0, 2));
        // The on flag is in the low byte and the start hour 5 in the next: 1 | 5 << 8 = 1281.
        assertEquals(1 | 5 << 8, mFan.field(StandInCalima.SILENT_HOURS, 0, 2));
        assertEquals(1, mFan.field(StandInCalima.BOOST, 0, 1));
        // Boost's duration field at position 3 holds 15 × 60 = 900 seconds.
        assertEquals(15 * 60, mFan.field(StandInCalima.BOOST, 3, 2));

        mApp.tap("Settings");
        // show_rpm makes the dashboard show RPM, which the reopened dashboard shows below as 2400
        // RPM.
        mApp.tap("show_rpm");
        mApp.tap("Change name");
        mApp.type("device_name_edit_text", "Bathroom");
        mApp.tap("OK");
        mApp.waitSeconds(0.5);
        assertEquals("Bathroom", mFan.text(StandInFan.FAN_DESCRIPTION));

        mApp.back();
        mApp.back();
        assertTrue(mApp.current() instanceof DeviceListActivity);
        // The fan is reopened under its new name, and the RPM display and the boost state must
        // hold after the reopen.
        mApp.tap("Bathroom");
        mApp.waitSeconds(1.5);
        assertEquals("2400 RPM", rowValue("Sensed humidity"));
        assertTrue(((Checkable) mApp.view("boost_toggle_button")).isChecked());
    }

    @Test
    public void eachModeOpensItsScreenAndWritesItsSettings() {
        // MODE 1 opens the draft-shutter screen; the values 2, 3 and 4 below open the other
        // screens in turn.
        mFan.setValue(StandInCalima.MODE, new byte[] {1});
        open();
        assertTrue(mApp.current() instanceof DraftShutterModeActivity);
        mApp.tap("Sensed presence");
        mApp.slide("fan_speed_seek_bar", 100);
        mApp.waitSeconds(0.5);
        // In this mode the presence speed sits at position 2 of FAN_SPEEDS.
        assertEquals(2400, mFan.field(StandInCalima.FAN_SPEEDS, 2, 2));
        mApp.back();
        mApp.back();

        mFan.setValue(StandInCalima.MODE, new byte[] {2});
        open();
        assertTrue(mApp.current() instanceof WallSwitchExtendedRuntimeActivity);
        mApp.tap("Options");
        mApp.tap("extended_runtime_sixty_minutes_radio_button");
        mApp.waitSeconds(0.5);
        // Sixty minutes is written as one byte at position 1 of TIME_FUNCTIONS.
        assertEquals(60, mFan.field(StandInCalima.TIME_FUNCTIONS, 1, 1));
        mApp.back();
        mApp.back();

        mFan.setValue(StandInCalima.MODE, new byte[] {3});
        open();
        assertTrue(mApp.current() instanceof WallSwitchNoExtendedRuntimeActivity);
        // Mode 3 hides the fan speed options button.
        assertEquals(View.GONE, mApp.current().findViewById(R.id.fan_speed_options_button).getVisibility());
        mApp.back();

        mFan.setValue(StandInCalima.MODE, new byte[] {4});
        open();
        assertTrue(mApp.current() instanceof HeatDistributionActivity);
        // The spinner starts at 72°F, the Fahrenheit value the conversion rules test gives for 22
        // °C.
        assertEquals("72°F", ((android.widget.Spinner) mApp.view("heat_distribution_temperature_spinner")).getSelectedItem());
        mApp.slide("heat_distribution_below_seek_bar", 0);
        mApp.tap("heat_distribution_temperature_spinner");
        mApp.tap("77°F");
        mApp.waitSeconds(0.5);
        assertEquals(0, mFan.field(StandInCalima.HEAT_DISTRIBUTOR, 1, 2));
        // 77°F is written as 25, and the below slider at 0 writes 0 into its two-byte field.
        assertEquals(25, mFan.field(StandInCalima.HEAT_DISTRIBUTOR, 0, 1));
    }

    @Test
    public void brokenSettingsAreResetAndTheSettingsResetAndDelete() {
        // The first speed field reads 0xFFFF = 65535 and the others read 0, and the app is
        // expected to report these as damaged.
        mFan.setValue(StandInCalima.FAN_SPEEDS, new byte[] {(byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0});
        open();
        assertEquals("The settings of this fan are damaged and must be reset.", text("message"));
        mApp.tap("Reset");
        // Polls up to 150 × 0.1 = 15 s for the reset to finish and return to the device list,
        // rather than relying on one fixed wait.
        for (int i = 0; i < 150 && !(mApp.current() instanceof DeviceListActivity); i++) {
            mApp.waitSeconds(0.1);
        }
        // The reset is expected to write 2000 as the first speed.
        assertEquals(2000, mFan.field(StandInCalima.FAN_SPEEDS, 0, 2));
        // mApp.screen() serves as the failure message if the list never appeared.
        assertTrue(mApp.screen(), mApp.current() instanceof DeviceListActivity);

        open();
        mApp.tap("Sensed humidity");
        mApp.slide("fan_speed_seek_bar", 0);
        mApp.back();
        mApp.tap("Settings");
        // After the humidity speed was dragged to 0, resetting mode values must bring the row back
        // to 83%.
        mApp.tap("Reset mode values");
        mApp.tap("Yes");
        mApp.waitSeconds(1);
        assertEquals("Speed 83%", rowValue("Sensed humidity"));
        mApp.tap("Settings");
        mApp.tap("Delete unit");
        mApp.tap("Yes");
        mApp.waitSeconds(0.5);
        // Deleting leaves storage empty and returns to the start screen.
        assertTrue(SvaraDatabaseStorage.getInstance(mApp.current()).readAddedDevices().isEmpty());
        assertTrue(mApp.current() instanceof StartActivity);
    }

    @Test
    public void theFanGoingAwayShowsTheConnectionLost() {
        open();
        // The fan goes away mid-session, and half a second must be enough for the lost-connection
        // message to show.
        StandInUnits.unit("calima").goAway();
        mApp.waitSeconds(0.5);
        assertEquals("The connection to the unit was lost.", text("message"));
        mApp.tap("OK");
        assertTrue(mApp.current() instanceof DeviceListActivity);
    }
}
