/*
 * Keeps two maps keyed by parameter name: values cached from the device, and pending values set by
 * the app. connect() opens the service and then writes the PIN. updateParam and updateParams read
 * characteristics through service requests and decode every field they hold into the cache.
 * programParams sends one write for each characteristic that has a pending field; it lays the
 * pending values over the cached ones and moves the sent values into the cache on success.
 * FieldsRead and FieldsWrite build the request bytes that BleConnection.read and write expect.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;
import com.selvitia.wrapper.acdeviceconnection.service.CalimaService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.HashMap;

import rx.Observable;

/**
 * A Calima fan. Connecting writes its PIN; its settings live in the configuration characteristics
 * of svara's PaxUuid. Several settings share a characteristic as little-endian fields at fixed
 * offsets (1 byte, or 2 for fan speeds in rpm and times in seconds); the whole characteristic is
 * read, and written with the pending and the cached fields. Values are Integers, the fan
 * description a String.
 */
public class CalimaDevice extends BaseDevice {

    private static final String SERVICE_CONNECTION = "e6834e4b-7b3a-48e6-91e4-f1d005f564d3";
    private static final String SERVICE_CONFIG = "c119e858-0531-4681-9674-5a11f0e53bb4";

    /**
     * Each constant locates a setting: its characteristic and the byte offset and length of its
     * field there. Constants that share a characteristic UUID are read and written together.
     * Length 0 marks the description, which is handled as a string and not as a field.
     */
    public enum Param {
        PIN_CODE("pin_code", SERVICE_CONNECTION, "4cad343a-209a-40b7-b911-4d9b3df569b2", 0, 4),
        FAN_DESCRIPTION("fan_description", SERVICE_CONNECTION, "b85fa07a-9382-4838-871c-81d045dcc2ff", 0, 0),

        FACTORY_SETTINGS_CHANGED("factory_settings_changed", SERVICE_CONFIG, "63b04af9-24c0-4e5d-a69c-94eb9c5707b4", 0, 1),
        MODE("mode", SERVICE_CONFIG, "90cabcd1-bcda-4167-85d8-16dcd8ab6a6b", 0, 1),

        BOOST_ACTIVE("boost_active", SERVICE_CONFIG, "118c949c-28c8-4139-b0b3-36657fd055a9", 0, 1),
        /**
         * The boost characteristic is 5 bytes: byte 0 is boost_active, bytes 1-2 boost_fan_speed
         * and bytes 3-4 boost_time.
         */
        BOOST_FAN_SPEED("boost_fan_speed", SERVICE_CONFIG, "118c949c-28c8-4139-b0b3-36657fd055a9", 1, 2),
        BOOST_TIME("boost_time", SERVICE_CONFIG, "118c949c-28c8-4139-b0b3-36657fd055a9", 3, 2),

        FAN_SPEED_HUMIDITY("fan_speed_humidity", SERVICE_CONFIG, "1488a757-35bc-4ec8-9a6b-9ecf1502778e", 0, 2),
        FAN_SPEED_LIGHT("fan_speed_light", SERVICE_CONFIG, "1488a757-35bc-4ec8-9a6b-9ecf1502778e", 2, 2),
        FAN_SPEED_TRICKLE("fan_speed_trickle", SERVICE_CONFIG, "1488a757-35bc-4ec8-9a6b-9ecf1502778e", 4, 2),

        SENSITIVITY_HUMIDITY("sensitivity_humidity", SERVICE_CONFIG, "e782e131-6ce1-4191-a8db-f4304d7610f1", 0, 1),
        SENSITIVITY_LIGHT("sensitivity_light", SERVICE_CONFIG, "e782e131-6ce1-4191-a8db-f4304d7610f1", 1, 1),

        DELAYED_START("delayed_start", SERVICE_CONFIG, "49c616de-02b1-4b67-b237-90f66793a6f2", 0, 1),
        RUNNING_TIME("running_time", SERVICE_CONFIG, "49c616de-02b1-4b67-b237-90f66793a6f2", 1, 1),

        SILENT_HOURS_ACTIVE("silent_hours_active", SERVICE_CONFIG, "b5836b55-57bd-433e-8480-46e4993c5ac0", 0, 1),
        SILENT_HOURS_FROM("silent_hours_from", SERVICE_CONFIG, "b5836b55-57bd-433e-8480-46e4993c5ac0", 1, 1),
        SILENT_HOURS_TO("silent_hours_to", SERVICE_CONFIG, "b5836b55-57bd-433e-8480-46e4993c5ac0", 2, 1),

