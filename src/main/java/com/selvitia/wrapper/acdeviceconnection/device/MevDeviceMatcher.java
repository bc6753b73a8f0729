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
import rx.schedulers.Schedulers;

/**
 * Finds the device that accepts the given PIN. Scanned devices are checked one at a time: connect,
 * write the PIN, read the confirmation. Devices seen during a check are queued, and the first
 * device to confirm is emitted.
 */
public class MevDeviceMatcher extends BaseDeviceMatcher {

    private static final String TAG = MevDeviceMatcher.class.getSimpleName();

    private final static long SCAN_PERIOD = 25000;
    private int deviceSoftVersion;

    /**
     * Each entry ties the key used in mParams to a GATT service and characteristic.
     * SOFTWARE_REVISION uses the standard Device Information service (0x180A) and the Software
     * Revision String characteristic (0x2A28).
     */
    public enum Param {
        PIN_CODE("pin_code",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "4cad343a-209a-40b7-b911-4d9b3df569b2"),
        PIN_CONFIRMATION("pin_confirmation",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1"),
        SOFTWARE_REVISION("software_revision",
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a28-0000-1000-8000-00805f9b34fb"),
        FAN_DESCRIPTION("fan_description",
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        MODE("mode",
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "7543050e-d8c7-11e6-88f3-8fb4792b4153");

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

    private Context mContext;
    private BleScanner mBleScanner;
    private Subscriber<? super DeviceInfo> mBleScanSubscriber;

    private Subscriber<? super Void> mUpdateParamsSubscriber;

    private Subscriber<? super Void> mProgramParamsSubscriber;

    private boolean mSuccess;
    private List<BluetoothDevice> mUncheckedDevices = new ArrayList<>();
    private boolean mIsCheckingDevice;
    private boolean mIsScanComplete;
    private BaseService mService;
    /**
     * ConcurrentHashMap rejects null keys and values. Storing a null read result, or calling
     * setParam with a null value, throws NullPointerException.
     */
    private Map<String, Object> mParams = new ConcurrentHashMap<>();
    private Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();
    private DeviceInfo mDeviceInfo;
    private int mPin;
    private int mNumberOfDeviceInfoToReceive;
    private int mNumberOfDeviceInfoReceived;
    private int mNumberOfParamsToProgram;
    private int mNumberOfParamsToUpdate;
    private int mNumberOfParamsProgrammed;
    private int mNumberOfParamsUpdated;
    public MevDeviceMatcher(Context context, List<String> manufacturerCompanyIdentifiers) {
        mContext = context;
        mBleScanner = BleScanner.createBleScanner(context, SCAN_PERIOD, mBleScanCallback,
                manufacturerCompanyIdentifiers);
    }

    @Override
    public Observable<DeviceInfo> matchDevice(final String id) {
        return Observable.create(new Observable.OnSubscribe<DeviceInfo>() {
            @Override
            public void call(final Subscriber<? super DeviceInfo> subscriber) {
                // Both branches parse id as a decimal int. A non-numeric id throws
                // NumberFormatException before any scan starts.
                if (SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {
                    mPin = Integer.valueOf(id);
                } else {
                    mPin = Integer.parseInt(id);
                }
                // Resets per-match state so a new subscription doesn't inherit a queue or success
                // flag from a previous run. Only the latest subscriber receives results.
                mIsMatching = true;
                mSuccess = false;
                mIsCheckingDevice = false;
                mIsScanComplete = false;
                mUncheckedDevices.clear();
                mBleScanSubscriber = subscriber;
                mBleScanner.scan();
            }
        });
    }

    @Override
    public Observable<Void> finishMatching() {
        if (mService != null) {
            return mService.disconnect();
        }
        return Observable.error(new Exception("mService was null."));
    }

    private BleScanner.BleScanCallback mBleScanCallback = new BleScanner.BleScanCallback() {

        @Override
        public void onScan(BluetoothDevice device) {
            // Only one device is checked at a time. Others are queued once each, using
            // BluetoothDevice equality, which compares addresses.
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
            // A check still running when the scan ends reports this error itself if it fails.
            mIsScanComplete = true;
            if (!mSuccess && !mIsCheckingDevice) {
                mIsMatching = false;
                mBleScanSubscriber.onError(new Exception("Scan complete with no devices found."));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mIsMatching = false;
            mBleScanSubscriber.onError(new Exception("Scan failed."));
        }
    };

    /**
     * Marks a check as in progress before connecting so onScan queues devices instead of starting
     * a parallel check. A failed connect skips straight to the next queued device without
     * disconnecting.
     */
    private void checkDevice(BluetoothDevice device) {
        mIsCheckingDevice = true;
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setId(device.getAddress());
        mDeviceInfo.setAddress(device.getAddress());
        mDeviceInfo.setName(device.getName());
        mDeviceInfo.setDeviceType("10");
        mService = new CalimaService(mContext, device.getAddress());

        mService.connect().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                writePinCode();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                continueCheck();
            }
        });
    }

    /**
     * The PIN is sent as an unsigned 32-bit value.
     */
    private void writePinCode() {
        CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(Param.PIN_CODE.serviceUuid,
                Param.PIN_CODE.characteristicUuid, mPin, BluetoothGattCharacteristic.FORMAT_UINT32);

        mService.request(request).subscribe(new Action1<CalimaResponseWrite>() {
            @Override
            public void call(CalimaResponseWrite calimaResponseWrite) {
                readPinConfirmation();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                disconnectAndContinueCheck();
            }
        });
    }


    private void readPinConfirmation() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.PIN_CONFIRMATION.serviceUuid,
                Param.PIN_CONFIRMATION.characteristicUuid);

        mService.request(request).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Only a confirmation value of 1 counts as accepted. The PIN is saved and scanning
                // stops, so devices still queued are never checked.
                if (integer == 1) {
                    SharedPreferencesManager.getInstance().setPincode(mPin);
                    mBleScanner.stop();
                    getDeviceInfoAndEmit();
                } else {
                    disconnectAndContinueCheck();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                disconnectAndContinueCheck();
            }
        });
    }

    private void readSoftwareVersion() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.SOFTWARE_REVISION.serviceUuid,
                Param.SOFTWARE_REVISION.characteristicUuid);

        mService.request(request).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer softwareVersion) {
                deviceSoftVersion = softwareVersion;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                disconnectAndContinueCheck();
            }
        });
    }

    /**
     * Counter-based completion: the match finishes when mNumberOfDeviceInfoToReceive reads have
     * arrived, which is one here. A failed read ends the whole match instead of moving to another
     * device.
     */
    private void getDeviceInfoAndEmit() {
        mNumberOfDeviceInfoReceived = 0;
        mNumberOfDeviceInfoToReceive = 1;

        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.FAN_DESCRIPTION.serviceUuid,
                Param.FAN_DESCRIPTION.characteristicUuid);

        mService.request(request).subscribe(new Action1<String>() {
            @Override
            public void call(String displayName) {
                mDeviceInfo.setDisplayName(displayName);

                addNumberOfDeviceInfoReceived();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                disconnectAndEmitError(throwable);
            }
        });
    }


    /**
     * Clears the in-progress flag first. If the queue is empty, the next scan result starts a
     * check directly.
     */
    private void continueCheck() {
        mIsCheckingDevice = false;
        if (!mUncheckedDevices.isEmpty()) {
            checkDevice(mUncheckedDevices.remove(0));
        } else if (mIsScanComplete && !mSuccess) {
            mIsMatching = false;
            mBleScanSubscriber.onError(new Exception("Scan complete with no devices found."));
        }
    }

    /**
     * If the disconnect itself fails, the whole match fails instead of trying the next device.
     */
    private void disconnectAndContinueCheck() {
        mService.disconnect().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                continueCheck();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mIsMatching = false;
                mBleScanSubscriber.onError(throwable);
            }
        });
    }

    private void disconnectAndEmitError(final Throwable throwable) {
        mService.disconnect().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mIsMatching = false;
                mBleScanSubscriber.onError(throwable);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mIsMatching = false;
                mBleScanSubscriber.onError(throwable);
            }
        });
    }

    /**
     * Emits the device and completes once the expected number of reads has arrived.
     */
    private void addNumberOfDeviceInfoReceived() {
        mNumberOfDeviceInfoReceived++;

        if (mNumberOfDeviceInfoReceived >= mNumberOfDeviceInfoToReceive) {
            mSuccess = true;
            mIsMatching = false;
            mBleScanSubscriber.onNext(mDeviceInfo);
            mBleScanSubscriber.onCompleted();
        }
    }

    /**
     * Returns an empty string, not null, for a missing or null value. The typed overload returns
     * null in that case, and throws ClassCastException if the stored value is of another type.
     */
    @Override
    public Object getParam(String name) {
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            return mParams.get(name);
        } else {
            return "";
        }
    }

    @Override
    public <T> T getParam(String name, Class<T> type) {
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            return type.cast(mParams.get(name));
        } else {
            return null;
        }
    }

    /**
     * Names not already read into mParams are ignored. Any accepted name starts a fan-description
     * write, using the pending value if one exists, otherwise the last value read.
     */
    @Override
    public void setParam(String name, Object param) {
        if (mParams.containsKey(name)) {
            mUpdatedParams.put(name, param);
            programFanDescription();

        }
    }

    /**
     * Only PIN_CONFIRMATION and FAN_DESCRIPTION start a read. Any other name starts nothing, so
     * the returned observable never emits.
     */
    @Override
    public Observable<Void> updateParam(final String param) {

        System.out.println( "dasdasd");
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;

                mNumberOfParamsUpdated = 0;
                mNumberOfParamsToUpdate = 1;
                if (param.equals(Param.PIN_CONFIRMATION.getName())) {
                    updatePinConfirmation();
                } else if (param.equals(Param.FAN_DESCRIPTION.getName())) {
                    updateFanDescription();
                }
            }
        });
    }

    /**
     * Both reads run at once and share one counter. Completion comes after the second value
     * arrives, and the first error is sent to the subscriber.
     */
    @Override
    public Observable<Void> updateParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;

                mNumberOfParamsUpdated = 0;
                mNumberOfParamsToUpdate = 2;

                updatePinConfirmation();
                updateFanDescription();
            }
        });
    }

    /**
     * Emits a single null on the io scheduler without writing anything to the device.
     */
    @Override
    public Observable<Void> programParams() {
        return Observable.just((Void) null).subscribeOn(Schedulers.io());
    }

    @Override
    public void discardParams() {
        mUpdatedParams.clear();
    }

    private void updatePinConfirmation() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.PIN_CONFIRMATION.serviceUuid,
                Param.PIN_CONFIRMATION.characteristicUuid);

        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.PIN_CONFIRMATION.getName()),
                mUpdateParamsOnError);
    }

    private void updateFanDescription() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.FAN_DESCRIPTION.serviceUuid,
                Param.FAN_DESCRIPTION.characteristicUuid);

        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.FAN_DESCRIPTION.getName()),
                mUpdateParamsOnError);
    }

    private void updateMode() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead(Param.MODE.serviceUuid,
                Param.MODE.characteristicUuid);

        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.MODE.getName()), mUpdateParamsOnError);
    }

    /**
     * Shared by all update reads. updateParam and updateParams reset it before starting.
     */
    private void addNumberOfParamsUpdated() {
        mNumberOfParamsUpdated++;

        if (mNumberOfParamsUpdated >= mNumberOfParamsToUpdate) {
            mUpdateParamsSubscriber.onNext(null);
            mUpdateParamsSubscriber.onCompleted();
        }
    }

    private void addNumberOfParamsProgrammed() {
        mNumberOfParamsProgrammed++;

        if (mNumberOfParamsProgrammed < mNumberOfParamsToProgram) {
            mProgramParamsSubscriber.onNext(null);
            mProgramParamsSubscriber.onCompleted();
        }
    }

    class UpdateParamsIntegerOnNext implements Action1<Integer> {

        private String name;

        public UpdateParamsIntegerOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(Integer integer) {
            mParams.put(name, integer);

            addNumberOfParamsUpdated();
        }

    }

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
     * The subscriber field is read when the error arrives, so errors go to whichever update
     * subscribed most recently.
     */
    private Action1<Throwable> mUpdateParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mUpdateParamsSubscriber.onError(throwable);
        }
    };

    private Action1<CalimaResponseWrite> mProgramParamsOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite calimaResponseWrite) {
            addNumberOfParamsProgrammed();
        }
    };

    private Action1<Throwable> mProgramParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (mProgramParamsSubscriber != null) {
                mProgramParamsSubscriber.onError(throwable);
            }
        }
    };

    /**
     * A pending value takes priority over the last value read. The stored value must be a String
     * or the cast throws.
     */
    private void programFanDescription() {
        String fanDescription = (String) (mUpdatedParams.containsKey(Param.FAN_DESCRIPTION.getName()) ?
                mUpdatedParams.get(Param.FAN_DESCRIPTION.getName()) :
                mParams.get(Param.FAN_DESCRIPTION.getName()));

        CalimaRequestStringWrite request = new CalimaRequestStringWrite(Param.FAN_DESCRIPTION.serviceUuid,
                Param.FAN_DESCRIPTION.characteristicUuid, fanDescription);

        mService.request(request).subscribe(mProgramParamsOnNext, mProgramParamsOnError);
    }

    private void programMode() {
        int mode = (int) (mUpdatedParams.containsKey(Param.MODE.getName()) ?
                mUpdatedParams.get(Param.MODE.getName()) :
                mParams.get(Param.MODE.getName()));

        CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(Param.MODE.getServiceUuid(),
                Param.MODE.getCharacteristicUuid(), mode, BluetoothGattCharacteristic.FORMAT_UINT8);

        mService.request(request).subscribe(mProgramParamsOnNext, mProgramParamsOnError);
    }

}
