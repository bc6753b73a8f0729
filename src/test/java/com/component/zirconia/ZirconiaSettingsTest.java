/*
 * Exercises the Advanced settings screens of a Zirconia unit: ventilation profiles, data monitor,
 * fan speeds, global boost, filter manager, system update, reset and rename. Most tests go through
 * openSetting, which opens the unit, scrolls the option list and taps one entry. They then compare
 * screen texts and toasts with fields of the unit object from ZirconiaUnitScreens.unit(). Some
 * tests set those fields directly to prepare a case. Long waits, such as 8 s for profiles or 25 s
 * for a firmware transfer, give the app's asynchronous reads and transfers time to finish.
 */
package com.component.zirconia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.component.zirconia.activities.FirmwareUpdateStatusActivity;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.standin.StandInFan;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The advanced settings of a Zirconia unit. */
@RunWith(RobolectricTestRunner.class)
public class ZirconiaSettingsTest {

    /**
     * Assigned through openSetting or by the test itself; close() uses it after the test.
     */
    private AppDriver app;

    @After
    public void close() {
        ZirconiaUnitScreens.close(app);
    }

    private void openSetting(String option) {
        app = ZirconiaUnitScreens.open();
        app.tap("Advanced settings");
        // The last rows are below the screen: the user scrolls to them.
        ((RecyclerView) app.view("option_select_recyclerView")).scrollToPosition(option.startsWith("Re") ? 10 : 0);
        app.waitSeconds(0.1);
        app.tap(option);
    }

