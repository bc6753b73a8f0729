// Stand-in for a Momento heater control (not its firmware): the connection service of StandInFan,
// Generic Access and Device Information, status and sensor data, and the Momento configuration
// characteristics. Its week schedule has 28 time slots of 7 bytes (slot, active, weekdays bit 0
// Monday to bit 6 Sunday, start hour, start minute, end hour, end minute): each read of the slot
// characteristic answers the next slot, from slot 0 on each new connection; a write stores the
// slot it names. Writing a Calima synchronisation with "activate" 1 shows as synchronised in the
// sensor data.
package com.selvitia.standin;

public class StandInMomento extends StandInFan {
    static final String CONFIG = "75430500-d8c7-11e6-88f3-8fb4792b4153";
    public static final String FACTORY_SETTINGS_CHANGED = "75430501-d8c7-11e6-88f3-8fb4792b4153";
    public static final String HEATING_LEVEL = "75430503-d8c7-11e6-88f3-8fb4792b4153";
    public static final String CALIMA_SYNC = "75430504-d8c7-11e6-88f3-8fb4792b4153";
    public static final String NUMBER_OF_SLOTS = "75430506-d8c7-11e6-88f3-8fb4792b4153";
    public static final String SLOT_DATA = "75430508-d8c7-11e6-88f3-8fb4792b4153";
    public static final String CLOCK = "7543050b-d8c7-11e6-88f3-8fb4792b4153";
    public static final String RESET = "7543050c-d8c7-11e6-88f3-8fb4792b4153";
    public static final String MODE = "7543050e-d8c7-11e6-88f3-8fb4792b4153";

    public static final int SLOTS = 28;

    private final byte[][] slots = new byte[SLOTS][];
    private int nextSlot;

    StandInMomento() {
        super("Pax Momento", "00:11:22:33:44:04", 123, "Pax Momento");
        StandInSky.deviceInformation(this, "Pax Momento", "00000004");
        characteristic(StandInSky.STATUS_SERVICE, StandInSky.SENSOR_DATA, new byte[] {0, 0, 0, 21, 0});
        characteristic(CONFIG, FACTORY_SETTINGS_CHANGED, new byte[] {0});
        characteristic(CONFIG, HEATING_LEVEL, new byte[] {2});
        characteristic(CONFIG, CALIMA_SYNC, new byte[13]);
        characteristic(CONFIG, NUMBER_OF_SLOTS, new byte[] {SLOTS});
        characteristic(CONFIG, SLOT_DATA, new byte[7]);
        characteristic(CONFIG, CLOCK, new byte[4]);
        characteristic(CONFIG, RESET, new byte[] {0});
        characteristic(CONFIG, MODE, new byte[] {0});
        factorySchedule();
    }

    /** Slot 0: Monday to Friday 06:00-08:00; slot 1: Saturday and Sunday 08:00-10:00; the rest unused. */
    private void factorySchedule() {
        for (int i = 0; i < SLOTS; i++) slots[i] = new byte[] {(byte) i, 0, 0, 0, 0, 0, 0};
        slots[0] = new byte[] {0, 1, 0x1F, 6, 0, 8, 0};
        slots[1] = new byte[] {1, 1, 0x60, 8, 0, 10, 0};
    }

    /** The kept slot (7 bytes). */
    public synchronized byte[] slot(int number) {
        return slots[number].clone();
    }

    @Override
    protected synchronized byte[] onRead(String characteristicUuid) {
        if (SLOT_DATA.equals(characteristicUuid)) {
            byte[] slot = slots[nextSlot].clone();
            nextSlot = (nextSlot + 1) % SLOTS;
            return slot;
        }
        return super.onRead(characteristicUuid);
    }

    @Override
    protected synchronized void onWrite(String characteristicUuid, byte[] value) {
        super.onWrite(characteristicUuid, value);
        if (SLOT_DATA.equals(characteristicUuid) && value.length >= 7 && value[0] >= 0 && value[0] < SLOTS) {
            slots[value[0]] = java.util.Arrays.copyOf(value, 7);
        } else if (CALIMA_SYNC.equals(characteristicUuid) && value.length > 0) {
            byte[] sensor = value(StandInSky.SENSOR_DATA).clone();
            sensor[4] = value[0];
            setValue(StandInSky.SENSOR_DATA, sensor);
        } else if (RESET.equals(characteristicUuid) && value.length > 0 && value[0] != 0) {
            factorySchedule();
            setValue(HEATING_LEVEL, new byte[] {2});
            setValue(FAN_DESCRIPTION, StandInSky.utf8("Pax Momento"));
        }
    }

    @Override
    protected synchronized void onDisconnected() {
        super.onDisconnected();
        nextSlot = 0;
    }
}
