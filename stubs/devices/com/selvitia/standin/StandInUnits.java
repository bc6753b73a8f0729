// Puts the stand-in units of stubs/ in range (the start command's -Dunits=calima,sky,... and tests).
package com.selvitia.standin;

import android.app.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class StandInUnits {
    private static final List<String> UNITS = new ArrayList<>();

    private StandInUnits() {}

    /** Keeps the comma list of unit kinds (e.g. "calima,sky,mev"); for now nothing more. */
    public static void install(Application app, String units) {
        UNITS.clear();
        for (String u : (units == null ? "" : units).split(",")) {
            if (!u.trim().isEmpty()) UNITS.add(u.trim().toLowerCase(Locale.ROOT));
        }
        com.component.kinetic.magnasdk.StandInMagnaUnit.putInRange(app, UNITS.contains("magna"));
    }

    public static List<String> installed() {
        return Collections.unmodifiableList(UNITS);
    }
}
