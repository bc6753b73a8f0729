/*
 * Drives one Bluetooth LE fan unit through a CalimaService, using the Param table to map each
 * setting name to the GATT service and characteristic it lives in. connect() opens the link and
 * then writes the PIN, and the caller is told of success only after that write answers.
 * updateParams() and updateParam() start asynchronous reads; each reply is stored in mParams and
 * counted, and the caller's subscriber completes once the expected number of replies has arrived.
 * Setters stage values in mUpdatedParams, and programParams() folds them into one write per
 * characteristic, sent as a single request chain. The counters and the stored subscribers are
 * shared by the refresh methods, so each new refresh resets them.
 */
package com.component.svara.acdeviceconnection.device;

import android.content.Context;

import com.component.svara.acdeviceconnection.request.SkyDeviceAutomatic;
import com.component.svara.acdeviceconnection.request.SkyDeviceBoost;
import com.component.svara.acdeviceconnection.request.SkyDeviceConstantSpeed;
import com.component.svara.acdeviceconnection.request.SkyDeviceHumidity;
import com.component.svara.acdeviceconnection.request.SkyDevicePause;
import com.component.svara.acdeviceconnection.request.SkyDevicePresenceGas;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestAutomaticRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestAutomaticWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestBoostRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestBoostWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestConstantRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestConstantWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestHumidityRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestHumidityWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestPauseRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestPauseWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestPresenceGasRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestPresenceGasWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestSensorDataRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestTimeRead;
import com.component.svara.acdeviceconnection.request.SkyDeviceRequestTimeWrite;
import com.component.svara.acdeviceconnection.request.SkyDeviceSensor;
import com.component.svara.acdeviceconnection.request.SkyDeviceTime;
import com.component.svara.acdeviceconnection.request.SkyRequestFanTestWrite;
import com.component.svara.activities.calima.momento.Control;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;
import com.selvitia.wrapper.acdeviceconnection.service.CalimaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Keeps two maps per device: mParams for last known values and mUpdatedParams for values staged
 * but not yet written. Reads and writes go through the mService and mIsConnected inherited from
 * BaseDevice.
 */
public class SkyDevice extends BaseDevice {

    /**
     * Each constant binds a string key, used in both maps, to a service UUID and a characteristic
     * UUID. Constants that share a characteristic UUID are fields packed into one characteristic.
     * They are read together by one request class and written together by one request.
     */
    public enum Param {
        /**
         * These first seven use the standard Bluetooth base UUID with the Generic Access (0x1800)
         * and Device Information (0x180A) services. Each is read as a string by its own request.
         */
        DEVICE_NAME ("device_name", "00001800-0000-1000-8000-00805f9b34fb", "00002a00-0000-1000-8000-00805f9b34fb"),
        APPEARANCE ("appearance", "00001800-0000-1000-8000-00805f9b34fb", "00002a01-0000-1000-8000-00805f9b34fb"),
        MANUFACTURER_NAME ("manufacturer_name", "0000180a-0000-1000-8000-00805f9b34fb", "00002a29-0000-1000-8000-00805f9b34fb"),
        MODEL_NUMBER ("model_number", "0000180a-0000-1000-8000-00805f9b34fb", "00002a24-0000-1000-8000-00805f9b34fb"),
        SERIAL_NUMBER ("serial_number", "0000180a-0000-1000-8000-00805f9b34fb", "00002a25-0000-1000-8000-00805f9b34fb"),
        HARDWARE_REVISION ("hardware_revision", "0000180a-0000-1000-8000-00805f9b34fb", "00002a27-0000-1000-8000-00805f9b34fb"),
        SOFTWARE_REVISION ("software_revision", "0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb"),

