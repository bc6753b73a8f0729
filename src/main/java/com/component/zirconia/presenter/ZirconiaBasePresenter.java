/*
 * Reads a connected unit's global banner and its list of attached devices through the device held
 * by ACDeviceConnectionManager. It decodes the little-endian byte replies into shared preferences
 * or DeviceItem records and reports progress on the default EventBus. Before each read it arms a
 * 3-second timeout on the main looper, and a reply cancels it. A timeout disconnects and retries,
 * and after three retries it posts ConnectionLostEvent. The device listing first reads a header
 * whose byte 0 is the device count, then requests each row in turn, storing each item and posting
 * LastDeviceReadEvent after the last one. Both flows share mConnectHandler, the retry counter and
 * the row counters.
 */
package com.component.zirconia.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.component.zirconia.R;
import com.component.mev.event.ConnectionLostEvent;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.zirconia.event.GlobalBannerReadingCompleteEvent;
import com.component.zirconia.event.LastDeviceReadEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import nucleus.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ZirconiaBasePresenter<ViewType> extends Presenter<ViewType> {

    /**
     * Retry budget for timeouts and for zero-count headers; mRequestRetryCount is reset to 0 on a
     * successful parse, on final failure, and whenever a view is taken.
     */
    protected final static int REQUEST_RETRY_COUNT_MAX = 3;

    /**
     * Main-looper handler that carries the current request's timeout runnable; reply and error
     * callbacks remove that runnable from it to cancel the timeout.
     */
    private Handler mConnectHandler;
    protected Activity activeView;
    protected int mRequestRetryCount = 0;

    /**
     * Set only by readDeviceInfo and used for string resources and database storage, so
     * getDeviceInfo and getDeviceItemCount depend on readDeviceInfo having run first.
     */
    private Context mContext;

    /**
     * Device count from the header's byte 0; the listing ends when mDeviceIteration reaches it.
     */
    private int mDeviceCount = 0;
    /**
     * Id given to the next DeviceItem, post-incremented per item, so ids run 0, 1, 2 within one
     * listing.
     */
    private int mDeviceId = 0;
    /**
     * Number of rows handled so far, counting failed rows too; it is incremented before parsing,
     * so the first row is iteration 1.
     */
    private int mDeviceIteration = 0;

    protected final static int TIMEOUT_MILLISECONDS = 3000;

    /**
     * Unregisters before handing off to the base class, so no further events reach this presenter
     * once its view is dropped.
     */
    @Override
    protected void onDropView() {
        EventBus.getDefault().unregister(this);
        super.onDropView();
    }

    @Override
    protected void onTakeView(ViewType v) {
        // The isRegistered check is needed because EventBus throws if the same subscriber is
        // registered twice, and onTakeView can run again for a new view.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each newly taken view starts with the full retry budget.
        mRequestRetryCount = 0;
        super.onTakeView(v);
    }

    public void readGlobalBannerInfo() {
        // The timeout is armed before the read is sent so that even a very quick reply finds a
        // runnable to cancel.
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mGlobalBannerConnectHandlerRunnable, TIMEOUT_MILLISECONDS);
        sendReadCommand("global_banner_info",onGlobalBannerReadNext,onError);
    }

    private final Action1<byte[]> onGlobalBannerReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // The reply cancels the pending banner timeout before the bytes are parsed.
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mGlobalBannerConnectHandlerRunnable);
            }
            getGlobalBannerInfo(bytes);
        }
    };

    /**
     * Offsets are fixed. Byte 18 is the play mode, byte 23 the flag byte, bytes 46–49 a float and
     * bytes 70–73 an int. A reply too short for these throws, the exception is printed, and
     * preferences already written stay set while the completion event is not posted.
     */
    private void getGlobalBannerInfo(byte[] bytes) {

        try {
            // Play mode
            byte numPlay = bytes[18];
            SharedPreferencesManager.getInstance().setPlayMode(numPlay);

            // Ext temperature sensor, global command status
            byte bannerFieldLoadLength = bytes[23];
            // Bit 2 (mask 4) marks the external sensor and bit 4 (mask 0x10) the global command;
            // for example, flag byte 0x14 sets both and 0x04 sets only the sensor.
            boolean extTemp = (bannerFieldLoadLength & 4) != 0;
            boolean globalCommand = (bannerFieldLoadLength & 0x10) != 0;
            SharedPreferencesManager.getInstance().setExtTempSensorPresent(extTemp);
            SharedPreferencesManager.getInstance().setGlobalCommandActive(globalCommand);

            // Ext temperature value
            byte[] extTempBytes = Arrays.copyOfRange(bytes,46,50);
            ByteBuffer bb = ByteBuffer.wrap(extTempBytes);
            // Little-endian order means bytes 00 00 C8 41 give 0x41C80000, which is 25.0f.
            bb.order(ByteOrder.LITTLE_ENDIAN);
            float extTemperatureValue = bb.getFloat();
            // An infinite value is stored as 0, while NaN passes through unchanged.
            extTemperatureValue = Float.isInfinite(extTemperatureValue) ? 0 : extTemperatureValue;
            SharedPreferencesManager.getInstance().setExtTemperatureValue(extTemperatureValue);

            // Warning code
            byte[] warningModeBytes = Arrays.copyOfRange(bytes,70,74);
            // Reuses the buffer variable for the warning code; bytes 01 00 00 00 decode to 1.
            bb = ByteBuffer.wrap(warningModeBytes);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int warningMode = bb.getInt();
            SharedPreferencesManager.getInstance().setWarningMode(warningMode);

            // Posted only when every field above parsed without an exception.
            EventBus.getDefault().post(new GlobalBannerReadingCompleteEvent());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The retry budget is restored even if parsing failed, because a reply did arrive.
        mRequestRetryCount = 0;
    }

    /**
     * Banner timeout. Each retry disconnects and reissues readGlobalBannerInfo, which creates a
     * fresh handler and re-arms the timeout. After a successful disconnect it waits 500 ms first;
     * after a disconnect error, or when no device exists, it reissues at once. Once three retries
     * are used, it posts ConnectionLostEvent and resets the counter.
     */
    private final Runnable mGlobalBannerConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mGlobalBannerConnectHandlerRunnable);
            }
            if(mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount++;
                ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if(device != null) {
                    device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {

                                new Handler().postDelayed(() -> {
                                        readGlobalBannerInfo();
                                }, 500);

                            },
                            throwable -> {
                                readGlobalBannerInfo();
                            });

                } else {
                    readGlobalBannerInfo();
                }
            } else {
                mRequestRetryCount = 0;
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };

    /**
     * Fire-and-forget disconnect whose result and error are both ignored; with no device, nothing
     * happens.
     */
    public void disconnect() {
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();

        if(device != null) {
            device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
                    },
                    throwable -> {
                    });
        }
    }

    //Device

    public void readDeviceInfo(Context context) {
        // Starts or restarts the listing. It stores the context, pauses 500 ms on the calling
        // thread, cancels any pending listing timeout, arms a new one, resets the id and row
        // counters and requests the header. The retry counter is left as is, so restarts triggered
        // by timeouts keep counting toward the limit.
        mContext = context;
        try {
            Thread.sleep(500);
        }
        catch (Exception e) { }
        if(mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mConnectHandlerRunnable,TIMEOUT_MILLISECONDS);
        mDeviceId = 0;
        mDeviceIteration = 0;
        sendReadCommand("device_view_header",onDeviceHeaderReadNext, onDeviceReadError);
    }


    private final Action1<byte[]> onDeviceHeaderReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }

            // Byte 0 is a signed Java byte, so the count taken here lies between -128 and 127.
            mDeviceCount = bytes[0];

            // A zero count re-requests the header up to REQUEST_RETRY_COUNT_MAX times, after which
            // the read ends with an empty listing.
            if(mDeviceCount == 0) {
                if(mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                    mRequestRetryCount++;
                    readDeviceInfo(mContext);
                } else {
                    mRequestRetryCount = 0;
                    EventBus.getDefault().post(new LastDeviceReadEvent());
                }
                return;
            }

            // The first row request waits one second after the header; rows are zero-based.
            new Handler(Looper.getMainLooper()).postDelayed(() -> readNextDeviceInfo(0), 1000);
        }
    };

    private final Action1<byte[]> onDeviceReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            // Counts the row before parsing so getDeviceInfo can tell whether this reply is the
            // last one.
            mDeviceIteration++;
            getDeviceInfo(bytes, mDeviceIteration);

            if(mDeviceIteration != mDeviceCount) {
                // The next row index equals the iteration count; for a count of 3, replies trigger
                // requests for rows 1 and 2, and the third reply stops the chain.
                final int nextRow = mDeviceIteration;
                new Handler(Looper.getMainLooper()).postDelayed(() -> readNextDeviceInfo(nextRow), 100);
            }
        }
    };

    private void readNextDeviceInfo(int rowId) {
        // Each row gets its own handler and timeout. getDevice() is dereferenced without a null
        // check, so a device must be present.
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mConnectHandlerRunnable,TIMEOUT_MILLISECONDS);
        // The row index is passed as the ROW_ID parameter before "device_information" is read, so
        // the reply describes that row.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.ROW_ID.getName(),rowId);
        sendReadCommand("device_information",onDeviceReadNext, onDeviceReadError);
    }

    /**
     * Listing timeout. A retry restarts the whole listing from the header, because readDeviceInfo
     * resets the row and id counters. After three retries it posts ConnectionLostEvent instead.
     */
    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            if(mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount++;
                ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if(device != null) {
                    device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
                        try {
                            Thread.sleep(500);
                            readDeviceInfo(mContext);
                        }
                        catch (Exception e) {}
                    },
                            throwable -> {
                                readDeviceInfo(mContext);
                            });
                } else {
                    readDeviceInfo(mContext);
                }
            } else {
                mRequestRetryCount = 0;
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };



    /**
     * A failed row still counts as read. The one-byte array makes getDeviceInfo throw at bytes[1],
     * so the row is stored as a corrupted item, and the next row is requested at once rather than
     * after 100 ms.
     */
    private final Action1<Throwable> onDeviceReadError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            mDeviceIteration++;
            byte[] bytesEmpty = new byte[1];
            getDeviceInfo(bytesEmpty,mDeviceIteration);
            if(mDeviceIteration != mDeviceCount) {
                readNextDeviceInfo(mDeviceIteration);
            }
        }
    };

    /**
     * Builds one DeviceItem from a row reply. Byte 0 is the address, 1 the type, 3 the zone, 4–7
     * the status, 8 the signal, 9–12 the firmware, 13–28 the name and 29–40 the sensor values.
     * Byte 41 onward is type-specific, and 54–56 describe the repeater. The item is always stored
     * and announced, even if parsing fails.
     */
    private void getDeviceInfo(byte[] bytes, int deviceIteration) {
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.setId(mDeviceId++);

        try {

            // Device machine address.
            byte deviceAddr = bytes[0];
            deviceItem.setDeviceAddr(deviceAddr);

            // Device type.
            byte deviceType = bytes[1];
            deviceItem.setDeviceType(deviceType);

            // Zone ID.
            byte zoneID = bytes[3];
            deviceItem.setZoneId(zoneID);

            // Device status
            byte[] deviceStatusBytes = Arrays.copyOfRange(bytes, 4, 8);
            // Little-endian status; bytes 01 08 00 00 give 0x0801.
            int deviceStatus = ByteBuffer.wrap(deviceStatusBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
            deviceItem.setDeviceStatus(deviceStatus);

            // Signal strength.
            byte signalStrength = bytes[8];
            deviceItem.setSignalStrength(signalStrength);

            // Firmware version.
            byte[] firmwareVersionBytes = Arrays.copyOfRange(bytes, 9, 13);
            int firmwareVersion = ByteBuffer.wrap(firmwareVersionBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
            deviceItem.setFwVersion(firmwareVersion);

            // Device name.
            try {
                // The name field is 16 bytes decoded as UTF-8, and trim removes trailing NUL
                // padding as well as spaces.
                byte[] nameBytes = Arrays.copyOfRange(bytes, 13, 29);
                String name = new String(nameBytes,"UTF-8").trim();
                if(name.isEmpty()) {
                    // mDeviceId was already incremented, so mDeviceId-1 is this item's id; the
                    // third item gets the TextDevice string followed by 2.
                    deviceItem.setDeviceName(String.format(Locale.getDefault(),"%s %d",mContext.getResources().getString(R.string.TextDevice),mDeviceId-1));
                }
                else {
                    deviceItem.setDeviceName(name);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Temperature, humidity and total run hours each take four little-endian bytes.
            byte[] temperatureValueBytes = Arrays.copyOfRange(bytes, 29, 33);
            byte[] humidityValueBytes = Arrays.copyOfRange(bytes, 33, 37);
            byte[] totalHrsRunBytes = Arrays.copyOfRange(bytes, 37, 41);

            float temperatureValue = ByteBuffer.wrap(temperatureValueBytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();

            float humidityValue = ByteBuffer.wrap(humidityValueBytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();

            int totalHrsRun = ByteBuffer.wrap(totalHrsRunBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();


            // Infinite readings are stored as 0, and NaN is kept.
            temperatureValue = Float.isInfinite(temperatureValue) ? 0 : temperatureValue;
            deviceItem.setTemperatureValue(temperatureValue);

            humidityValue = Float.isInfinite(humidityValue) ? 0 : humidityValue;
            deviceItem.setHumidityValue(humidityValue);

            deviceItem.setTotalHrsRunValue(totalHrsRun);

            // Type-specific value starting at offset 41.
            switch (deviceType) {

                // Types 2 and 3 read one byte, and types 4, 5, 6 and 10 read a little-endian float
                // at 41–44. Type 8 reads the AIM status; any other type sets nothing extra.
                case 2:
                case 3:
                    deviceItem.setFanPolarity(bytes[41]);
                    break;

                case 4:
                case 5:
                    byte[] batteryValueBytes = Arrays.copyOfRange(bytes, 41, 45);
                    float batteryLevel = ByteBuffer.wrap(batteryValueBytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    batteryLevel = Float.isInfinite(batteryLevel) ? 0 : batteryLevel;
                    // The int cast truncates toward zero, so 87.9 becomes 87, and NaN becomes 0.
                    deviceItem.setBatteryLevel((int) batteryLevel);
                    break;

                case 6:
                    byte[] hazardValueBytes = Arrays.copyOfRange(bytes, 41, 45);
                    float co2Value = ByteBuffer.wrap(hazardValueBytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    co2Value = Float.isInfinite(co2Value) ? 0 : co2Value;
                    deviceItem.setCo2Value((int) co2Value);
                    break;

                case 8:

                    int aimStatus;

                    // Status bit 11 (0x800) forces AIM status 1; for example, status 0x0801 gives
                    // 1 whatever byte 41 holds.
                    if ((deviceStatus & 0x800) != 0)
                        aimStatus = 1;
                    else
                        aimStatus = bytes[41];

                    deviceItem.setAimSensorStatus(aimStatus);
                    break;

                case 10:
                    byte[] vocValueBytes = Arrays.copyOfRange(bytes, 41, 45);
                    float vocValue = ByteBuffer.wrap(vocValueBytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    vocValue = Float.isInfinite(vocValue) ? 0 : vocValue;
                    deviceItem.setVocValue((int)vocValue);
                    break;
            }

            // Signal strength of repeated unit.
            byte signalStrengthRR = bytes[56];

            // A reading of 127 counts as the weakest signal.
            deviceItem.setSignalStrength(Math.max(signalStrength == 127 ? -127 : signalStrength,
                    signalStrengthRR == 127 ? -127 : signalStrengthRR));

            // Repeater's mode.
            int signalStrengthRepeaterMode = bytes[54];
            // Byte 56 is read before the repeater fields, so a reply shorter than 57 bytes fails
            // before the repeater mode and address are set.
            deviceItem.setRepeaterState(signalStrengthRepeaterMode);

            // Repeater's source address.
            byte repeaterAdd = bytes[55];
            deviceItem.setRepeaterAddress(repeaterAdd);

            // The repeated signal keeps its raw value, including 127, while the signal strength
            // set above is the larger of the direct and repeated values with 127 mapped to -127.
            // For example, direct -70 and repeated 127 give -70.
            deviceItem.setRepeatedSignalStrength(signalStrengthRR);

        }
        catch (Exception e) {
            // Fields set before the failure are kept; type 6, the corrupted flag and zone 1
            // overwrite their values.
            deviceItem.setDeviceType(6);
            deviceItem.setDeviceCorrupted(true);
            deviceItem.setZoneId(1);
        }

        // Stored before the event is posted, so subscribers can read the item back from storage.
        ZirconiaDatabaseStorage.getInstance(mContext).writeAddedDeviceItem(deviceItem);

        EventBus.getDefault().post(new DeviceReadingCompleteEvent(deviceItem, deviceIteration));

        // After the last row all counters reset, so a later readDeviceInfo starts clean.
        if(deviceIteration == mDeviceCount) {
            mRequestRetryCount = 0;
            mDeviceIteration = 0;
            mDeviceCount = 0;
            mDeviceId = 0;
            EventBus.getDefault().post(new LastDeviceReadEvent());
        }
    }

    protected int getDeviceItemCount() {
        // Counts every stored item, using the context saved by readDeviceInfo.
        return ZirconiaDatabaseStorage.getInstance(mContext).readAddedDevices().size();
    }

    /**
     * Error callback for the banner read; mConnectHandler is set before this can run, because
     * readGlobalBannerInfo creates it before sending.
     */
    private final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
    };

    /**
     * Default success callback used by sendUpdateCommand; subclasses can replace it since it is
     * protected and not final.
     */
    protected Action1<Void> onSuccess = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
        }
    };

    /**
     * Connects on the io scheduler if needed, then reads the named parameter and delivers the
     * result on the main thread. If there is no device, or the connect fails, no callback runs,
     * and only a previously armed timeout recovers.
     */
    protected void sendReadCommand (String command, Action1<byte[]> onSuccess, Action1<Throwable> onError) {
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(aVoid -> {
                            device.readParam(command).observeOn(AndroidSchedulers.mainThread()).
                                    subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
                        }, throwable -> {
                        });
            } else {
                device.readParam(command).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
            }

        }
    }

    /**
     * Like sendReadCommand, but it sends an update and delivers success to the onSuccess field. A
     * connect failure is passed to onError.
     */
    protected void sendUpdateCommand (String command, Action1<Throwable> onError) {
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(aVoid -> {
                            device.updateParam(command).observeOn(AndroidSchedulers.mainThread()).
                                    subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
                        }, throwable -> {
                            onError.call(throwable);
                        });
            } else {
                device.updateParam(command).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
            }
        }
    }

    /**
     * Same as sendUpdateCommand, except the caller's onSuccess parameter shadows the field and
     * receives the update's completion.
     */
    protected void sendUpdateCommandWithResponse (String command, Action1<Void> onSuccess, Action1<Throwable> onError) {
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(aVoid -> {
                            device.updateParam(command).observeOn(AndroidSchedulers.mainThread()).
                                    subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
                        }, throwable -> {
                            onError.call(throwable);
                        });
            } else {
                device.updateParam(command).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
            }
        }
    }
}
