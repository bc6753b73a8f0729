// Puts the stand-in units of stubs/ in range (the start command's -Dunits=calima,sky,... and tests).
package com.selvitia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInUnits {
    private static final List<String> UNITS = new ArrayList<>();
    private static final Map<String, StandInBleUnit> BLE_UNITS = new HashMap<>();

    private StandInUnits() {}

    /**
     * Keeps the comma list of unit kinds (e.g. "calima,sky,mev") and puts the Bluetooth ones in
     * range. Bluetooth is on and the user has allowed Bluetooth and location.
     */
    public static void install(Application app, String units) {
        UNITS.clear();
        BLE_UNITS.clear();
        for (String u : (units == null ? "" : units).split(",")) {
            if (!u.trim().isEmpty()) UNITS.add(u.trim().toLowerCase(Locale.ROOT));
        }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        for (String u : UNITS) {
            StandInBleUnit unit = "calima".equals(u) ? StandInFan.calima()
                    : "sky".equals(u) ? StandInFan.sky()
                    : "mev".equals(u) ? StandInFan.mev()
                    : "momento".equals(u) ? StandInFan.momento()
                    : "zirconia".equals(u) ? new StandInZirconia()
                    : null;
            if (unit != null) {
                unit.putInRange(adapter);
                BLE_UNITS.put(u, unit);
            }
        }
        com.component.kinetic.magnasdk.StandInMagnaUnit.putInRange(app, UNITS.contains("magna"));
    }

    public static List<String> installed() {
        return Collections.unmodifiableList(UNITS);
    }

    /** The Bluetooth unit of that kind put in range by install, or null. */
    public static StandInBleUnit unit(String kind) {
        return BLE_UNITS.get(kind);
    }
}
