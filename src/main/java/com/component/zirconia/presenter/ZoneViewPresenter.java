/*
 * Reads the connected device's zone list one request at a time and hands each zone that has
 * devices to the zone view. readZoneHeaderInfo asks for a header whose first byte gives the zone
 * count. Each zone reply then triggers the read of the next row, so rows 0 to count-1 are fetched
 * in order. Every request arms a three-second watchdog on the main looper, and a reply cancels it.
 * A timeout reconnects and restarts from the header, while a read error, or a timeout after three
 * retries, posts ConnectionLostEvent. Zone rows are decoded from fixed byte offsets into ZoneItem,
 * stored in the database and reported to the view.
 */
package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.zirconia.R;
import com.component.zirconia.activities.ZoneViewActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.zirconia.models.ZoneItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ZoneViewPresenter extends ZirconiaBasePresenter<ZoneViewActivity> {
    /**
     * Running id given to each decoded zone item; it only grows and nothing here resets it, so ids
     * keep rising across repeated reads while this presenter lives.
     */
    private int mKey = 0;
    /**
     * Number of zone replies received in the current pass, which is also the id of the next zone
     * to request; reset to 0 when a header read starts and when the last zone arrives.
     */
    private int mZoneIteration = 0;
    /**
     * Number of zone rows the current pass must read; the pass ends when mZoneIteration reaches
     * it.
     */
    private int mZoneCount = 0;
    /**
     * Zones in the current pass that have HAS_DEVICE_FLAG set; also the count passed to the view
     * and the position stored on each item, so the first such zone gets 1.
     */
    private int mZoneWithDevicesCount = 0;

    /**
     * Watchdog handler for the pending request; each read removes the runnable from the old
     * handler before making a new main-looper one, so only one timeout is pending.
     */
    private Handler mConnectHandler;

    /**
     * Bits of byte 23 of a zone reply; each item flag is true when its bit is set, e.g. 0x21 means
     * a zone with devices and an active timer.
     */
    private static final int TIMER_ACTIVE_FLAG = 0x01;
    private static final int CO2_SENSOR_FLAG = 0x02;
    private static final int EXT_SENSOR_FLAG = 0x04;
    private static final int FCU_PRESENT_FLAG = 0x08;
    private static final int GLOBAL_COMMAND_FLAG = 0x10;
    private static final int HAS_DEVICE_FLAG = 0x20;

    /**
     * Runs when no reply came within 3000 ms of a request.
     */
    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }

            // Counter values 0, 1 and 2 retry, so three reconnect attempts come before the fourth
            // timeout reports the connection lost; each attempt restarts from the header, even
            // when the timeout hit a zone row.
            if (mRequestRetryCount < 3) {
                mRequestRetryCount++;

                ZirconiaDevice zirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (zirconiaDevice != null) {
                    // The disconnect result is observed on the main thread, so the plain new
                    // Handler() binds to the main looper; the header read follows 500 ms later
                    // whether the disconnect succeeds or fails.
                    zirconiaDevice.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(disconnected -> {
                        new Handler().postDelayed(() -> readZoneHeaderInfo(), 500);
                    }, onDisconnectError -> {
                        new Handler().postDelayed(() -> readZoneHeaderInfo(), 500);
                    });
                }
            } else {
                // Reset so a later read again gets three retries before the lost event.
                mRequestRetryCount = 0;
                EventBus eventBus = EventBus.getDefault();
                eventBus.post(new ConnectionLostEvent());
            }
        }
    };

    protected final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Cancelling the watchdog means no retry follows an error; the lost event goes out
            // only while a view is attached.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            if (getView() != null) {
                EventBus eventBus = EventBus.getDefault();
                eventBus.post(new ConnectionLostEvent());
            }
        }
    };

    /**
     * Byte 0 of the header reply is the zone count. It is read unsigned, so it is taken as
     * 0..255.
     */
    private final Action1<byte[]> onZoneHeaderReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] s) {
            // A reply arrived, so the pending timeout must not fire.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            //get zones count
            mZoneCount = s[0] & 0xFF;

            try {
                // Pauses the callback's thread 100 ms before the next command; an interrupt is
                // ignored and the read goes on.
                Thread.sleep(100);
            } catch (Exception e) {
            }
            if (mZoneCount > 0) {
                // Zone reads start at id 0; the retry count is kept until the whole pass ends.
                readZoneInfo(0);
            } else {
                mRequestRetryCount = 0;
                // No zones: the view still closes its progress dialog and shows the empty pager.
                if (getView() != null) {
                    getView().fillZoneInfo(0);
                }
            }
        }
    };

    @Override
    @Subscribe
    public void onTakeView(ZoneViewActivity View) {
        super.onTakeView(View);

        activeView = View;

        // Clears retries left from an earlier view, so a new view starts with the full three.
        mRequestRetryCount = 0;
    }

    public void readZoneHeaderInfo() {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        // The watchdog is armed before the command is sent, so a reply that never comes still
        // leads to the retry path.
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mConnectHandlerRunnable, 3000);

        // Each header read starts a fresh pass; mKey is not reset here.
        mZoneWithDevicesCount = 0;
        mZoneIteration = 0;
        sendReadCommand("zone_view_header", onZoneHeaderReadNext, onError);
    }

    private void readZoneInfo(int zone_id) {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mConnectHandlerRunnable, 3000);

        // ROW_ID is set before sendReadCommand so the command goes out with this zone's id; ids
        // run from 0 to mZoneCount - 1.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.ROW_ID.getName(), zone_id);
        sendReadCommand("zone_information", onZoneReadNext, onError);
    }

    private final Action1<byte[]> onZoneReadNext = new Action1<byte[]>() {
        @Override
        public void call(byte[] s) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);

            // Counted before the checks, so after the reply for zone 0 it is 1, both the replies
            // so far and the next id; with mZoneCount 3 the replies for 0, 1 and 2 end the pass.
            mZoneIteration++;

            // Zones without HAS_DEVICE_FLAG never reach the view; if no zone has it, the pass ends
            // without calling fillZoneInfo.
            if (hasDevice(s)) {
                mZoneWithDevicesCount++;
                getZoneInfo(s);
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            // The pass ends here with no further call, since each getZoneInfo has already updated
            // the view.
            if (mZoneIteration == mZoneCount) {
                mRequestRetryCount = 0;
                mZoneIteration = 0;
            } else {
                readZoneInfo(mZoneIteration);
            }
        }
    };

    private boolean hasDevice(byte[] zoneInfoBytes) {
        // Reads the byte directly, so a reply shorter than 24 bytes throws
        // ArrayIndexOutOfBoundsException in the reply callback.
        byte flags = zoneInfoBytes[23];
        return ((flags & HAS_DEVICE_FLAG) != 0);
    }

    /**
     * Decodes one row at fixed offsets: 0 id, 1..16 name, 17 fan speed, 18 play mode, 19..22
     * timer, 23 flags, 24 mode, 25 profile, 30..73 eleven little-endian floats, 78..81 ventilation
     * time; bytes 26..29 and 74..77 are not read. An exception inside the try leaves the later
     * fields at their defaults, yet the item is still stored and sent to the view.
     */
    private void getZoneInfo(byte[] zoneInfoBytes) {
        ZoneItem zoneItem = new ZoneItem();
        // Position of this zone among those with devices so far, e.g. 2 for the second one.
        zoneItem.setZoneCount(mZoneWithDevicesCount);

        // Signed byte, so a value above 127 reads as negative.
        byte zoneId = zoneInfoBytes[0];
        mKey++;
        zoneItem.setId(mKey);

        zoneItem.setZoneId(zoneId);

        // Get zone name
        byte[] zoneName = Arrays.copyOfRange(zoneInfoBytes, 1, 17);
        try {
            // trim drops NUL padding and spaces at both ends, so a short name comes back without
            // padding and an all-zero field gives an empty string.
            String stringName = new String(zoneName, "UTF-8").trim();

            if (stringName.isEmpty()) {
                // An empty name becomes the zone label followed by the id, with the number
                // formatted for the default locale.
                stringName = String.format(Locale.getDefault(), "%s %d", getView().getString(R.string.LabelZone), zoneId);
            }
            zoneItem.setZoneName(stringName);

            byte fanSpeed = zoneInfoBytes[17];
            zoneItem.setFanSpeed(fanSpeed);

            byte playMode = zoneInfoBytes[18];
            zoneItem.setPlayMode(playMode);
            // Play mode 1 marks pause and 2 boost; any other value leaves both false.
            zoneItem.setPauseActive((playMode == 1));
            zoneItem.setBoostActive((playMode == 2));
            // Stored globally for each zone with devices, so the last zone decoded wins; the same
            // holds for the global command flag and the exterior temperature below.
            SharedPreferencesManager.getInstance().setPlayMode(playMode);

            // Little-endian, so the hex bytes 10 00 00 00 give 16.
            int timer = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 19, 23)).order(ByteOrder.LITTLE_ENDIAN).getInt();
            zoneItem.setTimer(timer);

            byte flags = zoneInfoBytes[23];

            boolean timerActive = ((flags & TIMER_ACTIVE_FLAG) != 0);
            boolean co2sensorPresent = ((flags & CO2_SENSOR_FLAG) != 0);
            boolean extSensorPresent = ((flags & EXT_SENSOR_FLAG) != 0);
            boolean fcuPresent = ((flags & FCU_PRESENT_FLAG) != 0);
            boolean globalCommandActive = ((flags & GLOBAL_COMMAND_FLAG) != 0);

            zoneItem.setTimerActive(timerActive);
            zoneItem.setCO2SensorPresent(co2sensorPresent);
            zoneItem.setExtSensorPresent(extSensorPresent);
            zoneItem.setFCUPresent(fcuPresent);
            zoneItem.setGlobalcommand(globalCommandActive);
            SharedPreferencesManager.getInstance().setGlobalCommandActive(globalCommandActive);

            byte ventilationMode = zoneInfoBytes[24];
            // The device counts the mode pages from the last (1 heat recovery, 2 ventilation,
            // 3 stop); the zone keeps the page index, as the mode dialog stores it.
            zoneItem.setVentilationMode(ventilationMode == 0 ? 0 : 3 - ventilationMode);

            byte ventilationProfile = zoneInfoBytes[25];
            zoneItem.setVentilationProfile(ventilationProfile);

            // FLT
            float buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 30, 34)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            // Infinity becomes 0; the cast truncates toward zero and turns NaN into 0, so 21.7
            // gives 21 and -3.9 gives -3.
            int value = Float.isInfinite(buf) ? 0 : (int) buf;

            zoneItem.setComfortRoomTemp(value);

            // FLT
            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 34, 38)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;

            zoneItem.setrHThresholdValue(value);

            // FLT
            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 38, 42)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;

            zoneItem.setCo2ThresholdValue(value);

            // FLT
            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 42, 46)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;

            zoneItem.setvOCThresholdValue(value);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 46, 50)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;
            SharedPreferencesManager.getInstance().setExtTemperatureValue(value);

            zoneItem.setExtTemperature(value);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 50, 54)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;
            zoneItem.setExtHumidity(value);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 54, 58)).order(ByteOrder.LITTLE_ENDIAN).getFloat();

            // Interior temperature and humidity keep the float value; only infinity is replaced by
            // 0.0, and NaN passes through.
            zoneItem.setIntTemperature(Float.isInfinite(buf) ? 0.0f : buf);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 58, 62)).order(ByteOrder.LITTLE_ENDIAN).getFloat();

            zoneItem.setIntHumidity(Float.isInfinite(buf) ? 0.0f : buf);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 62, 66)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;
            zoneItem.setIntCO2Value(value);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 66, 70)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;
            zoneItem.setIntVOCValue(value);

            buf = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 70, 74)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            value = Float.isInfinite(buf) ? 0 : (int) buf;
            zoneItem.setSystemStatusFlag(value);

            // Read as a little-endian int, not a float like the fields before it.
            value = ByteBuffer.wrap(Arrays.copyOfRange(zoneInfoBytes, 78, 82)).order(ByteOrder.LITTLE_ENDIAN).getInt();
            zoneItem.setVentilationTime(value);

        } catch (Exception exception) {
        }

        // The view is refreshed once for each zone with devices, with the running count; with no
        // view attached, the decoded item is neither stored nor shown.
        if (getView() != null) {
            ZirconiaDatabaseStorage.getInstance(getView().getApplicationContext()).writeAddedZoneItem(zoneItem);
            getView().fillZoneInfo(mZoneWithDevicesCount);
        }
    }
}
