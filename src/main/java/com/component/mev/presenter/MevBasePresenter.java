/*
 * Talks to the MEV device held by ACDeviceConnectionManager. It connects when needed, sends named
 * read and update commands on the io scheduler, and handles the results on the main thread. Read
 * callbacks decode little-endian byte payloads into a device item, a zone item or system settings,
 * and announce each finished decode on the EventBus, which the presenter joins while a view is
 * attached. Device reads walk rows by setting the ROW_ID parameter before each device_information
 * command. The row index, the collected payload list and the retry count are fields shared by the
 * callbacks, and subclasses reuse the send helpers, the retry limit and the timeout.
 */
package com.component.mev.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.event.DeviceReadingCompleteEvent;
import com.component.mev.event.SettingsReadingCompleteEvent;
import com.component.mev.event.ZoneViewReadingCompleteEvent;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.models.MevSystemSettings;
import com.component.mev.models.MevZoneItem;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nucleus.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MevBasePresenter<V> extends Presenter<V> {

    /**
     * Three seconds, used by subclasses as the delay after which a pending read counts as timed
     * out.
     */
    protected final static int TIMEOUT_MILLISECONDS = 3 * 1000;
    /**
     * With mRequestRetryCount starting at 0, the counts 0, 1 and 2 each allow a retry and a count
     * of 3 ends the attempt.
     */
    protected static final int REQUEST_RETRY_COUNT_MAX = 3;

    /**
     * Static, so every presenter instance shares the most recently decoded device, and each decode
     * replaces it.
     */
    private static MevDeviceItem sDeviceItem;
    private MevZoneItem mZoneItem;
    private MevSystemSettings mSystemSettings;
    /**
     * Shared by the device read error path and the retry runnable, and reset on view attach and
     * after each completed decode.
     */
    protected int mRequestRetryCount = 0;
    private Context mContext;
    private Handler mConnectHandler;
    /**
     * Raw device_information payloads in arrival order, including one-byte placeholders for failed
     * rows; cleared when a new device read starts.
     */
    private List<byte[]> mDeviceInfoList = new ArrayList<>();
    private List<byte[]> mZoneInfoList = new ArrayList<>();
    private int mDeviceCount = 0;
    /**
     * Next id given to a decoded device; it is incremented per decode, so ids follow decode order
     * from 0 since the last reset.
     */
    private int mDeviceId = 0;
    private int mDeviceIteration = 0;
    protected Activity activeView;

    @Override
    protected void onDropView() {
        EventBus.getDefault().unregister(this);
        super.onDropView();
    }

    @Override
    protected void onTakeView(V view) {
        // The guard avoids a second register call when a view is taken while the presenter is
        // still registered, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Each newly attached view starts with a full retry budget.
        mRequestRetryCount = 0;
        super.onTakeView(view);
    }

    public void disconnect() {
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // Both the result and any error of the disconnect are ignored; with no device nothing
            // happens.
            device.disconnect().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                    }, o -> {
                    });
        }
    }

    public MevSystemSettings getSystemSettings() {
        return mSystemSettings;
    }

    public void readSystemSettings() {
        // The reply is decoded into a new MevSystemSettings, and any read or connect failure posts
        // ConnectionLostEvent.
        sendReadCommand("read_system_settings", onSettingsReadComplete, onSettingsReadError);
    }

    public void readZoneItem() {
        // The header reply goes through the same zone decoder as the zone_information rows.
        sendReadCommand("zone_view_header", onZoneReadComplete, onSettingsReadError);
    }

    public void readDeviceInfo(Context context) {
        // Kept so the retry runnable can restart this read with the same context.
        mContext = context;
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        // Starting over from row 0 with an empty list and reset counters makes the next decoded
        // device get id 0.
        mDeviceInfoList.clear();
        mDeviceId = 0;
        mDeviceIteration = 0;
        readNextDeviceInfo(0);
    }

    public void readZoneInfo(Context context) {
        mContext = context;
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        // mDeviceIteration is left untouched because only the device read uses it.
        mZoneInfoList.clear();
        mDeviceId = 0;
        readNextZoneDeviceInfo(0);
    }

    private void readNextZoneDeviceInfo(int iteration) {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // ROW_ID is set on the device before sending, so the command goes out with this row
            // index in place.
            device.setParam(MevDevice.Param.ROW_ID.getName(), iteration);
            sendReadCommand("zone_information", onZoneReadComplete, onSettingsReadError);
        }
    }

    private void readNextDeviceInfo(int iteration) {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            device.setParam(MevDevice.Param.ROW_ID.getName(), iteration);
            sendReadCommand("device_information", onDeviceReadNext, onDeviceReadError);
        }
    }

    public void readSettingsDeviceInfo(Context context) {
        mContext = context;
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mDeviceInfoList.clear();
        mDeviceId = 0;
        mDeviceIteration = 0;
        // Same reset as readDeviceInfo, but row 0 is set and the command sent here instead of
        // through readNextDeviceInfo.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.ROW_ID.getName(), 0);
        sendReadCommand("device_information", onDeviceReadNext, onDeviceReadError);
    }

    /**
     * Precondition: mDeviceInfoList has at least one entry, otherwise the get throws.
     */
    private void getDevicesInfo() {
        // The loop runs once and decodes only the newest entry, which after a read error is the
        // one-byte placeholder.
        for (int i = 0; i < 1; i++) {
            byte[] deviceInfo = mDeviceInfoList.get(mDeviceInfoList.size() - 1);
            getDeviceInfo(deviceInfo);
        }
    }

    private void getDeviceInfo(byte[] deviceInfo) {
        // A fresh item per call, so a payload that fails partway leaves the remaining fields at
        // their defaults and the item flagged corrupted.
        sDeviceItem = new MevDeviceItem();
        sDeviceItem.setId(mDeviceId++);

        try {
            // Layout: byte 0 address, 1 device type, 2 hardware type, 3 signal strength, 4 CO2
            // flag (only the value 1 means enabled), then little-endian fields at 5-8 status
            // float, 9-12 firmware int, 13-16 temperature float, 17-20 humidity float, 21-24 CO2
            // int, 30 fan speed, 31 fan state and 32-33 fan RPM short.
            byte deviceAdd = deviceInfo[0];
            sDeviceItem.setDeviceAdd(deviceAdd);
            byte deviceType = deviceInfo[1];
            sDeviceItem.setDeviceType(deviceType);
            byte hwType = deviceInfo[2];
            sDeviceItem.setHwType(hwType);
            byte signalStrength = deviceInfo[3];
            sDeviceItem.setsignalStrength(signalStrength);
            boolean isCo2FunctionalityEnabled = deviceInfo[4] == 1;
            sDeviceItem.setCO2FunctionalityEnabled(isCo2FunctionalityEnabled);
            // Arrays.copyOfRange zero-fills past the end and throws only when its start lies
            // beyond it, so payloads under 32 bytes end in the catch, while 32 or 33 bytes decode
            // with zero-padded RPM bytes; the one-byte placeholder fails at index 1.
            byte[] deviceStatus = Arrays.copyOfRange(deviceInfo, 5, 9);
            float sensorStatus = ByteBuffer.wrap(deviceStatus).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            sDeviceItem.setDeviceStatus(sensorStatus);
            byte[] fwVersion = Arrays.copyOfRange(deviceInfo, 9, 13);
            int deviceFWVersion = ByteBuffer.wrap(fwVersion).order(ByteOrder.LITTLE_ENDIAN).getInt();
            sDeviceItem.setFwVersion(deviceFWVersion);
            byte[] temperatureValue = Arrays.copyOfRange(deviceInfo, 13, 17);
            byte[] humidityValue = Arrays.copyOfRange(deviceInfo, 17, 21);
            byte[] co2Value = Arrays.copyOfRange(deviceInfo, 21, 25);
            byte[] pressureValue = Arrays.copyOfRange(deviceInfo, 26, 30);
            // Example: the bytes 00 00 C8 41 read little-endian form 0x41C80000, which is 25.0f.
            float temperature = ByteBuffer.wrap(temperatureValue).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            float humidity = ByteBuffer.wrap(humidityValue).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            int co2 = ByteBuffer.wrap(co2Value).order(ByteOrder.LITTLE_ENDIAN).getInt();

            // Infinite readings are stored as 0, while NaN passes through unchanged.
            sDeviceItem.setTemperatureValue(Float.isInfinite(temperature) ? 0 : temperature);
            sDeviceItem.setHumidityValue(Float.isInfinite(humidity) ? 0 : humidity);

            sDeviceItem.setCo2Value(Float.isInfinite(co2) ? 0 : co2);
            byte fanSpeedValue = deviceInfo[30];
            sDeviceItem.setFanSpeed(fanSpeedValue);
            byte fanStateValue = deviceInfo[31];
            sDeviceItem.setFanState(fanStateValue);
            byte[] fanSpeedByte = Arrays.copyOfRange(deviceInfo, 32, 34);
            short fanSpeed = ByteBuffer.wrap(fanSpeedByte).order(ByteOrder.LITTLE_ENDIAN).getShort();
            sDeviceItem.setFanSpeedRPM(fanSpeed);
        } catch (Exception e) {
            // Short or malformed payloads mark the device as corrupted
            sDeviceItem.setDeviceCorrupted(true);
        }

        // Every completed decode, corrupted or not, restores the retry budget before
        // DeviceReadingCompleteEvent is posted; the item is then available from getDeviceItem.
        mRequestRetryCount = 0;
        EventBus.getDefault().post(new DeviceReadingCompleteEvent());
    }

    public MevDeviceItem getDeviceItem() {
        return sDeviceItem;
    }

    /**
     * Connects first when disconnected. A connect failure goes to onError. With no device nothing
     * is sent and neither callback runs.
     */
    protected void sendReadCommand(String command,
                                   Action1<byte[]> onSuccess,
                                   Action1<Throwable> onError) {
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // When not connected, the read is chained inside the connect success callback, so the
            // command is sent only after connecting.
            if (!device.isConnected()) {
                // subscribeOn io runs the device work off the main thread, and observeOn delivers
                // onSuccess and onError on the main thread.
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(o -> {
                            device.readParam(command).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(onSuccess, onError);
                        }, onError);
            } else {
                device.readParam(command).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }

        }
    }

    /**
     * Success goes to the protected onSuccess field. A connect failure goes to onError.
     */
    protected void sendUpdateCommand(String command, Action1<Throwable> onError) {
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // Same connect-then-send pattern as sendReadCommand, but the update result goes to the
            // onSuccess field, which subclasses can reassign.
            if (!device.isConnected()) {
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(o -> {
                            device.updateParam(command).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(onSuccess, onError);
                        }, onError);
            } else {
                device.updateParam(command).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }
        }
    }

    protected void sendUpdateCommandWithResponse(String command,
                                                 Action1<Void> onSuccess,
                                                 Action1<Throwable> onError) {
        // Unlike sendUpdateCommand, the caller's onSuccess parameter shadows the field and
        // receives the update result.
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(o -> {
                            device.updateParam(command).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(onSuccess, onError);
                        }, onError);
            } else {
                device.updateParam(command).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }
        }
    }

    private void getZoneInfo() {
        for (int i = 0; i < 1; i++) {
            // The loop runs once and decodes the entry at index 0, the first payload stored since
            // the list was last cleared.
            byte[] zoneInfo = mZoneInfoList.get(i);
            getZoneInfo(zoneInfo);
        }
    }

    private void getZoneInfo(byte[] zoneInfo) {
        mZoneItem = new MevZoneItem();
        try {
            // Layout: byte 0 CO2 flag, 1 fan speed, 2 fan state, then little-endian 3-4 RPM short,
            // 5-8 temperature float, 9-12 humidity float, 13-16 CO2 float and 17-18 status short
            // (getShort reads only 2 of the 5 copied bytes). Payloads under 17 bytes throw and are
            // flagged corrupted, and missing trailing bytes read as zero.
            boolean isCo2FunctionalityEnabled = zoneInfo[0] == 1;
            mZoneItem.setCO2FunctionalityEnabled(isCo2FunctionalityEnabled);
            byte fanSpeedValue = zoneInfo[1];
            mZoneItem.setFanSpeed(fanSpeedValue);
            byte fanStateValue = zoneInfo[2];
            mZoneItem.setFanState(fanStateValue);
            byte[] fanSpeedByte = Arrays.copyOfRange(zoneInfo, 3, 5);
            short fanSpeed = ByteBuffer.wrap(fanSpeedByte).order(ByteOrder.LITTLE_ENDIAN).getShort();
            mZoneItem.setFanSpeedRPM(fanSpeed);
            byte[] temperatureValue = Arrays.copyOfRange(zoneInfo, 5, 9);
            byte[] humidityValue = Arrays.copyOfRange(zoneInfo, 9, 13);
            byte[] co2Value = Arrays.copyOfRange(zoneInfo, 13, 17);
            float temperature = ByteBuffer.wrap(temperatureValue).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            float humidity = ByteBuffer.wrap(humidityValue).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            // The CO2 float is rounded to the nearest int, for example 412.6 becomes 413, and NaN
            // rounds to 0.
            int co2 = Math.round(ByteBuffer.wrap(co2Value).order(ByteOrder.LITTLE_ENDIAN).getFloat());
            mZoneItem.setTemperatureValue(Float.isInfinite(temperature) ? 0 : temperature);
            mZoneItem.setHumidityValue(Float.isInfinite(humidity) ? 0 : humidity);
            mZoneItem.setCo2Value(Float.isInfinite(co2) ? 0 : co2);
            byte[] deviceStatus = Arrays.copyOfRange(zoneInfo, 17, 22);
            short sensorStatus = ByteBuffer.wrap(deviceStatus).order(ByteOrder.LITTLE_ENDIAN).getShort();
            mZoneItem.setDeviceStatus(sensorStatus);
        } catch (Exception e) {
            mZoneItem.setDeviceCorrupted(true);
        }

        // Restores the retry budget, then ZoneViewReadingCompleteEvent signals that getZoneItem
        // holds the new item.
        mRequestRetryCount = 0;
        EventBus.getDefault().post(new ZoneViewReadingCompleteEvent());
    }

    public MevZoneItem getZoneItem() {
        return mZoneItem;
    }

    // Retries the device read after a reconnect, giving up with a ConnectionLostEvent
    private Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            // Trace: firings at counts 0, 1 and 2 each disconnect and restart readDeviceInfo 500
            // ms later, and the firing at count 3 resets the count and posts ConnectionLostEvent.
            if (mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount += 1;
                MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (device != null) {
                    device.disconnect().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                        // The disconnect result is observed on the main thread, so
                                        // this Handler binds to the main looper and the restart
                                        // runs there.
                                        new Handler().postDelayed(() -> {
                                                    readDeviceInfo(mContext);
                                                }
                                                , 500);
                                    }
                                    , o -> {
                                    });
                }
            } else {
                mRequestRetryCount = 0;
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };

    private Action1<byte[]> onDeviceHeaderReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // The first reply byte is taken as the device count; as a signed byte, values above
            // 127 become negative.
            mDeviceCount = bytes[0];
            try {
                // Pauses 100 ms on the delivering thread, which observeOn makes the main thread,
                // before requesting row 0.
                Thread.sleep(100);
            } catch (Exception e) {
            }
            readNextDeviceInfo(0);
        }
    };

    private Action1<byte[]> onDeviceReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // Index of the row requested after a read error. readDeviceInfo resets it.
            mDeviceIteration++;
            // Each reply is stored and the newest one is decoded at once; no further row is
            // requested here.
            mDeviceInfoList.add(bytes);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            getDevicesInfo();
        }
    };

    private Action1<byte[]> onZoneReadComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            mZoneInfoList.add(bytes);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            getZoneInfo();
        }
    };

    private Action1<byte[]> onSettingsReadComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // Replaced whole on each reply, so getSystemSettings returns null until the first
            // reply arrives.
            mSystemSettings = new MevSystemSettings();
            mSystemSettings.fillSettingsData(bytes);
            EventBus.getDefault().post(new SettingsReadingCompleteEvent());
            mRequestRetryCount = 0;
        }
    };

    /**
     * A failed read, or a failed connect before it, ends with ConnectionLostEvent.
     */
    private Action1<Throwable> onSettingsReadError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            EventBus.getDefault().post(new ConnectionLostEvent());
        }
    };

    private Action1<Throwable> onDeviceReadError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // A placeholder entry keeps the list aligned with the device rows
            mDeviceInfoList.add(new byte[1]);
            // The post-increment compares the old count: errors at counts 0, 1 and 2 request row
            // mDeviceIteration again, and the error at count 3 decodes the newest entry, the
            // placeholder, which ends flagged corrupted. A list size equal to mDeviceCount ends
            // the retries early the same way, without incrementing.
            if (mDeviceInfoList.size() == mDeviceCount || mRequestRetryCount++ >= REQUEST_RETRY_COUNT_MAX) {
                getDevicesInfo();
            } else {
                readNextDeviceInfo(mDeviceIteration);
            }
        }
    };

    /**
     * Does nothing by default; sendUpdateCommand passes it as the success handler.
     */
    protected Action1<Void> onSuccess = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {

        }
    };

    /**
     * Constants in declaration order, so ordinals run from 0 for FAN_SPEED_1 to 32 for
     * DIGITAL_INPUT_2.
     */
    protected enum SystemSettingsFields {
        FAN_SPEED_1,
        FAN_SPEED_2,
        FAN_SPEED_3,
        FAN_SPEED_4,
        BOOST_INTERVAL,
        HUMIDITY_THRESHOLD,
        COMFORT_ENABLE,
        DELAY_ENABLE,
        OVERRUN_ENABLE,
        OVERRUN_TIMEOUT,
        DELAY_TIMEOUT,
        LS_1_ACTION,
        LS_2_ACTION,
        LS_3_ACTION,
        RAPID_RESPONSE_ENABLE,
        AMBIENT_RESPONSE_ENABLE,
        LOW_TEMP_ENABLE,
        LOW_THR_ACTION,
        HIGH_THR_ACTION,
        LOW_TEMP_THR,
        HIGH_TEMP_THR,
        CO2_BOOST_THR,
        CO2_PURGE_THR,
        ANA_INP_1_LOW_THR_ACTION,
        ANA_INP_1_HIGH_THR_ACTION,
        ANA_INP_1_LOW_THR_VALUE,
        ANA_INP_1_HIGH_THR_VALUE,
        ANA_INP_2_LOW_THR_ACTION,
        ANA_INP_2_HIGH_THR_ACTION,
        ANA_INP_2_LOW_THR_VALUE,
        ANA_INP_2_HIGH_THR_VALUE,
        DIGITAL_INPUT_1,
        DIGITAL_INPUT_2,
    }
}