        AUTOMATIC_CYCLES("automatic_cycles", SERVICE_CONFIG, "f508408a-508b-41c6-aa57-61d1fd0d5c39", 0, 1),

        SENSORS_ACTIVE("sensors_active", SERVICE_CONFIG, "faa49e09-a79c-4725-b197-bdc57c67dc32", 0, 1),
        BASIC_VENTILATION_WEEKDAYS("basic_ventilation_weekdays", SERVICE_CONFIG, "faa49e09-a79c-4725-b197-bdc57c67dc32", 1, 1),
        BASIC_VENTILATION_WEEKENDS("basic_ventilation_weekends", SERVICE_CONFIG, "faa49e09-a79c-4725-b197-bdc57c67dc32", 2, 1),

        TEMPERATURE_LIMIT("temperature_limit", SERVICE_CONFIG, "a22eae12-dba8-49f3-9c69-1721dcff1d96", 0, 1),
        FAN_SPEED_BELOW_LIMIT("fan_speed_below_limit", SERVICE_CONFIG, "a22eae12-dba8-49f3-9c69-1721dcff1d96", 1, 2),
        FAN_SPEED_ABOVE_LIMIT("fan_speed_above_limit", SERVICE_CONFIG, "a22eae12-dba8-49f3-9c69-1721dcff1d96", 3, 2),

        RESET("reset", SERVICE_CONFIG, "ff5f7c4f-2606-4c69-b360-15aaea58ad5f", 0, 1);

        private final String name;
        private final String serviceUuid;
        private final String characteristicUuid;
        private final int offset;
        private final int length;

        Param(String name, String serviceUuid, String characteristicUuid, int offset, int length) {
            this.name = name;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.offset = offset;
            this.length = length;
        }

        public String getName() {
            return name;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }

        /**
         * A linear search by name that returns null for an unknown name. setParam drops such a
         * name silently; updateParam fails with it.
         */
        static Param of(String name) {
            for (Param param : values()) {
                if (param.name.equals(name)) {
                    return param;
                }
            }
            return null;
        }
    }

    /**
     * The characteristics read by updateParams: the settings, not the PIN nor the reset command.
     */
    private static final Param[] READ = {Param.FAN_DESCRIPTION, Param.FACTORY_SETTINGS_CHANGED, Param.MODE,
            Param.BOOST_ACTIVE, Param.FAN_SPEED_HUMIDITY, Param.SENSITIVITY_HUMIDITY, Param.DELAYED_START,
            Param.SILENT_HOURS_ACTIVE, Param.AUTOMATIC_CYCLES, Param.SENSORS_ACTIVE, Param.TEMPERATURE_LIMIT};

    private final int mPinCode;
    /**
     * Pre-filled for every Param, so getParam and encode always find a value, even before the
     * first read.
     */
    private final Map<String, Object> mParams = new ConcurrentHashMap<>();
    /**
     * Pending values, sent only by programParams and cleared by discardParams or by a sent write.
     */
    private final Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();

    public CalimaDevice(Context context, String deviceId, String address, int pinCode) {
        super(deviceId, new CalimaService(context, address));
        mPinCode = pinCode;
        for (Param param : Param.values()) {
            mParams.put(param.getName(), 0);
        }
        // The description is a String, so it starts as "" and not as 0.
        mParams.put(Param.FAN_DESCRIPTION.getName(), "");
    }

    /**
     * Connects, then writes the PIN (four bytes).
     */
    @Override
    public Observable<Void> connect() {
        // defer builds the chain, and sets the flag, anew for each subscription. The flag is true
        // from the start of the attempt, not only after the PIN is accepted.
        return Observable.defer(() -> {
            mIsConnected = true;
            return mService.connect()
                    .flatMap(aVoid -> mService.request(new CalimaRequestIntegerWrite(Param.PIN_CODE.getServiceUuid(),
                            Param.PIN_CODE.getCharacteristicUuid(), mPinCode, 20)))
                    .map(response -> (Void) null)
                    .doOnError(throwable -> {
                        // Any failure, in the connection or in the PIN write, clears the flag and
                        // starts a disconnect with its result ignored, so a rejected PIN leaves no
                        // open link.
                        mIsConnected = false;
                        mService.disconnect().subscribe(aVoid -> { }, error -> { });
                    });
        });
    }

