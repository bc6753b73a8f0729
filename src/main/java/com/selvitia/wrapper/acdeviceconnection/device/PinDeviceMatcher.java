/*
 * Runs a PIN-based BLE match and then acts as a parameter store for the matched fan. matchDevice
 * resets state and starts a scan; the scan callback feeds devices to checkDevice one by one and
 * queues any that arrive while one is busy. Each check chains connect, PIN write, confirmation
 * read and description read, and falls back to continueCheck on any failure. The single mService
 * connection kept after a match is what readParam and programParam use, so parameter calls need a
 * successful match first, and finishMatching closes that connection. Reads land in mParams;
 * setParam edits wait in mUpdatedParams until programParams writes them.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;
import com.selvitia.wrapper.acdeviceconnection.service.BaseService;
import com.selvitia.wrapper.acdeviceconnection.service.CalimaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Finds the fan that accepts the given PIN, as MevDeviceMatcher does: scanned devices are checked
 * one at a time (connect, write the PIN, read the confirmation) and the first to confirm is
 * emitted with its fan description. Its factory-settings flag, mode and fan description can then
 * be read, changed and programmed. Subclasses name the characteristics of their family.
 */
public abstract class PinDeviceMatcher extends BaseDeviceMatcher {

    /**
     * Passed to BleScanner as its scan period; when the period ends, onScanComplete decides
     * whether the match failed.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Shared keys: subclasses map them to UUIDs in getUuids, and they are also the keys of mParams
     * and mUpdatedParams.
     */
    protected static final String PIN_CODE = "pin_code";
    protected static final String PIN_CONFIRMATION = "pin_confirmation";
    protected static final String FAN_DESCRIPTION = "fan_description";
    protected static final String FACTORY_SETTINGS_CHANGED = "factory_settings_changed";
    protected static final String MODE = "mode";

    private Context mContext;
    private BleScanner mBleScanner;
    private Subscriber<? super DeviceInfo> mBleScanSubscriber;
    private Subscriber<? super Void> mUpdateParamsSubscriber;
    private Subscriber<? super Void> mProgramParamsSubscriber;

    /**
     * Set only once a device's description has been emitted; emitNotFound checks it so that a scan
     * end arriving later does not report a failure.
     */
    private boolean mSuccess;
    private boolean mScanComplete;
    /**
     * Devices seen while another device is being checked, taken in arrival order by continueCheck.
     */
    private List<BluetoothDevice> mUncheckedDevices = new ArrayList<>();
    /**
     * True from checkDevice until continueCheck. Only one device is checked at a time because
     * mService and mDeviceInfo each hold a single device.
     */
    private boolean mIsCheckingDevice;
    private BaseService mService;
    /**
     * ConcurrentHashMap rejects null keys and values, so setParam with a null value throws.
     */
    private Map<String, Object> mParams = new ConcurrentHashMap<>();
    private Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();
    private DeviceInfo mDeviceInfo;
    private int mPin;
    /**
     * These counters and the subscriber fields are single slots, so starting another update or
     * program call before the previous one completes replaces them.
     */
    private int mNumberOfParamsToUpdate;
    private int mNumberOfParamsUpdated;
    private int mNumberOfParamsToProgram;
    private int mNumberOfParamsProgrammed;

    protected PinDeviceMatcher(Context context, List<String> nameFilters) {
        mContext = context;
        mBleScanner = BleScanner.createBleScanner(context, SCAN_PERIOD, mBleScanCallback, nameFilters);
    }

    /**
     * The service and characteristic UUIDs of the named parameter.
     */
    protected abstract String[] getUuids(String name);

    /**
     * The serial number is the PIN, as a decimal number.
     */
    @Override
    public Observable<DeviceInfo> matchDevice(final String serial) {
        return Observable.create(new Observable.OnSubscribe<DeviceInfo>() {
            @Override
            public void call(Subscriber<? super DeviceInfo> subscriber) {
                // parseInt throws on a non-decimal serial, before any state is reset. A serial of
                // "1234" gives mPin 1234, which is later written as an unsigned 32-bit value.
                mPin = Integer.parseInt(serial);
                // The flags and the queue are reset before the scan starts because its callbacks
                // read them at once.
                mIsMatching = true;
                mSuccess = false;
                mScanComplete = false;
                mIsCheckingDevice = false;
                mUncheckedDevices.clear();
                mBleScanSubscriber = subscriber;
                mBleScanner.scan();
            }
        });
    }