        /**
         * Written, not read: mConnectOnNext sends mPinCode here right after the link comes up.
         */
        PIN_CODE ("pin_code", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "4cad343a-209a-40b7-b911-4d9b3df569b2"),
        PIN_CONFIRMATION ("pin_confirmation", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1"),
        FAN_DESCRIPTION ("fan_description", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        /**
         * Read as a single integer, and only when updateParam("status") asks for it.
         * updateParams() does not read it.
         */
        STATUS ("status", "1a46a853-e5ed-4696-bac0-70e346884a26", "25a824ad-3021-4de9-9f2f-60cf8d17bded"),
        //sensor data
        SENSOR_DATA_TRIGGER1 ("sensor_data_trigger1", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        /**
         * All sensor fields share one characteristic. One SkyDeviceRequestSensorDataRead fills
         * several keys at once, and no write path exists for them.
         */
        SENSOR_DATA_TRIGGER2 ("sensor_data_trigger2", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_HUMIDITY ("sensor_data_humidity", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_GAS_LVL ("sensor_data_gas_level", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_LIGHT_LVL ("sensor_data_light_level", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_FAN_SPEED ("sensor_data_fan_speed", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_REF_LVL ("sensor_data_ref_level", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_MIN_ACTIVE ("sensor_data_min_active", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_TEMP ("sensor_data_temp", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_ERROR ("sensor_data_error", "1a46a853-e5ed-4696-bac0-70e346884a26", "528b80e8-c47a-4c0a-bdf1-916a7748f412"),

        //custom functions
        HUMIDITY_ACTIVE ("humidity_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc01-2f33-11e7-93ae-92361f002671"),
        HUMIDITY_LEVEL ("humidity_level", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc01-2f33-11e7-93ae-92361f002671"),
        HUMIDITY_FAN_SPEED ("humidity_fanSpeed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc01-2f33-11e7-93ae-92361f002671"),

        /**
         * Presence and gas settings share one characteristic and are written together as four
         * bytes.
         */
        PRESENCE_ACTIVE ("presence_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc02-2f33-11e7-93ae-92361f002671"),
        PRESENCE_LEVEL ("presence_level", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc02-2f33-11e7-93ae-92361f002671"),
        PRESENCE_GAS_ACTIVE ("presence_gas_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc02-2f33-11e7-93ae-92361f002671"),
        PRESENCE_GAS_LEVEL ("presence_gas_level", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc02-2f33-11e7-93ae-92361f002671"),

        CONSTANT_OPERATION_ACTIVE ("constant_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc03-2f33-11e7-93ae-92361f002671"),
        CONSTANT_OPERATION_FANSPEED ("constant_fanSpeed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc03-2f33-11e7-93ae-92361f002671"),

        /**
         * Four timer fields in one characteristic. updateParam selects this group by the
         * TIME_FUNCTIONS_ACTIVE key.
         */
        TIME_FUNCTIONS_TIME_PRESENCE_MIN ("time_functions_time_presence_min", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc04-2f33-11e7-93ae-92361f002671"),
        TIME_FUNCTIONS_ACTIVE ("time_functions_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc04-2f33-11e7-93ae-92361f002671"),
        TIME_FUNCTIONS_TIME_MIN ("time_functions_time_min", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc04-2f33-11e7-93ae-92361f002671"),
        TIME_FUNCTIONS_FAN_SPEED ("time_functions_fan_speed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc04-2f33-11e7-93ae-92361f002671"),

        AUTOMATIC_CYCLES_ACTIVE("automatic_cycles_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc05-2f33-11e7-93ae-92361f002671"),
        AUTOMATIC_CYCLES_TIME_HR("automatic_cycles_time_hr", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc05-2f33-11e7-93ae-92361f002671"),
        AUTOMATIC_CYCLES_TIME_MIN("automatic_cycles_time_min", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc05-2f33-11e7-93ae-92361f002671"),
        AUTOMATIC_CYCLES_FANSPEED("automatic_cycles_fanSpeed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc05-2f33-11e7-93ae-92361f002671"),

        /**
         * Boost fields are refreshed only by updateParams(), since updateParam has no branch for
         * any boost key.
         */
        BOOST_ACTIVE("boost_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc07-2f33-11e7-93ae-92361f002671"),
        BOOST_FAN_SPEED ("boost_fan_speed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc07-2f33-11e7-93ae-92361f002671"),
        BOOST_FAN_TIME("boost_time", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc07-2f33-11e7-93ae-92361f002671"),

        PAUSE_ACTIVE("pause_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc06-2f33-11e7-93ae-92361f002671"),
        PAUSE_TIME ("pause_time", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc06-2f33-11e7-93ae-92361f002671"),

        FAN_TEST_ACTIVE("fan_test_active", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc08-2f33-11e7-93ae-92361f002671"),
        FAN_TEST_FANSPEED("fan_test_fanSpeed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc08-2f33-11e7-93ae-92361f002671"),

        /**
         * This key has the same characteristic UUID as the humidity group. Staging it therefore
         * makes programParams() send a humidity write built from the three humidity values, while
         * reading it goes through an integer read of that characteristic.
         */
        FACTORY_SETTINGS_CHANGED("factory_settings_changed", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc01-2f33-11e7-93ae-92361f002671"),
        /**
         * Read as an integer. When staged, it is written as an integer via
         * CalimaRequestIntegerWrite.
         */
        MODE("mode", "c119e858-0531-4681-9674-5a11f0e53bb4", "7c4adc0d-2f33-11e7-93ae-92361f002671"),

        /**
         * Has its own characteristic. programParams() writes the staged value as an integer.
         */
        RESET ("reset", "c119e858-0531-4681-9674-5a11f0e53bb4", "ff5f7c4f-2606-4c69-b360-15aaea58ad5f");

        private String name;
        private String serviceUuid;
        private String characteristicUuid;

        Param(String name, String serviceUuid, String characteristicUuid) {
            this.name = name;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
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


    }

    /**
     * Names with no service or characteristic. They are not seeded into mParams, so setParam
     * ignores them and getParam returns its empty result for them.
     */
    public enum LocalParam {
        SELECTED_UNIT("selected_unit");

        private String name;

        LocalParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final String TAG = "SkyDevice";

    public static final String TYPE = "10";

    private static final int TIMEOUT_SECONDS = 25;
    /**
     * mNumberOfParamsToUpdate is the number of read replies the current refresh waits for.
     * mNumberOfParamsUpdated counts the replies seen so far, and addNumberOfParamsUpdated compares
     * the two.
     */
    private int mNumberOfParamsToUpdate;
    private int mNumberOfParamsUpdated;

    private int mPinCode;

    /**
     * Each holds the subscriber of the latest connect() or refresh subscription. The shared
     * callbacks signal whichever subscriber is stored at the time a reply or error arrives.
     */
    private Subscriber<? super Void> mConnectSubscriber;
    private Subscriber<? super Void> mUpdateParamsSubscriber;

    /**
     * Concurrent maps, because read replies may write to them on another thread while callers read
     * values or stage changes.
     */
    private Map<String, Object> mParams = new ConcurrentHashMap<>();
    private Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();
    private int numSlot = 0;
    private int totalSlots;

    /**
     * The CalimaService is built here for the given address. The PIN is kept to be written after
     * each successful connect.
     */
    public SkyDevice(Context context, String deviceId, String address, int pinCode) {
        super(deviceId, new CalimaService(context, address));


        mPinCode = pinCode;

        // Every Param key starts as Integer 0. This makes containsKey true for all of them, which
        // is what lets setParam accept them, and gives getParam a value before the first read.
        for (Param param : Param.values()) {
            mParams.put(param.getName(), 0);
        }
    }

    @Override
    public Observable<Void> connect() {
        // Nothing happens until subscription. The subscriber is stored so the PIN-write callbacks
        // can complete it or fail it later.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mConnectSubscriber = subscriber;

                // Set before the link result is known. mConnectOnError clears it again if the
                // connect or the PIN write fails.
                mIsConnected = true;
                mService.connect().subscribe(mConnectOnNext, mConnectOnError);
            }
        });
    }

    @Override
    public Observable<Void> connectionState() {
        return mService.connectionState();
    }

    @Override
    public Observable<Void> disconnect() {
        // Clears the flag at once and returns the service's disconnect observable without
        // subscribing to it.
        mIsConnected = false;
        return mService.disconnect();
    }

    @Override
    public Object getParam(String paramName) {
        // Returns "" when the key is unknown or its value is null, so callers of this overload
        // never get null.
        Object result = "";
        if (mParams.containsKey(paramName) && mParams.get(paramName) != null) {
            result = mParams.get(paramName);
        }
        return result;
    }

    @Override
    public <T> T getParam(String paramName, Class<T> paramClass) {
        T result = null;
        // Class.cast throws ClassCastException when the stored box differs from paramClass. For
        // example, asking for Byte.class on a key still holding the seeded Integer 0 throws. A
        // missing or null value returns null.
        if (mParams.containsKey(paramName) && mParams.get(paramName) != null) {
            result = paramClass.cast(mParams.get(paramName));
        }

        return result;
    }

    @Override
    public void setParam(String paramName, Object value) {
        // Only keys already in mParams can be staged, which means Param names. Staging the same
        // key twice keeps the last value, and nothing is sent until programParams().
        if (mParams.containsKey(paramName)) {
            mUpdatedParams.put(paramName, value);
        }
    }

    @Override
    public Observable<Void> updateParam(final String paramName) {
        // Refreshes one key or group. The target is 1 because each branch issues exactly one read,
        // and its reply completes the subscriber.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Replaces any earlier refresh subscriber and resets the counters, so replies
                // still pending from an earlier refresh now count toward this one.
                mUpdateParamsSubscriber = subscriber;
                mNumberOfParamsUpdated = 0;
                mNumberOfParamsToUpdate = 1;

                if (paramName.equals(Param.DEVICE_NAME.getName())) {
                    updateDeviceName();
                }

                else if (paramName.equals(Param.APPEARANCE.getName())) {
                    updateAppearance();
                }

                else if (paramName.equals(Param.MANUFACTURER_NAME.getName())) {
                    updateManufacturerName();
                }

                else if (paramName.equals(Param.MODEL_NUMBER.getName())) {
                    updateModelNumber();
                }

                else if (paramName.equals(Param.SERIAL_NUMBER.getName())) {
                    updateSerialNumber();
                }

                else if (paramName.equals(Param.HARDWARE_REVISION.getName())) {
                    updateHardwareRevision();
                }

                else if (paramName.equals(Param.SOFTWARE_REVISION.getName())) {
                    updateSoftwareRevision();
                }


                else if (paramName.equals(Param.FAN_DESCRIPTION.getName())) {
                    updateFanDescription();
                }

                else if (paramName.equals(Param.STATUS.getName())) {
                    updateStatus();

                } else if (paramName.equals(Param.FACTORY_SETTINGS_CHANGED.getName())){
                    updateFactorySettingsChanged();

                } else if(paramName.equals(Param.MODE.getName())){
                    updateMode();

                } else if (paramName.equals(Param.SENSOR_DATA_FAN_SPEED.getName())){
                    // The whole sensor group is read, so every sensor key stored by
                    // UpdateParamsSensorDataOnNext is refreshed, not only fan speed.
                    updateSensorData();

                } else if (paramName.equals(Param.TIME_FUNCTIONS_ACTIVE.getName())){
                    // One timer read refreshes all four TIME_FUNCTIONS keys.
                    updateTimerFunction();

                } else if (paramName.equals(Param.HUMIDITY_ACTIVE.getName())){
                    updateHumidityFunction();

                } else if (paramName.equals(Param.CONSTANT_OPERATION_ACTIVE.getName())){
                    updateConstantOperationFunction();

                } else if (paramName.equals(Param.PRESENCE_ACTIVE.getName())){
                    // Refreshes all four presence and gas keys in one read.
                    updatePresenceAndGasFunction();

                }else if (paramName.equals(Param.AUTOMATIC_CYCLES_ACTIVE.getName())){
                    updateAutomaticFunction();

                }else if (paramName.equals(Param.PAUSE_ACTIVE.getName())){
                    updatePauseFunction();

                }
            }
        });
    }

    @Override
    public Observable<Void> updateParams() {
        // Issues fifteen independent reads at once and completes the subscriber when all fifteen
        // replies have been counted. Any read error is forwarded through mUpdateParamsOnError.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Before any read starts, this clears slot-deleted data in the Control singleton
                // and sets the paired flag in SharedPreferencesManager to false.
                Control.getInstance().clearSlotDeletedData();
                SharedPreferencesManager.getInstance().setDevicePairedCalima(false);
                mUpdateParamsSubscriber = subscriber;
                mNumberOfParamsUpdated = 0;
                // Must equal the number of update calls below: seven string reads plus eight group
                // reads. If a call is added or removed without changing this number, completion
                // comes early or never comes.
                mNumberOfParamsToUpdate = 15;

                // The reads are started back to back without waiting. Replies may arrive in any
                // order, and each one is counted on arrival.
                updateDeviceName();
                updateAppearance();

                updateHardwareRevision();
                updateSoftwareRevision();
                updateManufacturerName();
                updateModelNumber();

                updateFanDescription();

                updateTimerFunction();
                updateHumidityFunction();
                updateConstantOperationFunction();
                updatePresenceAndGasFunction();
                updateAutomaticFunction();
                updateBoostFunction();
                updatePauseFunction();
                updateSensorData();
            }
        });
    }

    @Override
    public Observable<Void> programParams() {
        Observable<Void> result;

        // Nothing staged means nothing to send, and the method emits a single null right away.
        if (!mUpdatedParams.isEmpty()) {
            boolean fanDescriptionUpdated = false;
            boolean modeUpdated = false;
            boolean clockUpdated = false;
            boolean liveFanTest = false;
            boolean skyTimerDataUpdated = false;
            boolean skyHumidtyFuncUpdated = false;
            boolean skyConstantSpeedFuncUpdated = false;
            boolean skyPresenceGasFuncUpdated = false;
            boolean skyAutomaticCyclesFuncUpdated = false;
            boolean skyPauseFuncUpdated = false;
            boolean skyBoostFuncUpdated = false;
            boolean resetUpdated = false;

            // First pass: each staged key is matched to its Param and the Param's characteristic
            // UUID sets a group flag. This collapses several staged fields of one characteristic
            // into a single write. For example, staging both BOOST_ACTIVE and BOOST_FAN_SPEED
            // yields one boost request.
            for (Map.Entry<String, Object> entry : mUpdatedParams.entrySet()) {

                for (Param param : Param.values()) {

                    if (param.getName().equals(entry.getKey())) {
                        switch (param.getCharacteristicUuid()) {
                            case "b85fa07a-9382-4838-871c-81d045dcc2ff":
                                if (!fanDescriptionUpdated) {
                                    fanDescriptionUpdated = true;
                                }
                                break;

                            case "6dec478e-ae0b-4186-9d82-13dda03c0682":
                                if (!clockUpdated) {
                                    clockUpdated = true;
                                }
                                break;
                            case "7c4adc0d-2f33-11e7-93ae-92361f002671":
                                if (!modeUpdated) {
                                    modeUpdated = true;
                                }
                                break;

                            case "7c4adc04-2f33-11e7-93ae-92361f002671":
                                if (!skyTimerDataUpdated){
                                    skyTimerDataUpdated = true;
                                }
                                break;

                            // This case is reached both by the humidity keys and by
                            // FACTORY_SETTINGS_CHANGED, which shares the UUID.
                            case "7c4adc01-2f33-11e7-93ae-92361f002671":
                                if (!skyHumidtyFuncUpdated){
                                    skyHumidtyFuncUpdated = true;
                                }
                                break;
                            case "ff5f7c4f-2606-4c69-b360-15aaea58ad5f":
                                if(!resetUpdated){
                                    resetUpdated = true;
                                }
                                break;
                            case "7c4adc03-2f33-11e7-93ae-92361f002671":
                                if (!skyConstantSpeedFuncUpdated){
                                    skyConstantSpeedFuncUpdated = true;
                                }
                                break;
                            case "7c4adc02-2f33-11e7-93ae-92361f002671":
                                if (!skyPresenceGasFuncUpdated){
                                    skyPresenceGasFuncUpdated = true;
                                }
                                break;

                            case "7c4adc08-2f33-11e7-93ae-92361f002671":
                                if (!liveFanTest){
                                    liveFanTest = true;
                                }
                                break;

                            case "7c4adc06-2f33-11e7-93ae-92361f002671":
                                if (!skyPauseFuncUpdated){
                                    skyPauseFuncUpdated = true;
                                }
                                break;

                            case "7c4adc07-2f33-11e7-93ae-92361f002671":
                                if (!skyBoostFuncUpdated){
                                    skyBoostFuncUpdated = true;
                                }
                                break;

                            case "7c4adc05-2f33-11e7-93ae-92361f002671":
                                if (!skyAutomaticCyclesFuncUpdated){
                                    skyAutomaticCyclesFuncUpdated = true;
                                }
                                break;
                        }
                    }
                }
            }

            // Requests are added in a fixed order: fan description, mode, fan test, timer,
            // humidity, constant speed, presence and gas, automatic cycles, pause, boost, reset.
            // This order is independent of the order in which keys were staged.
            List<BaseRequest> requestChain = new ArrayList<>();

            if (fanDescriptionUpdated) {
                // Each field takes the staged value if there is one and otherwise the last known
                // value. A group write therefore always carries the full set of fields, and
                // unchanged ones keep their current value.
                String fanDescriptionUpdate = mUpdatedParams.containsKey(Param.FAN_DESCRIPTION.getName()) ?
                        (String)mUpdatedParams.get(Param.FAN_DESCRIPTION.getName()) :
                        (String)mParams.get(Param.FAN_DESCRIPTION.getName());

                requestChain.add(new CalimaRequestStringWrite(Param.FAN_DESCRIPTION.getServiceUuid(), Param.FAN_DESCRIPTION.getCharacteristicUuid(), fanDescriptionUpdate));
            }
            if (modeUpdated) {
                // The cast from Object unboxes, so the staged or stored value must be an Integer
                // here. A Short or Byte box throws ClassCastException.
                int modeUpdate = mUpdatedParams.containsKey(Param.MODE.getName()) ?
                        (int)mUpdatedParams.get(Param.MODE.getName()) :
                        (int)mParams.get(Param.MODE.getName());

                requestChain.add(new CalimaRequestIntegerWrite(Param.MODE.getServiceUuid(), Param.MODE.getCharacteristicUuid(), modeUpdate, 17));
            }

            if (liveFanTest){
                // These casts unbox directly: values for byte fields must be boxed as Byte and
                // values for short fields as Short. Java does not convert between boxes, so
                // passing an Integer to setParam for these keys throws at this point.
                byte activeFanUpdate = mUpdatedParams.containsKey(Param.FAN_TEST_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.FAN_TEST_ACTIVE.getName()):
                        (byte)mParams.get(Param.FAN_TEST_ACTIVE.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.FAN_TEST_FANSPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.FAN_TEST_FANSPEED.getName()) :
                        (short)mParams.get(Param.FAN_TEST_FANSPEED.getName());

                requestChain.add(new SkyRequestFanTestWrite(activeFanUpdate, fanSpeedUpdate));
            }

            // For example, staging TIME_FUNCTIONS_TIME_MIN = (byte) 30 after a refresh sends the
            // presence minutes, active flag and fan speed read from the device, together with 30,
            // in one timer write.
            if (skyTimerDataUpdated) {
                byte presenceMinUpdate = mUpdatedParams.containsKey(Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName()) ?
                        (byte)mUpdatedParams.get(Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName()):
                        (byte)mParams.get(Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName());

                byte activeTimeUpdate = mUpdatedParams.containsKey(Param.TIME_FUNCTIONS_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.TIME_FUNCTIONS_ACTIVE.getName()):
                        (byte)mParams.get(Param.TIME_FUNCTIONS_ACTIVE.getName());

                byte timeMinUpdate = mUpdatedParams.containsKey(Param.TIME_FUNCTIONS_TIME_MIN.getName()) ?
                        (byte)mUpdatedParams.get(Param.TIME_FUNCTIONS_TIME_MIN.getName()):
                        (byte)mParams.get(Param.TIME_FUNCTIONS_TIME_MIN.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.TIME_FUNCTIONS_FAN_SPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.TIME_FUNCTIONS_FAN_SPEED.getName()) :
                        (short)mParams.get(Param.TIME_FUNCTIONS_FAN_SPEED.getName());

                requestChain.add(new SkyDeviceRequestTimeWrite(presenceMinUpdate, activeTimeUpdate, timeMinUpdate, fanSpeedUpdate));

            }

            // Staging only HUMIDITY_LEVEL = (byte) 2 sends the stored active flag, 2, and the
            // stored fan speed.
            if(skyHumidtyFuncUpdated){
                byte activeUpdate = mUpdatedParams.containsKey(Param.HUMIDITY_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.HUMIDITY_ACTIVE.getName()):
                        (byte)mParams.get(Param.HUMIDITY_ACTIVE.getName());

                byte sensitivityLvlUpdate = mUpdatedParams.containsKey(Param.HUMIDITY_LEVEL.getName()) ?
                        (byte)mUpdatedParams.get(Param.HUMIDITY_LEVEL.getName()):
                        (byte)mParams.get(Param.HUMIDITY_LEVEL.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.HUMIDITY_FAN_SPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.HUMIDITY_FAN_SPEED.getName()) :
                        (short)mParams.get(Param.HUMIDITY_FAN_SPEED.getName());

                requestChain.add(new SkyDeviceRequestHumidityWrite(activeUpdate, sensitivityLvlUpdate, fanSpeedUpdate));
            }

            if(skyConstantSpeedFuncUpdated){
                byte activeUpdate = mUpdatedParams.containsKey(Param.CONSTANT_OPERATION_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.CONSTANT_OPERATION_ACTIVE.getName()):
                        (byte)mParams.get(Param.CONSTANT_OPERATION_ACTIVE.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.CONSTANT_OPERATION_FANSPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.CONSTANT_OPERATION_FANSPEED.getName()) :
                        (short)mParams.get(Param.CONSTANT_OPERATION_FANSPEED.getName());
                requestChain.add(new SkyDeviceRequestConstantWrite(activeUpdate, fanSpeedUpdate));
            }

            if (skyPresenceGasFuncUpdated){
                byte presenceActiveUpdate = mUpdatedParams.containsKey(Param.PRESENCE_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.PRESENCE_ACTIVE.getName()):
                        (byte)mParams.get(Param.PRESENCE_ACTIVE.getName());

                byte presenceSensitivityLvlUpdate = mUpdatedParams.containsKey(Param.PRESENCE_LEVEL.getName()) ?
                        (byte)mUpdatedParams.get(Param.PRESENCE_LEVEL.getName()):
                        (byte)mParams.get(Param.PRESENCE_LEVEL.getName());

                byte gasActiveUpdate = mUpdatedParams.containsKey(Param.PRESENCE_GAS_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.PRESENCE_GAS_ACTIVE.getName()):
                        (byte)mParams.get(Param.PRESENCE_GAS_ACTIVE.getName());

                byte gasSensitivityLvlUpdate = mUpdatedParams.containsKey(Param.PRESENCE_GAS_LEVEL.getName()) ?
                        (byte)mUpdatedParams.get(Param.PRESENCE_GAS_LEVEL.getName()):
                        (byte)mParams.get(Param.PRESENCE_GAS_LEVEL.getName());

                requestChain.add(new SkyDeviceRequestPresenceGasWrite(presenceActiveUpdate, presenceSensitivityLvlUpdate, gasActiveUpdate, gasSensitivityLvlUpdate));
            }


            if(skyAutomaticCyclesFuncUpdated){
                byte activeUpdate = mUpdatedParams.containsKey(Param.AUTOMATIC_CYCLES_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.AUTOMATIC_CYCLES_ACTIVE.getName()):
                        (byte)mParams.get(Param.AUTOMATIC_CYCLES_ACTIVE.getName());

                byte hourActiveUpdate = mUpdatedParams.containsKey(Param.AUTOMATIC_CYCLES_TIME_HR.getName()) ?
                        (byte)mUpdatedParams.get(Param.AUTOMATIC_CYCLES_TIME_HR.getName()):
                        (byte)mParams.get(Param.AUTOMATIC_CYCLES_TIME_HR.getName());

                byte minActiveUpdate = mUpdatedParams.containsKey(Param.AUTOMATIC_CYCLES_TIME_MIN.getName()) ?
                        (byte)mUpdatedParams.get(Param.AUTOMATIC_CYCLES_TIME_MIN.getName()):
                        (byte)mParams.get(Param.AUTOMATIC_CYCLES_TIME_MIN.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.AUTOMATIC_CYCLES_FANSPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.AUTOMATIC_CYCLES_FANSPEED.getName()):
                        (short)mParams.get(Param.AUTOMATIC_CYCLES_FANSPEED.getName());

                requestChain.add(new SkyDeviceRequestAutomaticWrite(activeUpdate, hourActiveUpdate,minActiveUpdate, fanSpeedUpdate));
            }


            if(skyPauseFuncUpdated){
                byte activeUpdate = mUpdatedParams.containsKey(Param.PAUSE_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.PAUSE_ACTIVE.getName()):
                        (byte)mParams.get(Param.PAUSE_ACTIVE.getName());

                // The value is taken from PAUSE_TIME and passed as the second argument of the
                // pause write. Unlike the other groups, it is read as a byte.
                byte fanSpeedUpdate = mUpdatedParams.containsKey(Param.PAUSE_TIME.getName()) ?
                        (byte)mUpdatedParams.get(Param.PAUSE_TIME.getName()) :
                        (byte)mParams.get(Param.PAUSE_TIME.getName());

                requestChain.add(new SkyDeviceRequestPauseWrite(activeUpdate, fanSpeedUpdate));
            }


            if(skyBoostFuncUpdated){
                byte activeUpdate = mUpdatedParams.containsKey(Param.BOOST_ACTIVE.getName()) ?
                        (byte)mUpdatedParams.get(Param.BOOST_ACTIVE.getName()):
                        (byte)mParams.get(Param.BOOST_ACTIVE.getName());

                short fanSpeedUpdate = mUpdatedParams.containsKey(Param.BOOST_FAN_SPEED.getName()) ?
                        (short)mUpdatedParams.get(Param.BOOST_FAN_SPEED.getName()):
                        (short)mParams.get(Param.BOOST_FAN_SPEED.getName());

                short boostTimeUpdate = mUpdatedParams.containsKey(Param.BOOST_FAN_TIME.getName()) ?
                        (short)mUpdatedParams.get(Param.BOOST_FAN_TIME.getName()):
                        (short)mParams.get(Param.BOOST_FAN_TIME.getName());

                requestChain.add(new SkyDeviceRequestBoostWrite(activeUpdate, fanSpeedUpdate, boostTimeUpdate));
            }

            // A Byte value is passed where CalimaRequestIntegerWrite takes the value, and it
            // widens implicitly to that parameter type.
            if(resetUpdated){
                byte resetUpdate = mUpdatedParams.containsKey(Param.RESET.getName()) ?
                        (byte) mUpdatedParams.get(Param.RESET.getName()) :
                        (byte) mParams.get(Param.RESET.getName());

                requestChain.add(new CalimaRequestIntegerWrite(Param.RESET.getServiceUuid(), Param.RESET.getCharacteristicUuid(), resetUpdate, 17));

            }


            // Staged values are copied into mParams before the chain is sent, so getParam reports
            // them even if a write later fails. Staging is then emptied, so a second call with
            // nothing new staged sends nothing.
            mParams.putAll(mUpdatedParams);
            mUpdatedParams.clear();

            // Each item emitted by the request chain is mapped to null. Callers only see that the
            // chain emitted and completed, or that it failed.
            result = mService.request(requestChain).map(new Func1<Object, Void>() {
                @Override
                public Void call(Object object) {
                    return null;
                }
            });
        } else {
            result = Observable.just(null);
        }

        return result;
    }

    @Override
    public void discardParams() {
        // Drops all staged values. mParams is untouched, so getParam still returns the last known
        // values.
        mUpdatedParams.clear();
    }

    @Override
    public Observable<Void> writeConfig(String command, String value) {
        // Both config calls fail immediately with an error observable and touch no state.
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<String> readConfig(String command) {
        return Observable.error(new Exception("Not implemented."));
    }

    /**
     * Runs once the service link is up. The PIN write must succeed before the connect subscriber
     * is told anything, and a failed write goes to the same error path as a failed connect.
     */
    private Action1<Void> mConnectOnNext = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(Param.PIN_CODE.getServiceUuid(), Param.PIN_CODE.getCharacteristicUuid(), mPinCode, 20);
            mService.request(request).subscribe(mClockWriteOnNext, mConnectOnError);
        }
    };

    /**
     * Any write response, whatever it contains, completes the connect subscriber with one null
     * item.
     */
    private Action1<CalimaResponseWrite> mClockWriteOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite calimaResponseWrite) {

            mConnectSubscriber.onNext(null);
            mConnectSubscriber.onCompleted();
        }
    };

    /**
     * Marks the device disconnected and tears down the link. The original error is delivered
     * whether the disconnect itself succeeds or fails, and any error from the disconnect is
     * discarded.
     */
    private Action1<Throwable> mConnectOnError = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            mIsConnected = false;

            if (mService != null) {
                mService.disconnect().subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mConnectSubscriber.onError(throwable);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable nestedThrowable) {
                        mConnectSubscriber.onError(throwable);
                    }
                });
            } else {
                // With no service, the error is forwarded at once.
                mConnectSubscriber.onError(throwable);
            }
        }
    };

    /**
     * Shared by every read. The first failure is passed to the current refresh subscriber, and
     * successful replies are still stored and counted.
     */
    private Action1<Throwable> mUpdateParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mUpdateParamsSubscriber.onError(throwable);
        }
    };

    /**
     * Each read helper follows the same pattern: build the read for one characteristic, then
     * subscribe a handler that stores the reply under the key and counts it. That reply is what
     * moves the refresh toward completion.
     */
    private void updateDeviceName() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.DEVICE_NAME.getServiceUuid(), Param.DEVICE_NAME.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.DEVICE_NAME.getName()), mUpdateParamsOnError);
    }

    private void updateHeatLvl() {
    }

    private void updateAppearance() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.APPEARANCE.getServiceUuid(), Param.APPEARANCE.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.APPEARANCE.getName()), mUpdateParamsOnError);
    }

    private void updateManufacturerName() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.MANUFACTURER_NAME.getServiceUuid(), Param.MANUFACTURER_NAME.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.MANUFACTURER_NAME.getName()), mUpdateParamsOnError);
    }

    private void updateModelNumber() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.MODEL_NUMBER.getServiceUuid(), Param.MODEL_NUMBER.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.MODEL_NUMBER.getName()), mUpdateParamsOnError);
    }

    private void updateSerialNumber() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.SERIAL_NUMBER.getServiceUuid(), Param.SERIAL_NUMBER.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.SERIAL_NUMBER.getName()), mUpdateParamsOnError);
    }

    private void updateHardwareRevision() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.HARDWARE_REVISION.getServiceUuid(), Param.HARDWARE_REVISION.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.HARDWARE_REVISION.getName()), mUpdateParamsOnError);
    }

    private void updateSoftwareRevision() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.SOFTWARE_REVISION.getServiceUuid(), Param.SOFTWARE_REVISION.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.SOFTWARE_REVISION.getName()), mUpdateParamsOnError);
    }

    private void updateFanDescription() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.FAN_DESCRIPTION.getServiceUuid(), Param.FAN_DESCRIPTION.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.FAN_DESCRIPTION.getName()), mUpdateParamsOnError);
    }

    /**
     * The status reply goes through the integer handler, which stores an Integer under "status".
     */
    private void updateStatus() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.STATUS.getServiceUuid(), Param.STATUS.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.STATUS.getName()), mUpdateParamsOnError);
    }

    /**
     * Uses a dedicated request that parses the sensor characteristic into a SkyDeviceSensor, not a
     * plain string or integer.
     */
    private void updateSensorData(){
        SkyDeviceRequestSensorDataRead request = new SkyDeviceRequestSensorDataRead();
        mService.request(request).subscribe(new UpdateParamsSensorDataOnNext(), mUpdateParamsOnError);
    }

    private void updateTimerFunction(){
        SkyDeviceRequestTimeRead request = new SkyDeviceRequestTimeRead();
        mService.request(request).subscribe(new UpdateParamsTimeDataOnNext(), mUpdateParamsOnError);
    }

    /**
     * Reads the characteristic shared with the humidity group as one integer and stores it under
     * the factory-settings key.
     */
    private void updateFactorySettingsChanged() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.FACTORY_SETTINGS_CHANGED.getServiceUuid(), Param.FACTORY_SETTINGS_CHANGED.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.FACTORY_SETTINGS_CHANGED.getName()), mUpdateParamsOnError);
    }

    private void updateMode(){
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.MODE.getServiceUuid(), Param.MODE.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.MODE.getName()), mUpdateParamsOnError);
    }

    /**
     * The group read helpers below pair a dedicated request type with the matching handler class,
     * which spreads the parsed object over several keys.
     */
    private void updateHumidityFunction(){
        SkyDeviceRequestHumidityRead request = new SkyDeviceRequestHumidityRead();
        mService.request(request).subscribe(new UpdateParamsHumidityDataOnNext(), mUpdateParamsOnError);
    }

    private void updatePresenceAndGasFunction(){
        SkyDeviceRequestPresenceGasRead request = new SkyDeviceRequestPresenceGasRead();
        mService.request(request).subscribe(new UpdateParamsPresenceAndGasDataOnNext(), mUpdateParamsOnError);
    }

    private void updateConstantOperationFunction(){
        SkyDeviceRequestConstantRead request = new SkyDeviceRequestConstantRead();
        mService.request(request).subscribe(new UpdateParamsConstantOperationDataOnNext(), mUpdateParamsOnError);
    }

    private void updateAutomaticFunction(){
        SkyDeviceRequestAutomaticRead request = new SkyDeviceRequestAutomaticRead();
        mService.request(request).subscribe(new UpdateParamsAutomaticDataOnNext(), mUpdateParamsOnError);
    }

    private void updatePauseFunction(){
        SkyDeviceRequestPauseRead request = new SkyDeviceRequestPauseRead();
        mService.request(request).subscribe(new UpdateParamsPauseDataOnNext(), mUpdateParamsOnError);
    }

    private void updateBoostFunction(){
        SkyDeviceRequestBoostRead request = new SkyDeviceRequestBoostRead();
        mService.request(request).subscribe(new UpdateParamsBoostDataOnNext(), mUpdateParamsOnError);
    }


    private void updateSlotData() {
    }

    private void updateSlotDataRead() {
    }

    private void updateClock() {
    }

    /**
     * Completion fires once the count reaches the target. For updateParams, the fifteenth reply
     * calls onNext and onCompleted. The check uses >=, so with a target of 1 any further reply
     * after the first also reaches this branch.
     */
    private void addNumberOfParamsUpdated() {
        mNumberOfParamsUpdated++;

        if (mNumberOfParamsUpdated >= mNumberOfParamsToUpdate) {
            mUpdateParamsSubscriber.onNext(null);
            mUpdateParamsSubscriber.onCompleted();
        }
    }

    /**
     * Stores five of the sensor fields. The light, reference, minimum-active, temperature and
     * error keys are not set by this handler and keep whatever value mParams already holds.
     */
    class UpdateParamsSensorDataOnNext implements Action1<SkyDeviceSensor> {
        @Override
        public void call(SkyDeviceSensor momentoResponseSensorData) {

            mParams.put(Param.SENSOR_DATA_TRIGGER1.getName(), momentoResponseSensorData.getTrigger1());
            mParams.put(Param.SENSOR_DATA_TRIGGER2.getName(), momentoResponseSensorData.getTrigger2());
            mParams.put(Param.SENSOR_DATA_HUMIDITY.getName(), momentoResponseSensorData.getHumidityLvl());
            mParams.put(Param.SENSOR_DATA_GAS_LVL.getName(), momentoResponseSensorData.getGasLvl());
            mParams.put(Param.SENSOR_DATA_FAN_SPEED.getName(), momentoResponseSensorData.getFanSpeed());

            addNumberOfParamsUpdated();
        }
    }

    /**
     * Boost time is stored under BOOST_FAN_TIME from getBoostMin, and programParams later casts it
     * to short.
     */
    class UpdateParamsBoostDataOnNext implements Action1<SkyDeviceBoost> {
        @Override
        public void call(SkyDeviceBoost momentoResponseSensorData) {

            mParams.put(Param.BOOST_ACTIVE.getName(), momentoResponseSensorData.getBoostActive());
            mParams.put(Param.BOOST_FAN_SPEED.getName(), momentoResponseSensorData.getFanSpeed());
            mParams.put(Param.BOOST_FAN_TIME.getName(), momentoResponseSensorData.getBoostMin());


            addNumberOfParamsUpdated();
        }
    }

    /**
     * The value stored here for PAUSE_TIME must be a Byte, because programParams casts it to byte
     * when the pause group is written back.
     */
    class UpdateParamsPauseDataOnNext implements Action1<SkyDevicePause> {
        @Override
        public void call(SkyDevicePause momentoResponseSensorData) {

            mParams.put(Param.PAUSE_ACTIVE.getName(), momentoResponseSensorData.getPauseActive());
            mParams.put(Param.PAUSE_TIME.getName(), momentoResponseSensorData.getPauseMin());


            addNumberOfParamsUpdated();
        }
    }

    /**
     * Stores four automatic-cycle fields, whose boxed types must match the byte and short casts in
     * programParams.
     */
    class UpdateParamsAutomaticDataOnNext implements Action1<SkyDeviceAutomatic> {
        @Override
        public void call(SkyDeviceAutomatic momentoResponseSensorData) {

            mParams.put(Param.AUTOMATIC_CYCLES_ACTIVE.getName(), momentoResponseSensorData.getAutomatictimeActive());
            mParams.put(Param.AUTOMATIC_CYCLES_TIME_HR.getName(), momentoResponseSensorData.getAutomaticHour());
            mParams.put(Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), momentoResponseSensorData.getAutomaticTimeMin());
            mParams.put(Param.AUTOMATIC_CYCLES_FANSPEED.getName(), momentoResponseSensorData.getFanSpeed());


            addNumberOfParamsUpdated();
        }
    }

    class UpdateParamsConstantOperationDataOnNext implements Action1<SkyDeviceConstantSpeed> {
        @Override
        public void call(SkyDeviceConstantSpeed momentoResponseSensorData) {

            mParams.put(Param.CONSTANT_OPERATION_ACTIVE.getName(), momentoResponseSensorData.getConstantOperationActive());
            mParams.put(Param.CONSTANT_OPERATION_FANSPEED.getName(), momentoResponseSensorData.getConstantOperationFanSpeed());


            addNumberOfParamsUpdated();
        }
    }

    /**
     * One reply fills all four presence and gas keys, which programParams writes back together.
     */
    class UpdateParamsPresenceAndGasDataOnNext implements Action1<SkyDevicePresenceGas> {
        @Override
        public void call(SkyDevicePresenceGas momentoResponseSensorData) {

            mParams.put(Param.PRESENCE_ACTIVE.getName(), momentoResponseSensorData.getPresenceActive());
            mParams.put(Param.PRESENCE_LEVEL.getName(), momentoResponseSensorData.getPresenceLvl());
            mParams.put(Param.PRESENCE_GAS_ACTIVE.getName(), momentoResponseSensorData.getGasActive());
            mParams.put(Param.PRESENCE_GAS_LEVEL.getName(), momentoResponseSensorData.getGasLvl());

            addNumberOfParamsUpdated();
        }
    }

    class UpdateParamsHumidityDataOnNext implements Action1<SkyDeviceHumidity> {
        @Override
        public void call(SkyDeviceHumidity momentoResponseSensorData) {

            mParams.put(Param.HUMIDITY_ACTIVE.getName(), momentoResponseSensorData.getHumidityActive());
            mParams.put(Param.HUMIDITY_LEVEL.getName(), momentoResponseSensorData.getHumidityLvl());
            mParams.put(Param.HUMIDITY_FAN_SPEED.getName(), momentoResponseSensorData.getFanSpeed());

            addNumberOfParamsUpdated();
        }
    }

    class UpdateParamsTimeDataOnNext implements Action1<SkyDeviceTime> {
        @Override
        public void call(SkyDeviceTime momentoResponseSensorData) {

            mParams.put(Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(), momentoResponseSensorData.getPresenceTimeMin());
            mParams.put(Param.TIME_FUNCTIONS_ACTIVE.getName(), momentoResponseSensorData.getTimeActive());
            mParams.put(Param.TIME_FUNCTIONS_TIME_MIN.getName(), momentoResponseSensorData.getTimeMin());
            mParams.put(Param.TIME_FUNCTIONS_FAN_SPEED.getName(), momentoResponseSensorData.getFanSpeed());

            addNumberOfParamsUpdated();
        }
    }

    /**
     * Handler used by every string read. The key is fixed at construction, so one instance is
     * created per request.
     */
    class UpdateParamsStringOnNext implements Action1<String> {
        private String name;

        public UpdateParamsStringOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(String value) {
            mParams.put(name, value);
            addNumberOfParamsUpdated();
        }
    }

    /**
     * Handler used by every integer read. Besides storing the value, it records it in totalSlots
     * when the key is "number_of_slots".
     */
    class UpdateParamsIntegerOnNext implements Action1<Integer> {
        private String name;
        private String totalSlotStr = "number_of_slots";

        public UpdateParamsIntegerOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(Integer value) {
            // The value is stored as an Integer. A later programParams that casts this key to byte
            // or short would need a differently boxed value.
            mParams.put(name, value);
            boolean resultOfComparison = name.equals(totalSlotStr);
            if(resultOfComparison){
                totalSlots = value;
            }
            addNumberOfParamsUpdated();
        }
    }
}
