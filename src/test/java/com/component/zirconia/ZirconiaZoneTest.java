/*
 * Covers the zone view and the zone details screen of a Zirconia unit by tapping through them. It
 * checks either the fields of the unit's Zone objects or the zones the app saved through
 * ZirconiaDatabaseStorage. Two tests call app.recreate while a dialog or sheet is open, then check
 * that the choice made afterwards still reaches zone 0. Each test opens the app itself, and
 * close() forgets the stored unit afterwards.
 */
package com.component.zirconia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.component.zirconia.activities.ZoneDetailsActivity;
import com.component.zirconia.models.ZoneItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The zone view of a Zirconia unit and the details of a zone. */
@RunWith(RobolectricTestRunner.class)
public class ZirconiaZoneTest {

    /**
     * Assigned by each test; close() uses it after the test.
     */
    private AppDriver app;

    @After
    public void close() {
        ZirconiaUnitScreens.close(app);
    }

    /**
     * Returns the text of the TextView found under the given id name.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Reads the zones again on each call, using the current activity as context, so each call sees
     * the latest saved values.
     */
    private List<ZoneItem> storedZones() {
        return ZirconiaDatabaseStorage.getInstance(app.current()).readAddedZones();
    }

    @Test
    public void zoneRowsWithADeviceBecomeZoneCards() {
        app = ZirconiaUnitScreens.open();
        app.tap("Zone view");
        app.waitSeconds(2);
        assertNotNull(app.view("Living room"));
        assertNotNull(app.view("Bedroom"));
        List<ZoneItem> zones = storedZones();
        // Two zones are stored: the second has zone id 2 and CO2 1200, and the first has
        // temperature 21.5 within 0.01.
        assertEquals(2, zones.size());
        assertEquals(2, zones.get(1).getZoneId());
        assertEquals(1200, zones.get(1).getIntCO2Value());
        assertEquals(21.5f, zones.get(0).getIntTemperature(), 0.01f);
    }

    @Test
    public void zoneDetailsSendBoostPauseProfileModeThresholdAndName() {
        app = ZirconiaUnitScreens.open();
        StandInZirconia.Zone zone = ZirconiaUnitScreens.unit().zones.get(0);
        app.tap("Zone view");
        app.waitSeconds(2);
        app.tap("Living room");
        // Kept so its views and menu can still be reached after dialogs close back onto it.
        Activity details = app.current();
        assertTrue(details instanceof ZoneDetailsActivity);

        // Boost starts a one-hour countdown; a second tap ends it.
        app.tap("Boost");
        // The timer shows 01:00:00 at once and 00:59:59 one second later; a second Boost tap hides
        // timer_layout.
        assertEquals("01:00:00", text("timer_value"));
        app.waitSeconds(1);
        assertEquals("00:59:59", text("timer_value"));
        assertEquals(2, zone.playMode);
        app.tap("Boost");
        assertEquals(View.GONE, details.findViewById(R.id.timer_layout).getVisibility());
        app.waitSeconds(1);
        app.tap("Pause");
        app.waitSeconds(1);
        assertEquals(1, zone.playMode);
        // Play right after Boost: the second command also reaches this zone.
        app.tap("Boost");
        // waitFor, rather than one fixed wait, gives the play command time to follow the boost
        // until playMode is 0.
        app.tap("fill_layout");
        ZirconiaUnitScreens.waitFor(app, () -> zone.playMode == 0);

        // Choosing Bathroom from the sheet sets profile 3 on zone 0.
        app.tap("mode_layout");
        app.tap("Bathroom");
        app.waitSeconds(1);
        assertEquals("Bathroom", text("mode_title"));
        assertEquals(3, zone.profile);

        app.tap("vent_mode_title");
        app.tap("Set ventilation mode");
        // Seek position 2 saves a ventTime of 4 * 3600; reopening the dialog shows "4 h", and
        // cancel closes it without a change.
        app.set("seekBar_ventilation_time", 2);
        app.tap("save");
        app.waitSeconds(1);
        assertEquals(4 * 3600, zone.ventTime);
        app.tap("vent_mode_title");
        app.tap("Set ventilation mode");
        assertEquals("4 h", text("vent_time_value"));
        app.tap("cancel");
        app.tap("vent_mode_title");
        app.tap("Cancel ventilation mode");
        app.waitSeconds(1);
        assertEquals(0, zone.ventMode);

        // Menu items are handed straight to the activity through RoboMenuItem. The threshold
        // starts at 70%, and seek position 15 saves rhThreshold 75.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_humidity));
        app.waitSeconds(1);
        assertEquals("70%", text("threshold_value"));
        app.set("threshold_seekbar_value", 15);
        app.tap("save_btn");
        app.waitSeconds(1);
        assertEquals(75, zone.rhThreshold);
        app.back();

        // The rename dialog writes the new name to zone 0.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_zone_name));
        app.waitSeconds(0.1);
        app.type("device_name_edit_text", "Lounge");
        app.tap("OK");
        app.waitSeconds(1);
        assertEquals("Lounge", zone.name);
    }

    @Test
    public void theVentilationModeDialogKeepsItsZoneWhenTheScreenIsRebuilt() {
        app = ZirconiaUnitScreens.open();
        StandInZirconia.Zone zone = ZirconiaUnitScreens.unit().zones.get(0);
        app.tap("Zone view");
        app.waitSeconds(2);
        app.tap("Living room");
        app.tap("vent_mode_title");
        app.tap("Set ventilation mode");
        // The activity is rebuilt while the ventilation dialog is open; saving afterwards must
        // still set zone 0's ventTime.
        app.recreate();
        app.set("seekBar_ventilation_time", 2);
        app.tap("save");
        app.waitSeconds(1);
        assertEquals(4 * 3600, zone.ventTime);
    }

    @Test
    public void theProfileSheetStillSetsTheProfileWhenTheScreenIsRebuilt() {
        app = ZirconiaUnitScreens.open();
        app.tap("Zone view");
        app.waitSeconds(2);
        app.tap("Living room");
        app.tap("mode_layout");
        // The activity is rebuilt with the profile sheet open; Kitchen must still set profile 5 on
        // zone 0.
        app.recreate();
        app.tap("Kitchen");
        app.waitSeconds(1);
        assertEquals(5, ZirconiaUnitScreens.unit().zones.get(0).profile);
    }

    @Test
    public void aProfileChosenForOneZoneLeavesTheOtherZonesAlone() {
        app = ZirconiaUnitScreens.open();
        app.tap("Zone view");
        app.waitSeconds(2);
        app.tap("Bedroom");
        app.tap("mode_layout");
        app.tap("Kitchen");
        // Kitchen chosen for Bedroom sets profile 5 on the second stored zone only; the first
        // keeps play mode 0 and profile 0.
        assertEquals(5, storedZones().get(1).getVentilationProfile());
        assertEquals(0, storedZones().get(0).getPlayMode());
        assertEquals(0, storedZones().get(0).getVentilationProfile());
    }
}