    @Override
    public Observable<Void> finishMatching() {
        // mService holds the last checked device, whether it matched or not; if no device was ever
        // checked, this returns an error.
        if (mService != null) {
            return mService.disconnect();
        }
        return Observable.error(new Exception("mService was null."));
    }

    private BleScanner.BleScanCallback mBleScanCallback = new BleScanner.BleScanCallback() {

        @Override
        public void onScan(BluetoothDevice device) {
            // When a check is busy the device is queued; contains keeps a device reported twice
            // from being queued twice.
            if (mIsCheckingDevice) {
                if (!mUncheckedDevices.contains(device)) {
                    mUncheckedDevices.add(device);
                }
            } else {
                checkDevice(device);
            }
        }

        @Override
        public void onScanComplete() {
            mScanComplete = true;
            // With a check in progress, the result is left to continueCheck, which reports not
            // found once the queue is empty.
            if (!mIsCheckingDevice) {
                emitNotFound();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mIsMatching = false;
            mBleScanSubscriber.onError(new Exception("Scan failed."));
        }
    };

    private void emitNotFound() {
        if (!mSuccess) {
            mIsMatching = false;
            mBleScanSubscriber.onError(new Exception("Scan complete with no devices found."));
        }
    }

    private void checkDevice(BluetoothDevice device) {
        mIsCheckingDevice = true;
        mDeviceInfo = new DeviceInfo();
        // Id and address both take the device address; the device type is a fixed string.
        mDeviceInfo.setId(device.getAddress());
        mDeviceInfo.setAddress(device.getAddress());
        mDeviceInfo.setName(device.getName());
        mDeviceInfo.setDeviceType("10");
        // A new service is created per candidate. A failed connect goes straight to continueCheck,
        // since there is nothing to disconnect.
        mService = new CalimaService(mContext, device.getAddress());

        mService.connect().subscribe(aVoid -> writePinCode(), throwable -> continueCheck());
    }

    private void writePinCode() {
        String[] uuids = getUuids(PIN_CODE);
        CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(uuids[0], uuids[1], mPin,
                BluetoothGattCharacteristic.FORMAT_UINT32);

        mService.request(request).subscribe(response -> readPinConfirmation(),
                throwable -> disconnectAndContinueCheck());
    }

    /**
     * A confirmation of 1 accepts the PIN: it is saved, the scan stops and the fan description
     * is read.
     */
    private void readPinConfirmation() {
        String[] uuids = getUuids(PIN_CONFIRMATION);
        mService.request(new CalimaRequestIntegerRead(uuids[0], uuids[1])).subscribe(integer -> {
            if (integer == 1) {
                SharedPreferencesManager.getInstance().setPincode(mPin);
                // Stopping the scan leaves any queued devices unchecked; this fan becomes the
                // result.
                mBleScanner.stop();
                readDeviceDescriptionAndEmit();
            } else {
                disconnectAndContinueCheck();
            }
        }, throwable -> disconnectAndContinueCheck());
    }

    private void readDeviceDescriptionAndEmit() {
        String[] uuids = getUuids(FAN_DESCRIPTION);
        // On success the connection stays open for the parameter methods. On failure it is closed
        // first, and the read error, not any disconnect error, goes to the subscriber.
        mService.request(new CalimaRequestStringRead(uuids[0], uuids[1])).subscribe(displayName -> {
            mDeviceInfo.setDisplayName(displayName);
            mSuccess = true;
            mIsMatching = false;
            mBleScanSubscriber.onNext(mDeviceInfo);
            mBleScanSubscriber.onCompleted();
        }, throwable -> mService.disconnect().subscribe(aVoid -> {
            mIsMatching = false;
            mBleScanSubscriber.onError(throwable);
        }, error -> {
            mIsMatching = false;
            mBleScanSubscriber.onError(throwable);
        }));
    }

    /**
     * Checks the next queued device; when none is left and the scan has ended, nothing matched.
     */
    private void continueCheck() {
        mIsCheckingDevice = false;
        // With the queue empty and the scan still running, nothing happens until the next onScan
        // or onScanComplete.
        if (!mUncheckedDevices.isEmpty()) {
            checkDevice(mUncheckedDevices.remove(0));
        } else if (mScanComplete) {
            emitNotFound();
        }
    }

    private void disconnectAndContinueCheck() {
        // Both outcomes continue the search, so a failed disconnect does not stall it.
        mService.disconnect().subscribe(aVoid -> continueCheck(), throwable -> continueCheck());
    }

    @Override
    public Object getParam(String name) {
        // A missing or null entry gives "" here but null from the typed getParam. Values passed to
        // setParam do not show here until they are programmed.
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            return mParams.get(name);
        } else {
            return "";
        }
    }

