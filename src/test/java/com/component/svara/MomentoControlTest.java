package com.component.svara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.component.svara.activities.calima.MomentoHeatActivity;
import com.component.svara.activities.calima.MomentoScheduleActivity;
import com.component.svara.activities.calima.MomentoSettingScreen;
import com.selvitia.standin.StandInFan;
import com.selvitia.standin.StandInMomento;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored Momento opened from the device list: heat level, week schedule and settings. */
@RunWith(RobolectricTestRunner.class)
public class MomentoControlTest {

    @After
    public void forget() {
        AppDriver.forgetStoredUnits();
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static int slotsShown(AppDriver app) {
        return ((ListView) app.view("momento_schedule_slots")).getCount();
    }

    @Test
    public void heatLevelScheduleAndSettingsReachTheUnit() {
        AppDriver.forgetStoredUnits();
        AppDriver.storeUnit("Pax Momento", "00:11:22:33:44:04", 123);
        AppDriver app = AppDriver.launch("momento");
        StandInMomento unit = (StandInMomento) StandInUnits.unit("momento");
        app.tap("Pax Momento");
        app.waitSeconds(3);
        assertTrue(app.current() instanceof MomentoHeatActivity);
        assertEquals("Current Heating Lvl: 60%", text(app, "CurrentHeatLvlTxt"));
        // Slider 90 is expected to write heating level 4, and slider 50 writes level 2.
        app.slide("seekbar", 90);
        app.waitSeconds(0.5);
        assertEquals(4, unit.value(StandInMomento.HEATING_LEVEL)[0]);
        app.slide("seekbar", 50);
        app.waitSeconds(0.5);
        assertEquals(2, unit.value(StandInMomento.HEATING_LEVEL)[0]);

        app.tap("scheduleEvtBtn");
        assertTrue(app.current() instanceof MomentoScheduleActivity);
        assertEquals(2, slotsShown(app));
        app.tap("Add time slot");
        app.tap("Wed");
        app.type("momento_schedule_start_hour", "18");
        app.type("momento_schedule_start_minute", "30");
        app.type("momento_schedule_end_hour", "21");
        app.tap("Save");
        app.waitSeconds(1);
        // Bytes are {slot number, 1, weekday mask, start hour, start minute, end hour, end
        // minute}. Here that is slot 2, Wednesday 0x04, 18:30 to 21:00.
        assertArrayEquals(new byte[] {2, 1, 0x04, 18, 30, 21, 0}, unit.slot(2));
        // The row is found by its text. Editing keeps slot 1 and its days 0x60 (Sat, Sun) and
        // moves only the end hour, to 11.
        app.tap("Sat Sun 08:00-10:00");
        app.type("momento_schedule_end_hour", "11");
        app.tap("Save");
        app.waitSeconds(1);
        assertArrayEquals(new byte[] {1, 1, 0x60, 8, 0, 11, 0}, unit.slot(1));
        // The edit adds no row: two shown at first plus one added makes three.
        assertEquals(3, slotsShown(app));
        app.view("Sat Sun 08:00-11:00");

        app.back();
        app.tap("Settings");
        assertTrue(app.current() instanceof MomentoSettingScreen);
        app.tap("Change name");
        app.type("device_name_edit_text", "Lounge");
        app.tap("OK");
        app.waitSeconds(0.5);
        assertEquals("Lounge", unit.text(StandInFan.FAN_DESCRIPTION));
        app.back();
        assertTrue(app.current() instanceof MomentoHeatActivity);
    }
}
