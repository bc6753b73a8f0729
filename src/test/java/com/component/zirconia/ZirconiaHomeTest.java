/*
 * Checks the select view shown right after a Zirconia unit is opened. It covers its three entries,
 * the firmware version and clock handled on opening, and the header buttons that send a play mode
 * to the zones and open the warning and notification screens. Each test opens the app itself, and
 * close() forgets the stored unit afterwards.
 */
package com.component.zirconia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.component.zirconia.activities.WarningActivity;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The select view of a Zirconia unit and its header. */
@RunWith(RobolectricTestRunner.class)
public class ZirconiaHomeTest {

    /**
     * Assigned by each test; close() uses it after the test.
     */
    private AppDriver app;

    @After
    public void close() {
        ZirconiaUnitScreens.close(app);
    }

    @Test
    public void openingReadsBannerAndImageTableThenSetsTheClock() {
        app = ZirconiaUnitScreens.open();
        assertNotNull(app.view("Zone view"));
        assertNotNull(app.view("Device view"));
        assertNotNull(app.view("Advanced settings"));
        // The master firmware version read on opening is kept in SharedPreferencesManager, and a
        // nonzero clock on the unit shows that opening also set the time.
        assertEquals(5025040, SharedPreferencesManager.getInstance().getMasterFWVersion());
        assertNotEquals(0, ZirconiaUnitScreens.unit().clock);
    }

    @Test
    public void headerSendsGlobalCommandsAndOpensWarningsAndNotifications() {
        app = ZirconiaUnitScreens.open();
        StandInZirconia unit = ZirconiaUnitScreens.unit();
        // Each global command is checked on one zone only: boost leaves playMode 2 with a 3600 s
        // timer on zone 3, pause gives 1 on zone 0, shutdown 4 and play 0 on zone 1.
        app.tap("global_boost");
        app.waitSeconds(1);
        assertEquals(2, unit.zones.get(3).playMode);
        assertEquals(3600, unit.zones.get(3).timer);
        app.tap("global_pause");
        app.waitSeconds(1);
        assertEquals(1, unit.zones.get(0).playMode);
        app.tap("global_shutdown");
        app.waitSeconds(1);
        assertEquals(4, unit.zones.get(1).playMode);
        app.tap("global_play");
        app.waitSeconds(1);
        assertEquals(0, unit.zones.get(1).playMode);

        // The warning screen gets four seconds before its texts are checked; back returns to the
        // header so the notification list can be opened.
        app.tap("global_warning");
        app.waitSeconds(4);
        assertTrue(app.current() instanceof WarningActivity);
        assertNotNull(app.view("Alarm module"));
        assertNotNull(app.view("Alarm triggered"));
        app.back();
        app.tap("global_message");
        app.waitSeconds(0.5);
        assertNotNull(app.view("Hall sensor: battery low"));
        assertNotNull(app.view("CO2 above the threshold in zone 2"));
        // A zone status that says "no error" lights no warning mark.
        assertFalse(Utils.IsWarningActive(Constants.ERROR_ZONE_NOERROR));
    }
}