    @Override
    public Observable<Void> connectionState() {
        return mService.connectionState();
    }

    @Override
    public Observable<Void> disconnect() {
        // The flag is cleared when this is called, before the returned Observable is subscribed.
        mIsConnected = false;
        return mService.disconnect();
    }

    @Override
    public Object getParam(String name) {
        // Reads only the cache, never pending values. An unknown name gives "" here, while the
        // typed overload gives null; Class.cast throws ClassCastException on a wrong type.
        Object value = mParams.get(name);
        return value == null ? "" : value;
    }

    @Override
    public <T> T getParam(String name, Class<T> clazz) {
        Object value = mParams.get(name);
        return value == null ? null : clazz.cast(value);
    }

    /**
     * Keeps the value until programParams; names that are not a Param are dropped.
     */
    @Override
    public void setParam(String name, Object value) {
        if (Param.of(name) != null) {
            mUpdatedParams.put(name, value);
        }
    }

    @Override
    public Observable<Void> updateParam(String name) {
        Param param = Param.of(name);
        return param == null ? Observable.error(new Exception("Unknown parameter " + name)) : read(param);
    }

    /**
     * Reads every setting; emits once when all are read, or the first error.
     */
    @Override
    public Observable<Void> updateParams() {
        // READ needs only one Param per characteristic, because decode fills every field of the
        // characteristic read. The reads are merged, toList waits for all of them, and the first
        // error ends the whole update.
        List<Observable<Void>> reads = new ArrayList<>();
        for (Param param : READ) {
            reads.add(read(param));
        }
        return Observable.merge(reads).toList().map(done -> (Void) null);
    }

    /**
     * Writes each characteristic that has a pending value, in Param order; emits once when all are
     * written, or the first error. With nothing pending it emits at once.
     */
    @Override
    public Observable<Void> programParams() {
        if (mUpdatedParams.isEmpty()) {
            return Observable.just(null);
        }
        // The pending map is copied so that setParam calls during the writes do not change what is
        // sent. values overlays pending on the cache, so the untouched fields of a shared
        // characteristic keep their cached values. Setting only boost_time to 600 writes active
        // and speed from the cache, then 0x58, 0x02.
        Map<String, Object> pending = new HashMap<>(mUpdatedParams);
        Map<String, Object> values = new ConcurrentHashMap<>(mParams);
        values.putAll(pending);
        Set<Param> firstFields = new LinkedHashSet<>();
        Set<String> characteristics = new LinkedHashSet<>();
        for (Param param : Param.values()) {
            // characteristics.add returns false for a characteristic already seen, so only the
            // first pending Param of each characteristic, in declaration order, is kept. Pending
            // boost_fan_speed and boost_time give a single write of all 5 boost bytes.
            if (pending.containsKey(param.getName()) && characteristics.add(param.getCharacteristicUuid())) {
                firstFields.add(param);
            }
        }
        List<Observable<CalimaResponseWrite>> writes = new ArrayList<>();
        for (Param param : firstFields) {
            // The description has a characteristic of its own and goes out as text.
            if (param == Param.FAN_DESCRIPTION) {
                writes.add(mService.request(new CalimaRequestStringWrite(param.getServiceUuid(),
                        param.getCharacteristicUuid(), (String) values.get(param.getName()))));
            } else {
                writes.add(mService.request(new FieldsWrite(param.getServiceUuid(), param.getCharacteristicUuid(),
                        encode(param.getCharacteristicUuid(), values))));
            }
        }
        // The cache takes the values once the fan has them; sent values stop being pending either
        // way, so a failed write is not sent again with a later one.
        return Observable.merge(writes).toList().map(done -> (Void) null)
                .doOnCompleted(() -> mParams.putAll(pending))
                .doOnTerminate(() -> {
                    for (Map.Entry<String, Object> entry : pending.entrySet()) {
                        // An entry is removed only if its pending value still equals the one sent,
                        // so a value set again during the write stays pending for the next
                        // programParams.
                        if (entry.getValue().equals(mUpdatedParams.get(entry.getKey()))) {
                            mUpdatedParams.remove(entry.getKey());
                        }
                    }
                });
    }

    @Override
    public void discardParams() {
        // Only pending values are dropped; the cache keeps the last values read or written.
        mUpdatedParams.clear();
    }

