/*
 * Models a fan unit reached over Bluetooth LE through a CalimaService, keeping a local map of
 * parameter values keyed by the names in Param and a second map of edits waiting to be written.
 * connect() runs a chained sequence: service connection, then a PIN write, then a clock write, and
 * only the clock write's success completes the caller's Observable; any failure disconnects and
 * reports the error. updateParams() and updateParam() fire independent read requests whose reply
 * handlers store values into the map and bump a shared counter until it reaches the expected
 * count. setParam() stages edits, and programParams() folds them by characteristic UUID into one
 * chained write request, then commits them locally.
 */
package com.component.svara.acdeviceconnection.device;

import android.content.Context;

import com.component.svara.acdeviceconnection.request.MomentoRequestCalimaSyncWrite;
import com.component.svara.acdeviceconnection.request.MomentoRequestCloclWrite;
import com.component.svara.acdeviceconnection.request.MomentoRequestSensorDataRead;
import com.component.svara.acdeviceconnection.request.MomentoRequestSlotDataRead;
import com.component.svara.acdeviceconnection.request.MomentoRequestSlotDataWrite;
import com.component.svara.acdeviceconnection.request.MomentoResponseHeatLvl;
import com.component.svara.acdeviceconnection.request.MomentoResponseHeatLvlRead;
import com.component.svara.acdeviceconnection.request.MomentoResponseHeatLvlWrite;
import com.component.svara.acdeviceconnection.request.MomentoResponseSensorData;
import com.component.svara.acdeviceconnection.request.MomentoResponseSlotData;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class MomentoDevice extends BaseDevice {
    private static final String TAG = MomentoDevice.class.getSimpleName();

    public static final String TYPE = "10";

    private static final int TIMEOUT_SECONDS = 25;

    /**
     * Holds the subscriber of the most recent connect() subscription so the asynchronous PIN and
     * clock callbacks can finish it; a second subscription replaces it, and only the latest
     * subscriber is notified.
     */
    private Subscriber<? super Void> mConnectSubscriber;

    /**
     * Subscriber of the current updateParam()/updateParams() call, shared by every read reply
     * handler and by mUpdateParamsOnError.
     */
    private Subscriber<? super Void> mUpdateParamsSubscriber;

    /**
     * Number of successful reply callbacks that must arrive before the update subscriber is
     * completed: 1 for updateParam, 15 for updateParams.
     */
    private int mNumberOfParamsToUpdate;

    /**
     * Counts successful reply callbacks since the last update call; reset to 0 at the start of
     * each updateParam/updateParams subscription, so replies still in flight from an earlier call
     * also count toward the new one.
     */
    private int mNumberOfParamsUpdated;
    /**
     * numSlot and totalSlots drive the loop in UpdateParamsSlotDataReadOnNext; totalSlots is set
     * from the number_of_slots read, and numSlot keeps its value between calls because it lives on
     * the device object.
     */
    private int numSlot = 0;
    private int totalSlots;

    /**
     * Current parameter values keyed by Param name; a ConcurrentHashMap, so reply callbacks and
     * callers can read and write it without extra locking, but it rejects null keys and values
     * with NullPointerException.
     */
    private Map<String, Object> mParams;

    /**
     * Edits staged by setParam, waiting for programParams to send them or discardParams to drop
     * them.
     */
    private Map<String, Object> mUpdatedParams;

    /**
     * Written to the PIN characteristic right after every successful service connection.
     */
    private int mPinCode;

    /**
     * Each device gets its own CalimaService bound to the given address.
     */
    public MomentoDevice(Context context, String name, String address, int pinCode) {
        super(name, new CalimaService(context, address));

        mPinCode = pinCode;
        mParams = new ConcurrentHashMap<>();
        mUpdatedParams = new ConcurrentHashMap<>();

        // Seeds every Param name with Integer 0; setParam only accepts keys already present, so
        // this seeding is what lets every Param name be staged.
        for (Param param : Param.values()) {
            mParams.put(param.getName(), 0);
        }

    }

    @Override
    public Observable<Void> connect() {
        // Nothing happens until subscription: the subscriber is stored and the service connection
        // starts, and the chain mConnectOnNext -> mPinWriteOnNext -> mClockWriteOnNext carries
        // control to completion.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Stored before connecting, because every later step of the chain reports to this
                // field.
                mConnectSubscriber = (Subscriber<? super Void>) subscriber;
                // The flag is raised as soon as someone subscribes, before the link or PIN write
                // has succeeded; mConnectOnError lowers it again on failure.
                mIsConnected = true;

                //after the service is connected subscribe to the write PIN request and write the PIN
                // to CALIMA.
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
        // Clears the flag first, whatever the outcome of the service disconnect returned below.
        mIsConnected = false;

        return mService.disconnect();
    }

    @Override
    public Object getParam(String paramName) {
        // Absent names yield an empty string rather than null; paramName must be non-null, since
        // ConcurrentHashMap throws NullPointerException for null keys.
        if (!mParams.containsKey(paramName) || mParams.get(paramName) == null) {
            return "";
        }
        else {
            return mParams.get(paramName);
        }
    }

    @Override
    public <T> T getParam(String paramName, Class<T> clazz) {
        // clazz must match the stored type or clazz.cast throws ClassCastException; every entry
        // starts as Integer 0 from the constructor until a read reply replaces it.
        if (!mParams.containsKey(paramName) || mParams.get(paramName) == null) {
            return null;
        }
        else {
            return clazz.cast(mParams.get(paramName));
        }
    }

    @Override
    public void setParam(String paramName, Object paramValue) {
        // Names not seeded in the constructor, such as LocalParam names, are silently ignored; a
        // null paramValue throws NullPointerException from the concurrent map.
        if (mParams.containsKey(paramName)) {
            mUpdatedParams.put(paramName, paramValue);
        }
    }

    @Override
    public Observable<Void> updateParam(final String paramName) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Resets the shared counter and expects exactly one reply, so the first successful
                // read emits null and completes this subscriber.
                mUpdateParamsSubscriber = (Subscriber<? super Void>) subscriber;
                mNumberOfParamsUpdated = 0;
                mNumberOfParamsToUpdate = 1;

                // A name outside this chain, for example reset or number_of_slots, issues no
                // request, so the returned Observable never emits or completes.
                if (paramName.equals(Param.DEVICE_NAME.getName())) {
                    updateDeviceName();
                } else if (paramName.equals(Param.APPEARANCE.getName())) {
                    updateAppearance();
                } else if (paramName.equals(Param.MANUFACTURER_NAME.getName())) {
                    updateManufacturerName();
                } else if (paramName.equals(Param.MODEL_NUMBER.getName())) {
                    updateModelNumber();
                } else if (paramName.equals(Param.SERIAL_NUMBER.getName())) {
                    updateSerialNumber();
                } else if (paramName.equals(Param.HARDWARE_REVISION.getName())) {
                    updateHardwareRevision();
                } else if (paramName.equals(Param.SOFTWARE_REVISION.getName())) {
                    updateSoftwareRevision();
                } else if (paramName.equals(Param.FAN_DESCRIPTION.getName())) {
                    updateFanDescription();
                } else if (paramName.equals(Param.STATUS.getName())) {
                    updateStatus();
                } else if (paramName.equals(Param.FACTORY_SETTINGS_CHANGED.getName())) {
                    updateFactorySettingsChanged();
                } else if (paramName.equals(Param.MODE.getName())) {
                    updateMode();
                }
                else if (paramName.equals(Param.HEATING_LEVEL.getName())) {
                    updateHeatLvl();
                } else if (paramName.equals(Param.SENSOR_DATA_BUTTON.getName())) {
                    updateSensorData();
                }
            }
        });
    }

    @Override
    public Observable<Void> updateParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                // Before reading, the slot-deleted data in Control is cleared and the stored
                // paired flag is set to false.
                Control.getInstance().clearSlotDeletedData();
                SharedPreferencesManager.getInstance().setDevicePairedCalima(false);

                mUpdateParamsSubscriber = (Subscriber<? super Void>) subscriber;
                mNumberOfParamsUpdated = 0;
                // Matches the fifteen update calls below; each of them adds one to the counter, so
                // the subscriber completes once all fifteen have counted or errors on the first
                // failed read.
                mNumberOfParamsToUpdate = 15;

                updateDeviceName();
                updateAppearance();
                System.out.print("slt updateAppearance");

                // Unlike the other calls, updateSlotData counts itself immediately after queuing
                // its reads instead of waiting for a reply.
                updateSlotData();
                updateHardwareRevision();
                updateSoftwareRevision();
                updateManufacturerName();
                updateModelNumber();
                updateSerialNumber();
                updateSensorData();
                updateHeatLvl();
                updateFanDescription();
                updateStatus();
                updateFactorySettingsChanged();
                updateMode();
                updateNumberOfSlots();

            }
        });
    }

    @Override
    public Observable<Void> programParams() {

        // One-element arrays act as per-call flags, one per write group; each call starts them all
        // false, so flags never carry over between calls.
        final boolean[] fanDescriptionUpdated = {false};
        final boolean[] modeUpdated = {false};
        final boolean[] heatLvlUpdated = {false};

        final boolean[] calimaSynUpdated = {false};
        final boolean[] slotDataUpdated = {false};
        final boolean[] updatedClock = {false};
        final boolean[] sensorDataUpdated = {false};
        final boolean[] isSlotDataReadUpdated = {false};

        final boolean[] isResetUpdated = {false};


        // Only staged entries are considered; values already in mParams are sent only as fill-ins
        // for a group that has at least one staged member.
        if (!mUpdatedParams.isEmpty()) {

            for (Map.Entry<String, Object> entry : mUpdatedParams.entrySet()) {

                // Each staged key matches exactly one constant, because setParam only stores names
                // seeded from Param; the match then dispatches on the constant's characteristic
                // UUID.
                for (Param phaseIIlParam : Param.values()) {
                    if (phaseIIlParam.getName().equals(entry.getKey())) {
                        // Several names share one characteristic, so their flags collapse: staging
                        // slot_data_starthour and slot_data_endhour both hit the slot
                        // characteristic, raising one flag and producing a single slot write.
                        // Characteristics with no case here, such as device_name or status,
                        // produce no request but are still copied into mParams below.
                        switch (phaseIIlParam.getCharacteristicUuid()) {
                            case "b85fa07a-9382-4838-871c-81d045dcc2ff":
                                //fan description
                                if (!fanDescriptionUpdated[0]) {
                                    fanDescriptionUpdated[0] = true;
                                }
                                break;

                            case "7543050e-d8c7-11e6-88f3-8fb4792b4153":
                                //mode
                                if (!modeUpdated[0]) {
                                    modeUpdated[0] = true;
                                }
                                break;

                            case "75430503-d8c7-11e6-88f3-8fb4792b4153":
                                //Heat lvl update
                                if (!heatLvlUpdated[0]) {
                                    heatLvlUpdated[0] = true;
                                }
                                break;

                            case "7543050b-d8c7-11e6-88f3-8fb4792b4153":
                                //Calima clock
                                if (!updatedClock[0]) {
                                    updatedClock[0] = true;
                                }
                                break;
                            case "75430504-d8c7-11e6-88f3-8fb4792b4153":
                                //calima synchronization
                                if (!calimaSynUpdated[0]) {
                                    calimaSynUpdated[0] = true;
                                }
                                break;
                            case "75430508-d8c7-11e6-88f3-8fb4792b4153":
                                //slot data write
                                if (!slotDataUpdated[0]) {
                                    slotDataUpdated[0] = true;
                                }
                                break;
                            case "7543050c-d8c7-11e6-88f3-8fb4792b4153":
                                //Reset
                                if (!isResetUpdated[0]) {
                                    isResetUpdated[0] = true;
                                }
                                break;
                            case "7543050311-d8c7-11e6-88f3-8fb4792b4153":
                                //slot data read
                                if (!isSlotDataReadUpdated[0]) {
                                    isSlotDataReadUpdated[0] = true;
                                }
                                break;

                            //Sensor Read
                            case "528b80e8-c47a-4c0a-bdf1-916a7748f412":
                                if (!sensorDataUpdated[0]) {
                                    sensorDataUpdated[0] = true;
                                }
                                break;
                        }
                    }
                }
            }

            // Requests are appended in a fixed order (fan description, mode, heat level, sync,
            // slot, reset) regardless of the map's iteration order.
            List<BaseRequest> requestChain = new ArrayList<>();

            if (fanDescriptionUpdated[0]) {
                // A staged value wins over the current one: after setParam("fan_description", "x")
                // the write sends "x", otherwise it resends the value already held in mParams. The
                // value found must be a String for this cast to succeed.
                String fandesc = (String) (mUpdatedParams.containsKey(Param.FAN_DESCRIPTION.getName()) ? mUpdatedParams.get(
                        Param.FAN_DESCRIPTION.getName()) : mParams.get(Param.FAN_DESCRIPTION.getName()));

                requestChain.add(
                        new CalimaRequestStringWrite(
                                Param.FAN_DESCRIPTION.getServiceUuid(),
                                Param.FAN_DESCRIPTION.getCharacteristicUuid(),
                                fandesc
                        )
                );

            }

            // The cast to int unboxes through Integer, so the mode value must be stored as an
            // Integer.
            if (modeUpdated[0]) {
                int mode = (int) (mUpdatedParams.containsKey(Param.MODE.getName()) ? mUpdatedParams.get(
                        Param.MODE.getName()) : mParams.get(Param.MODE.getName()));
                requestChain.add(
                        new CalimaRequestIntegerWrite(
                                Param.MODE.getServiceUuid(),
                                Param.MODE.getCharacteristicUuid(),
                                mode,
                                17
                        )
                );

            }


            if (heatLvlUpdated[0]) {
                // Casting an Object to byte unboxes through Byte, so heating_level must have been
                // staged or read as a Byte, not an Integer.
                byte hLvl = (byte) (mUpdatedParams.containsKey(Param.HEATING_LEVEL.getName()) ? mUpdatedParams.get(
                        Param.HEATING_LEVEL.getName()) : mParams.get(Param.HEATING_LEVEL.getName()));
                requestChain.add(
                        new MomentoResponseHeatLvlWrite(
                                hLvl
                        )
                );
            }


            // Slot reads are not part of the chain: Control's data is cleared and the 28 reads are
            // issued at once, before the chained writes are sent.
            if (isSlotDataReadUpdated[0]) {
                Control.getInstance().clearData();
                updateSlotDataRead();

            }

            //Sync for calima
            if (calimaSynUpdated[0]) {

                // The five sync fields share one characteristic, so staging any one of them writes
                // all five, taking the others from mParams; the byte fields must be Byte, the
                // address and PIN byte arrays, and the RSSI an Integer.
                byte calimaSyncActiv = (byte) (mUpdatedParams.containsKey(Param.CALIMA_SYNC_ACTIVATED.getName()) ? mUpdatedParams.get(
                        Param.CALIMA_SYNC_ACTIVATED.getName()) : mParams.get(Param.CALIMA_SYNC_ACTIVATED.getName()));

                byte[] calimaSynbtaddbyte = (byte[]) (mUpdatedParams.containsKey(Param.CALIMA_SYNC_BT_ADD.getName()) ? mUpdatedParams.get(
                        Param.CALIMA_SYNC_BT_ADD.getName()) : mParams.get(Param.CALIMA_SYNC_BT_ADD.getName()));

                byte calimaSynstatus = (byte) (mUpdatedParams.containsKey(Param.CALIMA_SYNC_STATUS.getName()) ? mUpdatedParams.get(
                        Param.CALIMA_SYNC_STATUS.getName()) : mParams.get(Param.CALIMA_SYNC_STATUS.getName()));

                int calimaSynrssi = (int) (mUpdatedParams.containsKey(Param.CALIMA_SYNC_RSSI.getName()) ? mUpdatedParams.get(
                        Param.CALIMA_SYNC_RSSI.getName()) : mParams.get(Param.CALIMA_SYNC_RSSI.getName()));

                byte[] calimaSynPin = (byte[]) (mUpdatedParams.containsKey(Param.CALIMA_SYNC_PINCODE.getName()) ? mUpdatedParams.get(
                        Param.CALIMA_SYNC_PINCODE.getName()) : mParams.get(Param.CALIMA_SYNC_PINCODE.getName()));


                requestChain.add(
                        new MomentoRequestCalimaSyncWrite(
                                calimaSyncActiv,
                                calimaSynbtaddbyte,
                                calimaSynstatus,
                                calimaSynrssi,
                                calimaSynPin
                        )
                );

            }

            //Slot
            if (slotDataUpdated[0]) {
                // All seven slot fields share one characteristic, so one staged change writes the
                // whole slot, filling the rest from mParams; each value must be a Byte because the
                // cast unboxes through Byte.
                byte getSlotNum = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_SLOTNUM.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_SLOTNUM.getName()) : mParams.get(Param.SLOT_DATA_SLOTNUM.getName()));

                byte getActive = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_ACTIVE.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_ACTIVE.getName()) : mParams.get(Param.SLOT_DATA_ACTIVE.getName()));

                byte getWeekdays = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_WEEKDAYS.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_WEEKDAYS.getName()) : mParams.get(Param.SLOT_DATA_WEEKDAYS.getName()));

                byte strHour = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_STARTHOUR.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_STARTHOUR.getName()) : mParams.get(Param.SLOT_DATA_STARTHOUR.getName()));

                byte strMin = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_STARTMIN.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_STARTMIN.getName()) : mParams.get(Param.SLOT_DATA_STARTMIN.getName()));

                byte endHour = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_ENDHOUR.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_ENDHOUR.getName()) : mParams.get(Param.SLOT_DATA_ENDHOUR.getName()));

                // The end minute is read from the slot_data_visible entry, which
                // UpdateParamsSlotDataReadOnNext fills from getEndMin, so the read and write sides
                // use the same key for that field.
                byte endMin = (byte) (mUpdatedParams.containsKey(Param.SLOT_DATA_VISIBLE.getName()) ? mUpdatedParams.get(
                        Param.SLOT_DATA_VISIBLE.getName()) : mParams.get(Param.SLOT_DATA_VISIBLE.getName()));

                requestChain.add(
                        new MomentoRequestSlotDataWrite(
                                getSlotNum,
                                getActive,
                                getWeekdays,
                                strHour,
                                strMin,
                                endHour,
                                endMin
                        )
                );

            }

            //Reset
            if (isResetUpdated[0]) {

                // A staged reset value must be a Byte; it is widened to int for the integer write
                // below.
                byte reset = (byte) (mUpdatedParams.containsKey(Param.RESET.getName()) ? mUpdatedParams.get(
                        Param.RESET.getName()) : mParams.get(Param.RESET.getName()));

                requestChain.add(
                        new CalimaRequestIntegerWrite(
                                Param.RESET.getServiceUuid(),
                                Param.RESET.getCharacteristicUuid(),
                                reset,
                                17
                        )
                );
            }



            // Staged values are committed locally before the device confirms the writes, so
            // getParam shows them even if the request later fails.
            mParams.putAll(mUpdatedParams);

            // Clearing here means a second call with nothing newly staged takes the
            // Observable.just(null) path.
            mUpdatedParams.clear();
            // Each emission of the chained request is mapped to null, so callers see only Void
            // signals, completion or the service's error.
            return mService.request(requestChain).map(new Func1<Object, Void>() {
                @Override
                public Void call(Object o) {
                    return null;
                }
            });
        }

        // With nothing staged the service is not touched; the Observable emits a single null and
        // completes.
        return Observable.just(null);
    }

    @Override
    public void discardParams() {
        // Drops staged edits only; values already committed to mParams stay as they are.
        mUpdatedParams.clear();
    }

    @Override
    public Observable<Void> writeConfig(String config, String value) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<String> readConfig(String config) {
        return Observable.error(new Exception("Not implemented."));
    }

    private void updateDeviceName() {
        CalimaRequestStringRead deviceNameReq = new CalimaRequestStringRead(
                Param.DEVICE_NAME.getServiceUuid(), Param.DEVICE_NAME.getCharacteristicUuid());

        // Pattern shared by the string and integer readers below: one read request, a handler that
        // stores the reply under the Param name and counts it, and mUpdateParamsOnError for
        // failures.
        mService.request(deviceNameReq).subscribe(new UpdateParamsStringOnNext(Param.DEVICE_NAME.getName()), mUpdateParamsOnError);

    }

    private void updateClock() {

    }

    private void updateHeatLvl() {
        // The read object is itself the request; its reply goes to UpdateParamsHeatOnNext, which
        // stores it under heating_level.
        MomentoResponseHeatLvlRead heatLvl = new MomentoResponseHeatLvlRead();

        mService.request(heatLvl).subscribe(new UpdateParamsHeatOnNext(), mUpdateParamsOnError);

    }

    private void updateAppearance() {
        CalimaRequestStringRead appearanceReq = new CalimaRequestStringRead(
                Param.APPEARANCE.getServiceUuid(), Param.APPEARANCE.getCharacteristicUuid());
        mService.request(appearanceReq).subscribe(new UpdateParamsStringOnNext(Param.APPEARANCE.getName()), mUpdateParamsOnError);
    }

    private void updateManufacturerName() {
        CalimaRequestStringRead manufacturerReq = new CalimaRequestStringRead(
                Param.MANUFACTURER_NAME.getServiceUuid(), Param.MANUFACTURER_NAME.getCharacteristicUuid());
        mService.request(manufacturerReq).subscribe(new UpdateParamsStringOnNext(Param.MANUFACTURER_NAME.getName()), mUpdateParamsOnError);
    }

    private void updateModelNumber() {
        CalimaRequestStringRead modelNumberReq = new CalimaRequestStringRead(
                Param.MODEL_NUMBER.getServiceUuid(), Param.MODEL_NUMBER.getCharacteristicUuid());
        mService.request(modelNumberReq).subscribe(new UpdateParamsStringOnNext(Param.MODEL_NUMBER.getName()), mUpdateParamsOnError);
    }

    private void updateSerialNumber() {
        CalimaRequestStringRead serialNumberReq = new CalimaRequestStringRead(
                Param.SERIAL_NUMBER.getServiceUuid(), Param.SERIAL_NUMBER.getCharacteristicUuid());
        mService.request(serialNumberReq).subscribe(new UpdateParamsStringOnNext(Param.SERIAL_NUMBER.getName()), mUpdateParamsOnError);
    }

    private void updateHardwareRevision() {
        CalimaRequestStringRead hardwareRevisionReq = new CalimaRequestStringRead(
                Param.HARDWARE_REVISION.getServiceUuid(), Param.HARDWARE_REVISION.getCharacteristicUuid());
        mService.request(hardwareRevisionReq).subscribe(new UpdateParamsStringOnNext(Param.HARDWARE_REVISION.getName()), mUpdateParamsOnError);
    }

    private void updateSoftwareRevision() {
        CalimaRequestStringRead softwareRevisionReq = new CalimaRequestStringRead(
                Param.SOFTWARE_REVISION.getServiceUuid(), Param.SOFTWARE_REVISION.getCharacteristicUuid());
        mService.request(softwareRevisionReq).subscribe(new UpdateParamsStringOnNext(Param.SOFTWARE_REVISION.getName()), mUpdateParamsOnError);
    }

    private void updateFanDescription() {
        CalimaRequestStringRead fanDescriptionReq = new CalimaRequestStringRead(
                Param.FAN_DESCRIPTION.getServiceUuid(), Param.FAN_DESCRIPTION.getCharacteristicUuid());
        mService.request(fanDescriptionReq).subscribe(new UpdateParamsStringOnNext(Param.FAN_DESCRIPTION.getName()), mUpdateParamsOnError);
    }

    private void updateStatus()
    {
        CalimaRequestIntegerRead statusReq = new CalimaRequestIntegerRead(
                Param.STATUS.getServiceUuid(), Param.STATUS.getCharacteristicUuid());
        // Integer replies go through UpdateParamsIntegerOnNext, which also updates totalSlots when
        // the name is number_of_slots.
        mService.request(statusReq).subscribe(new UpdateParamsIntegerOnNext(Param.STATUS.getName()), mUpdateParamsOnError);
    }

    private void updateSensorData() {
        MomentoRequestSensorDataRead sensorDataReq = new MomentoRequestSensorDataRead();

        // One request returns all sensor fields; UpdateParamsSensorDataOnNext spreads them over
        // five entries and counts the reply once.
        mService.request(sensorDataReq).subscribe(new UpdateParamsSensorDataOnNext(), mUpdateParamsOnError);
    }

    private void updateFactorySettingsChanged() {
        CalimaRequestIntegerRead factorySettingsChangedReq = new CalimaRequestIntegerRead(
                Param.FACTORY_SETTINGS_CHANGED.getServiceUuid(), Param.FACTORY_SETTINGS_CHANGED.getCharacteristicUuid());
        mService.request(factorySettingsChangedReq).subscribe(new UpdateParamsIntegerOnNext(Param.FACTORY_SETTINGS_CHANGED.getName()), mUpdateParamsOnError);
    }

    private void updateMode() {
        CalimaRequestIntegerRead modeReq = new CalimaRequestIntegerRead(
                Param.MODE.getServiceUuid(), Param.MODE.getCharacteristicUuid());
        mService.request(modeReq).subscribe(new UpdateParamsIntegerOnNext(Param.MODE.getName()), mUpdateParamsOnError);
    }

    private void updateNumberOfSlots() {
        CalimaRequestIntegerRead modeReq = new CalimaRequestIntegerRead(
                Param.NUMBER_OF_SLOTS.getServiceUuid(), Param.NUMBER_OF_SLOTS.getCharacteristicUuid());
        // Its reply sets totalSlots as well as the number_of_slots entry, through the name check
        // in UpdateParamsIntegerOnNext.
        mService.request(modeReq).subscribe(new UpdateParamsIntegerOnNext(Param.NUMBER_OF_SLOTS.getName()), mUpdateParamsOnError);
    }

    private void updateSlotData() {

        MomentoRequestSlotDataRead slotDataReq = new MomentoRequestSlotDataRead();
        int cnt = 0;
        // Issues 28 requests through the same request object without waiting between them; the
        // replies are not stored here.
        while (cnt < 28) {
            // responses and errors are ignored here
            mService.request(slotDataReq)
                    .subscribe(momentoResponseSlotData -> {
                    }, error -> {
                    });
            cnt++;
        }
        // Counts as one of the fifteen expected updates as soon as the reads are queued, whether
        // or not any reply arrives.
        addNumberOfParamsUpdated();
    }

    private void updateSlotDataRead() {

        MomentoRequestSlotDataRead slotDataReq = new MomentoRequestSlotDataRead();
        int cnt = 0;
        // Same 28 reads as updateSlotData but without touching the update counter, because
        // programParams calls it outside any update subscription.
        while (cnt < 28) {
            // responses and errors are ignored here
            mService.request(slotDataReq)
                    .subscribe(momentoResponseSlotData -> {
                    }, error -> {
                    });
            cnt++;
        }
    }

    //Slot Callback
    class UpdateParamsSlotDataReadOnNext implements Action1<MomentoResponseSlotData> {
        @Override
        public void call(MomentoResponseSlotData momentoResponseSlotData) {

                // Trace with totalSlots 3 and numSlot 0: three passes, each storing the same
                // response's fields and calling updateSlotData, leaving numSlot at 3 so later
                // replies skip the loop until numSlot changes.
                while(numSlot < totalSlots) {
                    ++numSlot;

                    mParams.put(Param.SLOT_DATA_SLOTNUM.getName(), momentoResponseSlotData.getSlotNum());
                    mParams.put(Param.SLOT_DATA_ACTIVE.getName(), momentoResponseSlotData.getActive());
                    mParams.put(Param.SLOT_DATA_WEEKDAYS.getName(), momentoResponseSlotData.getWeekdays());
                    mParams.put(Param.SLOT_DATA_STARTHOUR.getName(), momentoResponseSlotData.getStrHour());
                    mParams.put(Param.SLOT_DATA_STARTMIN.getName(), momentoResponseSlotData.getStrMin());
                    mParams.put(Param.SLOT_DATA_ENDHOUR.getName(), momentoResponseSlotData.getEndHour());
                    mParams.put(Param.SLOT_DATA_VISIBLE.getName(), momentoResponseSlotData.getEndMin());

                    // Each pass also adds one to the update counter through updateSlotData.
                    updateSlotData(); //call it again to load further slots
                }
            // The reply itself counts once more after the loop, even when the loop did not run.
            addNumberOfParamsUpdated();
        }
    }

    private void addNumberOfParamsUpdated() {
        ++mNumberOfParamsUpdated;

        // Uses >= so reaching or passing the target fires; with updateParams the fifteenth
        // successful reply emits null and completes the subscriber.
        if (mNumberOfParamsUpdated >= mNumberOfParamsToUpdate) {
            mUpdateParamsSubscriber.onNext(null);
            mUpdateParamsSubscriber.onCompleted();
        }
    }

    private Action1<Throwable> mUpdateParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // A single failed read errors the whole update subscriber; other reads already issued
            // keep running and storing their replies.
            mUpdateParamsSubscriber.onError(throwable);
        }
    };

    private Action1<Void> mConnectOnNext = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // Second step of connect: runs only after the service connection succeeds; success
            // moves to the clock write, and failure goes to mConnectOnError.
            CalimaRequestIntegerWrite pinWrite = new CalimaRequestIntegerWrite(
                    Param.PIN_CODE.getServiceUuid(), Param.PIN_CODE.getCharacteristicUuid(), mPinCode, 20);

            mService.request(pinWrite).subscribe(mPinWriteOnNext, mConnectOnError);
        }
    };

    private Action1<CalimaResponseWrite> mPinWriteOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite calimaResponseWrite) {
            //after the PIN is written successfully write the clock to CALIMA.
            Calendar calendar = Calendar.getInstance();

            // Calendar numbers days Sunday=1 through Saturday=7; the adjustment below maps them to
            // Monday=1 through Sunday=7.
            int day = calendar.get(Calendar.DAY_OF_WEEK);

            //decrement by 1 as Android starts weeks from Sunday but we use weeks start with Monday
            day -= 1;

            // Worked example: Wednesday is 4 and becomes 3, while Sunday is 1, drops to 0 and is
            // wrapped to 7.
            if (day == 0) {
                day = 7;
            }

            // Hour (0-23), minute and second (0-59) all fit in a byte, so the casts lose nothing.
            MomentoRequestCloclWrite clockWrite = new MomentoRequestCloclWrite(
                    (byte) day,
                    (byte) calendar.get(Calendar.HOUR_OF_DAY),
                    (byte) calendar.get(Calendar.MINUTE),
                    (byte) calendar.get(Calendar.SECOND));

            mService.request(clockWrite).subscribe(mClockWriteOnNext, mConnectOnError);
        }
    };

    private Action1<CalimaResponseWrite> mClockWriteOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite calimaResponseWrite) {
            //after the clock was written successfully notify that it is completed.
            mConnectSubscriber.onNext(null);
            // This is the only place connect() completes; the caller's Observable emits one null
            // and then completes after PIN and clock have both been written.
            mConnectSubscriber.onCompleted();
        }
    };

    private Action1<Throwable> mConnectOnError = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            // Shared failure path for the service connection, PIN write and clock write; the flag
            // is cleared before tearing down the link.
            mIsConnected = false;

            if (mService != null) {
                // The original throwable is reported whether the disconnect succeeds or fails; the
                // disconnect's own error is discarded.
                mService.disconnect().subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mConnectSubscriber.onError(throwable);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable1) {
                        mConnectSubscriber.onError(throwable);
                    }
                });
            }
            else {
                mConnectSubscriber.onError(throwable);
            }


        }
    };

    /**
     * Each constant binds the key used in mParams to a GATT service and characteristic UUID;
     * constants sharing a characteristic (the sensor, slot and sync groups) are read or written
     * together as one unit.
     */
    public enum Param {
        /**
         * The device-information entries use 16-bit Bluetooth SIG assigned numbers expanded onto
         * the base UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
         */
        DEVICE_NAME(
                "device_name",
                "00001800-0000-1000-8000-00805f9b34fb",
                "00002a00-0000-1000-8000-00805f9b34fb"),
        APPEARANCE(
                "appearance",
                "00001800-0000-1000-8000-00805f9b34fb",
                "00002a01-0000-1000-8000-00805f9b34fb"),
        MANUFACTURER_NAME(
                "manufacturer_name",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a29-0000-1000-8000-00805f9b34fb"),
        MODEL_NUMBER(
                "model_number",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a24-0000-1000-8000-00805f9b34fb"),
        SERIAL_NUMBER(
                "serial_number",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a25-0000-1000-8000-00805f9b34fb"),
        HARDWARE_REVISION(
                "hardware_revision",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a27-0000-1000-8000-00805f9b34fb"),
        SOFTWARE_REVISION(
                "software_revision",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a28-0000-1000-8000-00805f9b34fb"),
        PIN_CODE(
                "pin_code",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "4cad343a-209a-40b7-b911-4d9b3df569b2"),
        PIN_CONFIRMATION(
                "pin_confirmation",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1"),
        FAN_DESCRIPTION(
                "fan_description",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        /**
         * Shares FAN_DESCRIPTION's characteristic, so in programParams a staged ble_address raises
         * the fan-description write, which sends the fan_description value.
         */
        BLE_ADDRESS(
                "ble_address",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        STATUS(
                "status",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "25a824ad-3021-4de9-9f2f-60cf8d17bded"),
        /**
         * All five sensor entries share one characteristic; a single sensor read fills them
         * together, and sensor_data_button is the name updateParam dispatches on.
         */
        SENSOR_DATA_BUTTON(
                "sensor_data_button",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_FREQUENCY(
                "sensor_data_frequency",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_TRIGGERS(
                "sensor_data_triggers",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_TEMPERATURE(
                "sensor_data_temperature",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "528b80e8-c47a-4c0a-bdf1-916a7748f412"),
        SENSOR_DATA_CALIMA_SYNC(
                "sensor_data_calima_sync",
                "1a46a853-e5ed-4696-bac0-70e346884a26",
                "528b80e8-c47a-4c0a-bdf1-916a7748f412"),

        /**
         * The seven slot entries share one characteristic, so programParams writes them as one
         * slot request.
         */
        SLOT_DATA_SLOTNUM(
                "slot_data_slotnum",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_ACTIVE(
                "slot_data_active",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_WEEKDAYS(
                "slot_data_weekdays",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_STARTHOUR(
                "slot_data_starthour",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_STARTMIN(
                "slot_data_startmin",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_ENDHOUR(
                "slot_data_endhour",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),
        SLOT_DATA_VISIBLE(
                "slot_data_visible",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430508-d8c7-11e6-88f3-8fb4792b4153"),

        //Sync
        CALIMA_SYNC_ACTIVATED(
                "calima_sync_activated",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430504-d8c7-11e6-88f3-8fb4792b4153"),
        CALIMA_SYNC_BT_ADD(
                "calima_sync_bt_add",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430504-d8c7-11e6-88f3-8fb4792b4153"),
        CALIMA_SYNC_STATUS(
                "calima_sync_status",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430504-d8c7-11e6-88f3-8fb4792b4153"),
        CALIMA_SYNC_RSSI(
                "calima_sync_rssi",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430504-d8c7-11e6-88f3-8fb4792b4153"),
        CALIMA_SYNC_PINCODE(
                "calima_sync_pincode",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430504-d8c7-11e6-88f3-8fb4792b4153"),

        /**
         * Its characteristic string matches the programParams case that clears Control's data and
         * reissues the slot reads instead of adding a write.
         */
        SLOT_DATA_UPDATE(
                "slot_data_update",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "7543050311-d8c7-11e6-88f3-8fb4792b4153"),

        FACTORY_SETTINGS_CHANGED(
                "factory_settings_changed",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430501-d8c7-11e6-88f3-8fb4792b4153"),

        /**
         * This name must equal the literal checked in UpdateParamsIntegerOnNext for totalSlots to
         * be set from its read.
         */
        NUMBER_OF_SLOTS("number_of_slots",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430506-d8c7-11e6-88f3-8fb4792b4153"),

        HEATING_LEVEL(
                "heating_level",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430503-d8c7-11e6-88f3-8fb4792b4153"),

        MODE(
                "mode",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "7543050e-d8c7-11e6-88f3-8fb4792b4153"),

        RESET(
                "reset",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "7543050c-d8c7-11e6-88f3-8fb4792b4153");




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
     * These names are never seeded into mParams, so setParam ignores them and getParam returns an
     * empty string for them.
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

    /**
     * Stores an integer reply under its Param name and counts it toward the current update.
     */
    class UpdateParamsIntegerOnNext implements Action1<Integer> {
        private String name;
        private  String totalSlotStr ="number_of_slots";

        public UpdateParamsIntegerOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(Integer integer) {
            mParams.put(name, integer);
            // Compared with a literal rather than the constant; if NUMBER_OF_SLOTS is renamed
            // without this string, totalSlots stops following the device.
            boolean reC =  name.equals(totalSlotStr);
            if(reC)
            {
                totalSlots = (int) integer;
            }

            addNumberOfParamsUpdated();
        }
    }

    /**
     * Stores a string reply under its Param name and counts it toward the current update.
     */
    class UpdateParamsStringOnNext implements Action1<String> {
        private String name;

        public UpdateParamsStringOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(String s) {
            mParams.put(name, s);

            addNumberOfParamsUpdated();
        }
    }

    /**
     * Stores the value from gethumidityLevel under heating_level and counts the reply once.
     */
    class UpdateParamsHeatOnNext implements Action1<MomentoResponseHeatLvl> {

        @Override
        public void call(MomentoResponseHeatLvl momentoResponseHeatLvl) {
            mParams.put(Param.HEATING_LEVEL.getName(), momentoResponseHeatLvl.gethumidityLevel());

            addNumberOfParamsUpdated();
        }
    }

    /**
     * One sensor reply fills five entries but counts as a single update toward the target.
     */
    class UpdateParamsSensorDataOnNext implements Action1<MomentoResponseSensorData> {

        @Override
        public void call(MomentoResponseSensorData momentoResponseSensorData) {
            mParams.put(Param.SENSOR_DATA_BUTTON.getName(), momentoResponseSensorData.getbutton());
            mParams.put(Param.SENSOR_DATA_FREQUENCY.getName(), momentoResponseSensorData.getfrequency());
            mParams.put(Param.SENSOR_DATA_TRIGGERS.getName(), momentoResponseSensorData.gettrigger());
            mParams.put(Param.SENSOR_DATA_TEMPERATURE.getName(), momentoResponseSensorData.gettemperature());
            mParams.put(Param.SENSOR_DATA_CALIMA_SYNC.getName(), momentoResponseSensorData.getcalimaSync());
            addNumberOfParamsUpdated();
        }
    }

}
