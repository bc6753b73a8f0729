package com.component.zirconia;

import com.selvitia.standin.StandInUnits;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;

import java.util.function.BooleanSupplier;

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

    /** Lets time pass until the condition holds (at most 10 s). */
    static void waitFor(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            app.waitSeconds(0.1);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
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
