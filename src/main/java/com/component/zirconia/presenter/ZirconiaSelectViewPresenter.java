/*
 * A main-looper timer guards the image table read: readMasterImageInfo arms it and sends the read.
 * A reply disarms the timer and passes the parsed version to the view. A failure or a timeout runs
 * the same retry runnable, which disconnects and calls readMasterImageInfo again. The shared
 * mRequestRetryCount counts those attempts and is reset by onTakeView, by a success and by the
 * final give-up. synchronizeTime does not depend on the read.
 */
package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.zirconia.activities.ZirconiaSelectViewActivity;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * After the banner, reads the master's firmware image table for the master firmware version, then
 * sets the master's clock.
 */
public class ZirconiaSelectViewPresenter extends ZirconiaBasePresenter<ZirconiaSelectViewActivity> {

    /**
     * Bytes per table record; only the first is parsed, and copyOfRange zero-pads a reply shorter
     * than this.
     */
    private static final int IMAGE_RECORD_LENGTH = 10;

    /**
     * Recreated on each attempt; the old instance's pending runnable is removed first, so only one
     * timeout is armed at a time.
     */
    private Handler mConnectHandler;

    @Override
    @Subscribe
    public void onTakeView(ZirconiaSelectViewActivity view) {
        super.onTakeView(view);
        activeView = view;
        mRequestRetryCount = 0;
    }

    public void readMasterImageInfo() {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mConnectHandler = new Handler(Looper.getMainLooper());
        // With no reply or error within TIMEOUT_MILLISECONDS, the runnable retries as if the read
        // had failed.
        mConnectHandler.postDelayed(mConnectHandlerRunnable, TIMEOUT_MILLISECONDS);
        sendReadCommand("master_image_info", onMasterImageInfoComplete, onError);
    }

    /**
     * The table holds 10-byte records: index, valid flag (0xFF ends the table), version and
     * checksum, little-endian. The first record is the master's own image.
     */
    private final Action1<byte[]> onMasterImageInfoComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // Disarm the timeout first, so a late timer cannot start a reconnect after a success.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            int masterFWVersion = 0;
            byte[] firstImage = Arrays.copyOfRange(bytes, 0, IMAGE_RECORD_LENGTH);
            // Example: a record 00 01 2A 00 00 00 ... gives version 42 from bytes 2 to 5; a valid
            // flag of 0xFF leaves 0.
            if (firstImage[1] != (byte) 0xFF) {
                masterFWVersion = ByteBuffer.wrap(firstImage, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }
            // Success ends the retry sequence, so a later failure counts from zero again.
            mRequestRetryCount = 0;
            if (getView() != null) {
                getView().onMasterImageInfoComplete(masterFWVersion);
            }
        }
    };

    private final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            // The pending timeout is replaced by an immediate run, so a failure retries at once
            // and is not retried a second time by the timer.
            mConnectHandler.post(mConnectHandlerRunnable);
        }
    };

    /**
     * Up to three reconnects and reads, then the view reports the lost connection.
     */
    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount++;
                ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (device != null) {
                    // Whether the disconnect succeeds or fails, the read is reissued 500 ms later
                    // on the main thread, which arms a new timeout.
                    device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(
                            aVoid -> new Handler().postDelayed(() -> readMasterImageInfo(), 500),
                            throwable -> new Handler().postDelayed(() -> readMasterImageInfo(), 500));
                }
            } else {
                // Reset so the next readMasterImageInfo call gets the full number of attempts.
                mRequestRetryCount = 0;
                if (getView() != null) {
                    getView().connectionLost();
                }
            }
        }
    };

    /**
     * Sets the master's clock to the phone's local wall-clock seconds.
     */
    public void synchronizeTime() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = GregorianCalendar.getInstance(timeZone);
        long now = calendar.getTimeInMillis();
        // The zone offset at this instant, including daylight saving, is added to UTC millis.
        // Example: 1,000,000,000,000 ms at UTC+2 gives 1,000,007,200 seconds.
        long timestamp = (now + timeZone.getOffset(now)) / 1000;

        ACDeviceConnectionManager.getInstance().getDevice()
                .setParam(ZirconiaDevice.Param.SYSTEM_TIME.getName(), (int) timestamp);
        // Only the success callback tells the view; a failure leaves it waiting.
        sendUpdateCommandWithResponse("update_time_sync", aVoid -> {
            if (getView() != null) {
                getView().timeUpdateCompleted();
            }
        }, throwable -> {
        });
    }
}
