// Stand-in for a Calima fan (not its firmware): the connection service of StandInFan plus the
// configuration characteristics CalimaDevice reads and writes, in CalimaDevice's layout
// (little-endian fields). It keeps every write; a write to the reset characteristic restores the
// factory values (1) or the mode values, all but the mode (2).
package com.selvitia.standin;

import java.util.HashMap;
import java.util.Map;

public class StandInCalima extends StandInFan {
    static final String CONFIG = "c119e858-0531-4681-9674-5a11f0e53bb4";
    public static final String FACTORY_SETTINGS_CHANGED = "63b04af9-24c0-4e5d-a69c-94eb9c5707b4";
    public static final String MODE = "90cabcd1-bcda-4167-85d8-16dcd8ab6a6b";
    public static final String BOOST = "118c949c-28c8-4139-b0b3-36657fd055a9";
    public static final String FAN_SPEEDS = "1488a757-35bc-4ec8-9a6b-9ecf1502778e";
    public static final String SENSITIVITY = "e782e131-6ce1-4191-a8db-f4304d7610f1";
    public static final String TIME_FUNCTIONS = "49c616de-02b1-4b67-b237-90f66793a6f2";
    public static final String SILENT_HOURS = "b5836b55-57bd-433e-8480-46e4993c5ac0";
    public static final String AUTOMATIC_CYCLES = "f508408a-508b-41c6-aa57-61d1fd0d5c39";
    public static final String BASIC_VENTILATION = "faa49e09-a79c-4725-b197-bdc57c67dc32";
    public static final String HEAT_DISTRIBUTOR = "a22eae12-dba8-49f3-9c69-1721dcff1d96";
    public static final String RESET = "ff5f7c4f-2606-4c69-b360-15aaea58ad5f";

    private final Map<String, byte[]> factory = new HashMap<>();

    StandInCalima() {
        super("Svara", "00:11:22:33:44:01", Integer.parseInt(CALIMA_SERIAL), "Svara");
        config(MODE, 0);
        config(FACTORY_SETTINGS_CHANGED, 0);
        config(BOOST, 0, 2400 & 0xFF, 2400 >> 8, 0, 0);             // off, 2400 rpm, 0 s left
        config(FAN_SPEEDS, 2000 & 0xFF, 2000 >> 8, 1600 & 0xFF, 1600 >> 8, 1200 & 0xFF, 1200 >> 8); // humidity, light, trickle
        config(SENSITIVITY, 2, 1);                                      // humidity medium, light low
        config(TIME_FUNCTIONS, 0, 15);                                  // no delayed start, 15 min running time
        config(SILENT_HOURS, 0, 22, 7);                                 // off, 22:00 to 07:00
        config(AUTOMATIC_CYCLES, 0);
        config(BASIC_VENTILATION, 1, 1, 1);                             // sensors on, weekdays, weekends
        config(HEAT_DISTRIBUTOR, 22, 0, 0, 1800 & 0xFF, 1800 >> 8);     // 22 °C, off below, 1800 rpm above
        config(RESET, 0);
    }

    private void config(String characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        factory.put(characteristic, value.clone());
        characteristic(CONFIG, characteristic, value);
    }

    /** Little-endian unsigned field of a characteristic's kept value. */
    public int field(String characteristic, int offset, int length) {
        byte[] v = value(characteristic);
        int result = 0;
        for (int i = length - 1; i >= 0; i--) result = (result << 8) | (offset + i < v.length ? v[offset + i] & 0xFF : 0);
        return result;
    }

    @Override
    protected void onWrite(String characteristicUuid, byte[] value) {
        super.onWrite(characteristicUuid, value);
        if (RESET.equals(characteristicUuid) && value.length > 0 && value[0] != 0) {
            for (Map.Entry<String, byte[]> e : factory.entrySet()) {
                if (value[0] == 1 || !MODE.equals(e.getKey())) setValue(e.getKey(), e.getValue().clone());
            }
            if (value[0] == 1) setValue(FAN_DESCRIPTION, "Svara".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
