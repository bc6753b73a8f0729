// Stand-in for a Sky fan (not its firmware): the connection service of StandInFan, the Generic
// Access and Device Information strings, the status and sensor data, and the Sky configuration
// characteristics in the layout of the app's SkyDevice requests. It keeps every write; while a
// live fan test runs the sensor data reports the test speed; a reset restores the factory values.
package com.selvitia.standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInSky extends StandInFan {
    static final String CONFIG = "c119e858-0531-4681-9674-5a11f0e53bb4";
    static final String STATUS_SERVICE = "1a46a853-e5ed-4696-bac0-70e346884a26";
    public static final String SENSOR_DATA = "528b80e8-c47a-4c0a-bdf1-916a7748f412";
    public static final String HUMIDITY = "7c4adc01-2f33-11e7-93ae-92361f002671";
    public static final String PRESENCE_GAS = "7c4adc02-2f33-11e7-93ae-92361f002671";
    public static final String CONSTANT = "7c4adc03-2f33-11e7-93ae-92361f002671";
    public static final String TIMER = "7c4adc04-2f33-11e7-93ae-92361f002671";
    public static final String AIRING = "7c4adc05-2f33-11e7-93ae-92361f002671";
    public static final String PAUSE = "7c4adc06-2f33-11e7-93ae-92361f002671";
    public static final String BOOST = "7c4adc07-2f33-11e7-93ae-92361f002671";
    public static final String FAN_TEST = "7c4adc08-2f33-11e7-93ae-92361f002671";
    public static final String MODE = "7c4adc0d-2f33-11e7-93ae-92361f002671";
    public static final String RESET = "ff5f7c4f-2606-4c69-b360-15aaea58ad5f";

    private final Map<String, byte[]> factory = new HashMap<>();

    StandInSky() {
        super("Svensa", "00:11:22:33:44:02", 123, "Svensa");
        deviceInformation(this, "Svensa", "00000002");
        characteristic(STATUS_SERVICE, SENSOR_DATA, bytes("bbhhhh", 0, 3, 55, 400, 120, 1200)); // timer running at 1200 rpm
        config(HUMIDITY, bytes("bbh", 1, 2, 1800));
        config(PRESENCE_GAS, bytes("bbbb", 1, 1, 0, 2));
        config(CONSTANT, bytes("bh", 0, 1000));
        config(TIMER, bytes("bbbh", 15, 1, 0, 1600));
        config(AIRING, bytes("bbbh", 0, 26, 30, 1400));
        config(PAUSE, bytes("bb", 0, 30));
        config(BOOST, bytes("bhh", 0, 2400, 0));
        config(FAN_TEST, bytes("bh", 0, 800));
        config(MODE, bytes("b", 0));
        config(RESET, bytes("b", 0));
    }

    /** The Generic Access and Device Information strings the app reads from every unit. */
    static void deviceInformation(StandInBleUnit unit, String model, String serial) {
        String gap = "00001800-0000-1000-8000-00805f9b34fb";
        String dis = "0000180a-0000-1000-8000-00805f9b34fb";
        unit.characteristic(gap, "00002a00-0000-1000-8000-00805f9b34fb", utf8(unit.name()));
        unit.characteristic(gap, "00002a01-0000-1000-8000-00805f9b34fb", new byte[] {0, 0});
        unit.characteristic(dis, "00002a29-0000-1000-8000-00805f9b34fb", utf8("Stand-in"));
        unit.characteristic(dis, "00002a24-0000-1000-8000-00805f9b34fb", utf8(model));
        unit.characteristic(dis, "00002a25-0000-1000-8000-00805f9b34fb", utf8(serial));
        unit.characteristic(dis, "00002a27-0000-1000-8000-00805f9b34fb", utf8("1.0"));
        unit.characteristic(dis, "00002a28-0000-1000-8000-00805f9b34fb", utf8("1.0"));
        unit.characteristic(STATUS_SERVICE, "25a824ad-3021-4de9-9f2f-60cf8d17bded", new byte[] {0});
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Little-endian fields: b one byte, h two bytes. */
    static byte[] bytes(String layout, int... values) {
        ByteBuffer bb = ByteBuffer.allocate(layout.replace("h", "bb").length()).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < layout.length(); i++) {
            if (layout.charAt(i) == 'h') bb.putShort((short) values[i]);
            else bb.put((byte) values[i]);
        }
        return bb.array();
    }

    private void config(String characteristic, byte[] value) {
        factory.put(characteristic, value.clone());
        characteristic(CONFIG, characteristic, value);
    }

    /** Little-endian signed 16-bit field of a characteristic's kept value. */
    public int shortField(String characteristic, int offset) {
        return ByteBuffer.wrap(value(characteristic)).order(ByteOrder.LITTLE_ENDIAN).getShort(offset);
    }

    @Override
    protected synchronized byte[] onRead(String characteristicUuid) {
        byte[] v = super.onRead(characteristicUuid);
        byte[] test = value(FAN_TEST);
        if (SENSOR_DATA.equals(characteristicUuid) && test[0] == 1) {
            v = v.clone();
            v[8] = test[1];
            v[9] = test[2];
        }
        return v;
    }

    @Override
    protected void onWrite(String characteristicUuid, byte[] value) {
        super.onWrite(characteristicUuid, value);
        if (RESET.equals(characteristicUuid) && value.length > 0 && value[0] != 0) {
            for (Map.Entry<String, byte[]> e : factory.entrySet()) setValue(e.getKey(), e.getValue().clone());
            setValue(FAN_DESCRIPTION, utf8("Svensa"));
        }
    }
}