    @Override
    public <T> T getParam(String name, Class<T> type) {
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            // type.cast throws ClassCastException when the stored value is of another class, for
            // example when asking for String on a value read as an integer.
            return type.cast(mParams.get(name));
        } else {
            return null;
        }
    }

    /**
     * Kept until programParams writes it to the fan.
     */
    @Override
    public void setParam(String name, Object param) {
        // A second call for the same name replaces the earlier pending value.
        mUpdatedParams.put(name, param);
    }

    @Override
    public Observable<Void> updateParam(final String name) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;
                mNumberOfParamsUpdated = 0;
                // A single reply completes this call.
                mNumberOfParamsToUpdate = 1;
                readParam(name);
            }
        });
    }

    /**
     * Reads the factory-settings flag, the mode and the fan description; completes after the
     * third value.
     */
    @Override
    public Observable<Void> updateParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;
                mNumberOfParamsUpdated = 0;
                mNumberOfParamsToUpdate = 3;
                // The three reads go out back to back without waiting; paramUpdated counts the
                // replies in whatever order they arrive.
                readParam(FACTORY_SETTINGS_CHANGED);
                readParam(MODE);
                readParam(FAN_DESCRIPTION);
            }
        });
    }

    private void readParam(final String name) {
        String[] uuids = getUuids(name);
        // The fan description is read as text and every other key as an integer.
        if (FAN_DESCRIPTION.equals(name)) {
            mService.request(new CalimaRequestStringRead(uuids[0], uuids[1]))
                    .subscribe(value -> paramUpdated(name, value), mUpdateParamsOnError);
        } else {
            mService.request(new CalimaRequestIntegerRead(uuids[0], uuids[1]))
                    .subscribe(value -> paramUpdated(name, value), mUpdateParamsOnError);
        }
    }

    private void paramUpdated(String name, Object value) {
        mParams.put(name, value);
        mNumberOfParamsUpdated++;
        // Example: updateParams sets the target to 3, so the third reply, whatever its key,
        // completes the call. A failed read signals an error instead, and the count never reaches
        // the target.
        if (mNumberOfParamsUpdated >= mNumberOfParamsToUpdate) {
            mUpdateParamsSubscriber.onNext(null);
            mUpdateParamsSubscriber.onCompleted();
        }
    }

    /**
     * Reads mUpdateParamsSubscriber when the error arrives, so the error reaches the subscriber of
     * the latest update call.
     */
    private Action1<Throwable> mUpdateParamsOnError = throwable -> mUpdateParamsSubscriber.onError(throwable);

    /**
     * Writes every changed parameter: the fan description as text, the others as one byte.
     * Completes after the last write, at once when nothing changed.
     */
    @Override
    public Observable<Void> programParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mProgramParamsSubscriber = subscriber;
                mNumberOfParamsProgrammed = 0;
                // The size is taken before any write starts, and each success removes its entry,
                // which the concurrent map allows during the loop. With two pending edits, the
                // call completes after the second successful write.
                mNumberOfParamsToProgram = mUpdatedParams.size();
                if (mNumberOfParamsToProgram == 0) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                for (Map.Entry<String, Object> param : mUpdatedParams.entrySet()) {
                    programParam(param.getKey(), param.getValue());
                }
            }
        });
    }

    private void programParam(final String name, final Object value) {
        String[] uuids = getUuids(name);
        // Non-description values must be Integer for the (int) cast to succeed.
        Observable<CalimaResponseWrite> write = FAN_DESCRIPTION.equals(name) ?
                mService.request(new CalimaRequestStringWrite(uuids[0], uuids[1], (String) value)) :
                mService.request(new CalimaRequestIntegerWrite(uuids[0], uuids[1], (int) value,
                        BluetoothGattCharacteristic.FORMAT_UINT8));
        write.subscribe(response -> {
            // Success moves the value from pending to mParams, so getParam sees it without a
            // re-read. A failed write stays pending for the next programParams call.
            mUpdatedParams.remove(name);
            mParams.put(name, value);
            mNumberOfParamsProgrammed++;
            if (mNumberOfParamsProgrammed >= mNumberOfParamsToProgram) {
                mProgramParamsSubscriber.onNext(null);
                mProgramParamsSubscriber.onCompleted();
            }
        }, throwable -> mProgramParamsSubscriber.onError(throwable));
    }

    @Override
    public void discardParams() {
        // Only pending edits are dropped; values already read or programmed stay in mParams.
        mUpdatedParams.clear();
    }
}