    @Override
    public Observable<String> readConfig(String name) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<Void> writeConfig(String name, String value) {
        return Observable.error(new Exception("Not implemented."));
    }

    private Observable<Void> read(Param param) {
        if (param == Param.FAN_DESCRIPTION) {
            // The description is read as a string and stored as it comes.
            return mService.request(new CalimaRequestStringRead(param.getServiceUuid(), param.getCharacteristicUuid()))
                    .map(text -> {
                        mParams.put(param.getName(), text);
                        return (Void) null;
                    });
        }
        // Every other setting reads the raw bytes of its characteristic and decodes every field
        // there, not only this one.
        return mService.request(new FieldsRead(param.getServiceUuid(), param.getCharacteristicUuid()))
                .map(bytes -> {
                    decode(param.getCharacteristicUuid(), bytes);
                    return (Void) null;
                });
    }

    /**
     * Stores each field of the characteristic found in the bytes read; missing bytes read as 0.
     */
    private void decode(String characteristic, byte[] bytes) {
        for (Param param : Param.values()) {
            if (!param.getCharacteristicUuid().equals(characteristic) || param.length == 0) {
                continue;
            }
            int value = 0;
            // Little-endian: the loop runs from the highest byte down. Bytes 0xB0, 0x04 at offsets
            // 1 and 2 give 0x04 and then (0x04 << 8) | 0xB0 = 1200. A 3-byte read of the boost
            // characteristic gives boost_time 0, because bytes 3 and 4 are missing.
            for (int i = param.length - 1; i >= 0; i--) {
                int index = param.offset + i;
                value = (value << 8) | (index < bytes.length ? bytes[index] & 0xFF : 0);
            }
            mParams.put(param.getName(), value);
        }
    }

    private static byte[] encode(String characteristic, Map<String, Object> values) {
        int size = 0;
        for (Param param : Param.values()) {
            if (param.getCharacteristicUuid().equals(characteristic)) {
                // The size is the largest end of any field: the fan-speed characteristic ends at 4
                // + 2, so it is 6 bytes.
                size = Math.max(size, param.offset + param.length);
            }
        }
        byte[] bytes = new byte[size];
        for (Param param : Param.values()) {
            if (!param.getCharacteristicUuid().equals(characteristic)) {
                continue;
            }
            // Every field of the characteristic must hold a Number, because all of them are
            // written, changed or not.
            int value = ((Number) values.get(param.getName())).intValue();
            for (int i = 0; i < param.length; i++) {
                // Only the low bytes of the value are kept: 70000 (0x11170) in a 2-byte field is
                // sent as 0x70, 0x11 and reads back as 4464.
                bytes[param.offset + i] = (byte) (value >> (8 * i));
            }
        }
        return bytes;
    }

    /**
     * Reads the raw value of one characteristic.
     */
    private static class FieldsRead extends BaseRequest<byte[]> {

        FieldsRead(String serviceUuid, String characteristicUuid) {
            super(byte[].class);
            // 72 bytes: the two 36-character UUID texts that BleConnection.findCharacteristic
            // reads from the start of the data.
            ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
            bb.put(serviceUuid.getBytes());
            bb.put(characteristicUuid.getBytes());
            setData(bb.array());
        }

        @Override
        public Observable<byte[]> execute() {
            // Without a connection the request fails without touching Bluetooth.
            return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                    getConnection().read(getData());
        }
    }

    /**
     * Writes the raw value of one characteristic.
     */
    private static class FieldsWrite extends BaseRequest<CalimaResponseWrite> {

        FieldsWrite(String serviceUuid, String characteristicUuid, byte[] value) {
            super(CalimaResponseWrite.class);
            // 76 bytes of header: the two UUID texts, then 4 zero bytes that BleConnection.write
            // skips. The value starts at byte 76, where write takes it from.
            ByteBuffer bb = ByteBuffer.allocate(76 + value.length).order(ByteOrder.LITTLE_ENDIAN);
            bb.put(serviceUuid.getBytes());
            bb.put(characteristicUuid.getBytes());
            bb.putInt(0);
            bb.put(value);
            setData(bb.array());
        }

        @Override
        public Observable<CalimaResponseWrite> execute() {
            // Each emission of the write becomes a new, empty CalimaResponseWrite.
            return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                    getConnection().write(getData()).map(aVoid -> new CalimaResponseWrite());
        }
    }
}