    /**
     * Returns the text of the TextView found under the given id name.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }


    @Test
    public void profileSlotsAreListedEditedAddedCheckedForClashesAndDeleted() {
        openSetting("Custom ventilation profiles");
        app.tap("Sleeping room");
        // Eight seconds pass so the profile's slots are read before their times are checked.
        app.waitSeconds(8);
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        assertNotNull(app.view("22:00 - 23:59"));
        assertNotNull(app.view("Mon, Tue, Wed, Thu, Fri"));

        // With the fan level seek bar at position 3 the saved slot holds 4 at index 10 of
        // profileSlot(0, 0).
        app.tap("07:00 - 21:59");
        app.set("seekBar_fan_level", 3);
        app.tap("toolbar_button");
        app.waitSeconds(1);
        assertEquals(4, unit.profileSlot(0, 0)[10]);

        // The same Monday slot is added twice: the first save goes through and the second is
        // refused with the clash message, after which profileSlot(0, 2)[8] is 1.
        for (int attempt = 0; attempt < 2; attempt++) {
            app.tap("add_slot_fab");
            app.tap("calendar_layout");
            app.tap("Mon");
            app.tap("toolbar_button");
            assertEquals("Mon", text("calendar_value"));
            app.tap("toolbar_button");
            app.waitSeconds(1);
        }
        // The second slot at 00:00 on Monday clashes with the first.
        assertNotNull(app.view("An event already starts at this time on one of these days."));
        app.tap("OK");
        app.back();
        assertEquals(1, unit.profileSlot(0, 2)[8]);

        // Swiping the 00:00 - 06:59 slot deletes it, leaving profileSlot(0, 2) null.
        app.swipe("00:00 - 06:59");
        app.waitSeconds(1);
        assertNull(unit.profileSlot(0, 2));
    }

    @Test
    public void dataMonitorListsTheFanUnitsWithTheirRunningHours() {
        openSetting("Data monitor");
        app.waitSeconds(3);
        assertNotNull(app.view("Kitchen fan"));
        // "100" is the running-hours value of the unit, and no_fcu is hidden because fan units are
        // listed.
        assertNotNull(app.view("100"));
        assertEquals(View.GONE, app.current().findViewById(R.id.no_fcu).getVisibility());
    }

    @Test
    public void fanSpeedsAreReadAndWrittenBack() {
        openSetting("Fan speed settings");
        app.waitSeconds(1);
        // The four labels are filled from the unit; seek position 8 on the first speed saves 40
        // into fanSpeeds[0] and shows the update toast.
        assertEquals("30%", text("fan_speed_value1"));
        assertEquals("100%", text("fan_speed_value4"));
        app.set("seekBar_fan_speed1", 8);
        app.tap("save_btn");
        app.waitSeconds(2);
        assertEquals(40, ZirconiaUnitScreens.unit().fanSpeeds[0]);
        assertEquals("Fan speed settings updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFanSpeedSaveThatCannotReachTheUnitIsReportedAsALostConnection() {
        openSetting("Fan speed settings");
        app.waitSeconds(1);
        // The "away:zirconia" step takes the unit out of reach before saving; after 15 s app.view
        // must find the lost-connection text or it throws and fails the test.
        app.step("away:zirconia");
        app.tap("save_btn");
        app.waitSeconds(15);
        app.view("The connection to the unit was lost.");
    }

    @Test
    public void globalBoostDurationIsUsedByTheHeaderBoost() {
        openSetting("Global boost and pause");
        // Seek position 2 shows "4 h" and saves 4 to preferences; after two back steps the header
        // boost gives zone 0 a timer of 4 * 3600 s.
        app.set("seekBar_fan_boost", 2);
        assertEquals("4 h", text("fan_boost_value"));
        app.tap("save_btn");
        assertEquals(4, SharedPreferencesManager.getInstance().getGlobalBoostValue());
        app.back();
        app.back();
        app.tap("global_boost");
        app.waitSeconds(1);
        assertEquals(4 * 3600, ZirconiaUnitScreens.unit().zones.get(0).timer);
    }

    @Test
    public void filterIntervalIsChosenAndTheTimerReset() {
        openSetting("Filter manager");
        app.waitSeconds(1);
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        // The interval starts at 6 and "3 month(s)" sets filterInterval to 3; setting
        // filterRemaining to 1 beforehand lets the reset be seen as it returns to 3.
        assertEquals("6", text("time_value"));
        app.tap("toolbar_settings_button");
        app.tap("3 month(s)");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals(3, unit.filterInterval);
        unit.filterRemaining = 1;
        app.tap("reset_btn");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals(3, unit.filterRemaining);
    }

    @Test
    public void okWithoutChoosingAnIntervalKeepsTheFilterTimer() {
        app = ZirconiaUnitScreens.open();
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        // filterRemaining is set before the filter manager opens, so the screen starts at "2"; OK
        // with no interval chosen keeps 6 and 2 on the unit and 2 on screen.
        unit.filterRemaining = 2;
        app.tap("Advanced settings");
        app.tap("Filter manager");
        app.waitSeconds(1);
        assertEquals("2", text("time_value"));
        app.tap("toolbar_settings_button");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals(6, unit.filterInterval);
        assertEquals(2, unit.filterRemaining);
        assertEquals("2", text("time_value"));
    }

    @Test
    public void firmwareFilesNewerThanTheDevicesAreUploadedAndApplied() {
        openSetting("System update");
        app.waitSeconds(3);
        // Apply and Confirm open the status screen, and 25 s pass for the transfer. After ok_btn
        // the unit counts one apply, and the fw values of devices 0, 1 and 3 are checked.
        app.tap("apply_btn");
        app.tap("Confirm");
        assertTrue(app.current() instanceof FirmwareUpdateStatusActivity);
        app.waitSeconds(25);
        assertNotNull(app.view("Firmware 5.25.41 transferred"));
        app.tap("ok_btn");
        app.waitSeconds(2);
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        assertEquals(1, unit.applies);
        assertEquals(5025041, unit.device(0).fw);
        assertEquals(2003001, unit.device(1).fw);
        assertEquals(1001000, unit.device(3).fw);
    }

    @Test
    public void resetAndRestoreNeedTwoConfirmationsAndRenameSetsTheDescription() {
        openSetting("Reset system");
        // Two button1 taps confirm the reset, counted as one hard reset. For restore, button2 on
        // the second dialog cancels it, so restores stays 0 until both dialogs get button1.
        app.tap("button1");
        app.tap("button1");
        app.waitSeconds(1);
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        assertEquals(1, unit.hardResets);
        app.tap("Restore factory settings");
        app.tap("button1");
        app.tap("button2");
        app.waitSeconds(1);
        assertEquals(0, unit.restores);
        app.tap("Restore factory settings");
        app.tap("button1");
        app.tap("button1");
        app.waitSeconds(1);
        assertEquals(1, unit.restores);

        // The new system name is written to the unit's FAN_DESCRIPTION text.
        app.tap("Rename system");
        app.type("device_name_edit_text", "Home");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals("Home", unit.text(StandInFan.FAN_DESCRIPTION));
    }
}
