/*
 * Finds a nearby fan controller over Bluetooth Low Energy whose PIN check succeeds, then reads and
 * writes a few of its characteristics. matchDevice starts a filtered scan, and each scan result
 * goes through checkDevice. That method connects, reads the PIN characteristic, writes the same
 * value back and reads the confirmation characteristic. A confirmation of 1 stops the scan, and
 * the fan description is read before the DeviceInfo is emitted; any other outcome moves on to the
 * next queued device. Scan callbacks and request callbacks share the flags, the device queue and
 * mService, so a device is checked only after the previous one has finished. updateParam works
 * through mService and so depends on an earlier successful match.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.bluetooth.BluetoothDevice;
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

public class ZirconiaDeviceMatcher extends BaseDeviceMatcher {
    private static final String TAG = "ZirconiaDeviceMatcher";

    private Context mContext;
    /**
     * Starts as the id parsed in matchDevice, but readPinCode replaces it with the value read from
     * the device before writePinCode sends it.
     */
    private int mPin;
    private int deviceSoftVersion;
    private BaseService mService;
    private BleScanner mBleScanner;
    /**
     * Subscriber of the latest matchDevice subscription; each match ends here with exactly one of
     * success or onError.
     */
    private Subscriber<? super DeviceInfo> mBleScanSubscriber;
    /**
     * FIFO queue of scan results that arrive while another device is being checked; continueCheck
     * drains it from the front.
     */
    private List<BluetoothDevice> mUncheckedDevices = new ArrayList<>();
    private DeviceInfo mDeviceInfo;
    private boolean mSuccess;
    /**
     * True from checkDevice until continueCheck, so at most one connection attempt runs at a time.
     */
    private boolean mIsCheckingDevice;
    private boolean mIsScanComplete;
    /**
     * Emission happens once this count reaches mNumberOfDeviceInfoToReceive, which
     * getDeviceInfoAndEmit sets to 1.
     */
    private int mNumberOfDeviceInfoReceived;
    private int mNumberOfDeviceInfoToReceive;
    /**
     * Cache of device values, seeded with 0 for every Param key, so its key set decides which
     * names setParam accepts.
     */
    private Map<String, Object> mParams = new ConcurrentHashMap<>();
    /**
     * Values staged by setParam; when present they win over mParams on writes, and they stay until
     * discardParams.
     */
    private Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();
    /**
     * Replaced by every updateParam or updateParams subscription, so only the latest caller is
     * notified; overlapping updates should not run.
     */
    private Subscriber<? super Void> mUpdateParamsSubscriber;
    private Subscriber<? super Void> mProgramParamsSubscriber;
    private int mNumberOfParamsToUpdate;
    private int mNumberOfParamsUpdated;
    private int mNumberOfParamsToProgram;
    private int mNumberOfParamsProgrammed;

    private Action1<Throwable> mUpdateParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mUpdateParamsSubscriber.onError(throwable);
        }
    };

    /**
     * A successful write completes mUpdateParamsSubscriber, the subscriber stored by updateParam
     * before programFanDescription runs.
     */
    private Action1<CalimaResponseWrite> mProgramParamsOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite calimaResponseWrite) {
            mUpdateParamsSubscriber.onNext(null);
            mUpdateParamsSubscriber.onCompleted();
        }
    };

    private Action1<Throwable> mProgramParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mUpdateParamsSubscriber.onError(throwable);
        }
    };

    private BleScanner.BleScanCallback mBleScanCallback = new BleScanner.BleScanCallback() {
        @Override
        public void onScan(BluetoothDevice device) {
            // Checking a second device at the same time would replace mService and mDeviceInfo, so
            // new results wait in the queue; contains() stops repeated advertisements from
            // queueing the same device twice.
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
            // If a check is in progress, continueCheck reports the failure once the queue is
            // empty, so the error is sent here only when nothing is being checked.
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

    private static final long SCAN_PERIOD = 10000;

    /**
     * Each constant links a lowercase key in mParams to a GATT service and characteristic UUID;
     * getName returns that key, not Enum.name().
     */
    public enum Param {
        PIN_CODE("pin_code", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "4cad343a-209a-40b7-b911-4d9b3df569b2"),
        PIN_CONFIRMATION("pin_confirmation", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1"),
        SOFTWARE_REVISION("software_revision", "0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb"),
        FAN_DESCRIPTION("fan_description", "e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        MODE("mode", "75430500-d8c7-11e6-88f3-8fb4792b4153", "7543050e-d8c7-11e6-88f3-8fb4792b4153");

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

    public ZirconiaDeviceMatcher(Context context, List<String> ignoredAddresses, boolean usePinScan) {
        mContext = context;
        List<String> filteredDevices = new ArrayList<>();
        filteredDevices.add("Controller");
        filteredDevices.add("ivConnect");
        filteredDevices.add("Easy Connect e16");
        filteredDevices.add("MZCU");
        filteredDevices.add("ZCU");
        // Only devices whose advertised names pass the scanner's name filter reach
        // mBleScanCallback.
        mBleScanner = BleScanner.createBleScanner(context, SCAN_PERIOD, mBleScanCallback, filteredDevices);

        // Seeding every key with 0 makes getParam return 0 rather than "" for any Param not yet
        // read.
        for (Param param : Param.values()) {
            mParams.put(param.getName(), 0);
        }
    }

    @Override
    public Observable<DeviceInfo> matchDevice(final String id) {
        return Observable.create(new Observable.OnSubscribe<DeviceInfo>() {
            @Override
            public void call(Subscriber<? super DeviceInfo> subscriber) {
                // Both branches parse id as a base-10 int, so an id such as "1234" gives 1234 and
                // a non-numeric id throws NumberFormatException before scanning starts.
                if(SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {
                    mPin = Integer.valueOf(id);
                }
                else{
                    mPin =Integer.parseInt(id);
                }


                mIsMatching = true;
                mSuccess = false;
                mIsCheckingDevice = false;
                mIsScanComplete = false;
                mUncheckedDevices.clear();
                mBleScanSubscriber = subscriber;

                // The connection left from an earlier match is closed first, and the scan starts
                // only after the disconnect emits.
                if (mService != null) {
                    mService.disconnect().subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            mBleScanner.scan();
                        }
                    });
                } else {
                    mBleScanner.scan();
                }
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


    /**
     * The device address serves as both the id and the address, and the type is fixed at "10". A
     * new service replaces mService for every candidate. A failed connect goes straight to
     * continueCheck without a disconnect, while later failures disconnect first.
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


                readPinCode();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                continueCheck();
            }
        });


    }

    /**
     * Writes mPin to the PIN characteristic, with 20 as the request's last argument; only a
     * successful write leads on to the confirmation read.
     */
    private void writePinCode() {
        CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite("e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "4cad343a-209a-40b7-b911-4d9b3df569b2", mPin, 20);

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

    /**
     * The read comes before the write, so the value written back is the device's own PIN, and that
     * value is also saved to shared preferences.
     */
    private void readPinCode() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead("e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "4cad343a-209a-40b7-b911-4d9b3df569b2");
        mService.request(request).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer pinCode) {

                mPin = pinCode;
                System.out.println("yup pincode store works first");
                SharedPreferencesManager.getInstance().setPincode(pinCode);
                writePinCode();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                disconnectAndContinueCheck();
            }
        });
    }

    private void readPinConfirmation() {
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead("e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1");
        mService.request(request).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer pinConfirmation) {
                // A confirmation of 1 accepts this device. Stopping the scan here means no further
                // candidates arrive, and the queue is never drained on this path.
                if (pinConfirmation == 1) {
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
        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead("0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb");
        mService.request(request).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                deviceSoftVersion = integer;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                disconnectAndContinueCheck();
            }
        });
    }

    /**
     * The fan description is the only value fetched, so the expected count is 1. A failure ends
     * the whole match instead of trying another device, because the scan has already been stopped.
     */
    private void getDeviceInfoAndEmit() {
        mNumberOfDeviceInfoReceived = 0;
        mNumberOfDeviceInfoToReceive = 1;

        CalimaRequestStringRead request = new CalimaRequestStringRead("e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "b85fa07a-9382-4838-871c-81d045dcc2ff");
        mService.request(request).subscribe(new Action1<String>() {
            @Override
            public void call(String fanDescription) {

                // The description becomes the DeviceInfo display name; mParams is not updated
                // here.
                mDeviceInfo.setDisplayName(fanDescription);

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
     * Takes the oldest queued device if there is one. With an empty queue it reports failure only
     * once the scan is complete; otherwise it waits for the next onScan.
     */
    private void continueCheck() {
        mIsCheckingDevice = false;
        if (!mUncheckedDevices.isEmpty()) {
            BluetoothDevice nextDevice = mUncheckedDevices.remove(0);
            checkDevice(nextDevice);
        } else if (mIsScanComplete && !mSuccess) {
            mIsMatching = false;
            mBleScanSubscriber.onError(new Exception("Scan complete with no devices found."));
        }
    }

    /**
     * A candidate that fails is disconnected before the next one is tried; if the disconnect
     * itself fails, the whole match fails with that error.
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

    /**
     * The original error is reported when the disconnect succeeds, and the disconnect's own error
     * is reported when it does not.
     */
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
     * Example: with to-receive set to 1, the first call raises received from 0 to 1, and since 1
     * >= 1 it marks success and emits mDeviceInfo followed by onCompleted.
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

    @Override
    public Object getParam(String name) {
        if (mParams.containsKey(name)) {
            if (mParams.get(name) != null) {
                return mParams.get(name);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public <T> T getParam(String name, Class<T> type) {
        if (mParams.containsKey(name)) {
            if (mParams.get(name) != null) {
                return type.cast(mParams.get(name));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setParam(String name, Object value) {
        if (mParams.containsKey(name)) {
            mUpdatedParams.put(name, value);
        }
    }

    @Override
    public Observable<Void> updateParam(final String param) {
        System.out.println("dasdasd");

        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;

                if (param.equals(Param.PIN_CONFIRMATION.getName())) {
                    updatePinConfirmation();
                } else if (param.equals(Param.FAN_DESCRIPTION.getName())) {
                    programFanDescription();
                } else {
                    subscriber.onError(new Exception("Unsupported param: " + param));
                }

            }
        });
    }

    @Override
    public Observable<Void> updateParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mUpdateParamsSubscriber = subscriber;
                mUpdateParamsSubscriber.onNext(null);
                mUpdateParamsSubscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Void> programParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void discardParams() {
        mUpdatedParams.clear();
    }


    /**
     * The value read is stored under "pin_confirmation" by UpdateParamsIntegerOnNext, and the
     * update subscriber is then completed.
     */
    private void updatePinConfirmation(){

        CalimaRequestIntegerRead request = new CalimaRequestIntegerRead("e6834e4b-7b3a-48e6-91e4-f1d005f564d3", "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1");
        mService.request(request).subscribe(new UpdateParamsIntegerOnNext(Param.PIN_CONFIRMATION.getName()), mUpdateParamsOnError);

    }

    private void updateFanDescription() {
        CalimaRequestStringRead request = new CalimaRequestStringRead(Param.FAN_DESCRIPTION.getServiceUuid(), Param.FAN_DESCRIPTION.getCharacteristicUuid());
        mService.request(request).subscribe(new UpdateParamsStringOnNext(Param.FAN_DESCRIPTION.getName()), mUpdateParamsOnError);
    }

    /**
     * Stores a read string in mParams under the key given at construction, then completes the
     * current update subscriber.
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
     * Integer counterpart of UpdateParamsStringOnNext, used for the PIN confirmation read.
     */
    class UpdateParamsIntegerOnNext implements Action1<Integer> {

        private String name;

        public UpdateParamsIntegerOnNext(String name) {
            this.name = name;
        }

        @Override
        public void call(Integer i) {
            mParams.put(name, i);
            addNumberOfParamsUpdated();
        }
    }

    /**
     * Each update issues a single read, so the subscriber is completed on the first value without
     * comparing counts.
     */
    private void addNumberOfParamsUpdated() {
        mNumberOfParamsUpdated++;

        mUpdateParamsSubscriber.onNext(null);
        mUpdateParamsSubscriber.onCompleted();
    }

    private void addNumberOfParamsProgrammed() {
        mNumberOfParamsProgrammed++;

        mProgramParamsSubscriber.onNext(null);
        mProgramParamsSubscriber.onCompleted();
    }

    /**
     * A staged description takes priority over the cached one. For example,
     * setParam("fan_description", "Kitchen") followed by updateParam("fan_description") writes
     * "Kitchen". Because the staged value is not cleared afterwards, later updates write it again
     * until discardParams is called.
     */
    private void programFanDescription() {
        String fanDescription = (String) (mUpdatedParams.containsKey(Param.FAN_DESCRIPTION.getName()) ? mUpdatedParams.get(Param.FAN_DESCRIPTION.getName()) : mParams.get(Param.FAN_DESCRIPTION.getName()));
        CalimaRequestStringWrite request = new CalimaRequestStringWrite(Param.FAN_DESCRIPTION.getServiceUuid(), Param.FAN_DESCRIPTION.getCharacteristicUuid(), fanDescription);
        mService.request(request).subscribe(mProgramParamsOnNext, mProgramParamsOnError);
    }

    private void programMode() {
        int mode = (Integer) (mUpdatedParams.containsKey(Param.MODE.getName()) ? mUpdatedParams.get(Param.MODE.getName()) : mParams.get(Param.MODE.getName()));
        CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(Param.MODE.getServiceUuid(), Param.MODE.getCharacteristicUuid(), mode, 17);
        mService.request(request).subscribe(mProgramParamsOnNext, mProgramParamsOnError);
    }
}
