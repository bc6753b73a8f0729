package com.component.zirconia;

import com.selvitia.standin.StandInUnits;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

/**
 * Opens the Zirconia screens as the user does: the stand-in Zirconia unit is stored (as the add
 * flow stores it) and in range, and its row on the device list is tapped; ModePresenter routes the
 * name "MZCU" to the select view.
 */
final class ZirconiaUnitScreens {

    private ZirconiaUnitScreens() {
    }

    static AppDriver open() {
        AppDriver.storeUnit(StandInZirconia.NAME, StandInZirconia.ADDRESS, StandInZirconia.PIN);
        AppDriver app = AppDriver.launch("zirconia");
        app.tap(StandInZirconia.NAME);
        app.waitSeconds(3);
        return app;
    }

    static StandInZirconia unit() {
        return (StandInZirconia) StandInUnits.unit("zirconia");
    }

    /** Leaves the app and forgets the stored unit, as the next test expects a fresh install. */
    static void close(AppDriver app) {
        app.close();
        AppDriver.forgetStoredUnits();
    }
}
