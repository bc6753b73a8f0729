/*
 * Lists the bundled firmware files by parsing their 64-byte headers, reads the master's table of
 * stored images, and sends the apply command. The image-table read is guarded by a main-thread
 * timeout, and the error callback posts to the same runnable. That runnable disconnects and reads
 * again until the inherited retry count reaches its maximum, then posts a ConnectionLostEvent.
 * mConnectHandler and mRequestRetryCount are shared by the read, its callbacks and the runnable.
 * The file-name constants and getFWFileInfo are package-visible, and the update presenter uses
 * them to find and classify the same files.
 */
package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.UpdateStatus;
import com.component.zirconia.activities.FirmwareStatusActivity;
import com.component.zirconia.models.ZirconiaDeviceFirmware;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reads the headers of the bundled firmware files and the master's image table, and sends the
 * apply command.
 */
public class FirmwareStatusPresenter extends ZirconiaBasePresenter<FirmwareStatusActivity> {

    static final String BIN_FILE_PREFIX = "zirconia_";
    static final String BIN_FILE_EXTENSION = ".bin";
    static final int HEADER_SIZE = 64;
    /**
     * One index byte, one flag byte, then two 4-byte integers.
     */
    private static final int IMAGE_RECORD_LENGTH = 10;

    /**
     * The getter returns this list itself, so callers see later rebuilds.
     */
    private final List<ZirconiaDeviceFirmware> mFWFilesInfoList = new ArrayList<>();
    private Handler mConnectHandler;

    @Override
    @Subscribe
    public void onTakeView(FirmwareStatusActivity view) {
        super.onTakeView(view);
        activeView = view;
        // A newly attached view starts with the full retry budget.
        mRequestRetryCount = 0;
    }

    /**
     * Rebuilds the list from the firmware files in the assets.
     */
    public void getFWFilesInfo() {
        // Cleared before the view check, so with no view the list stays empty.
        mFWFilesInfoList.clear();
        if (getView() == null) {
            return;
        }
        try {
            for (String file : getView().getAssets().list("")) {
                if (file.startsWith(BIN_FILE_PREFIX) && file.endsWith(BIN_FILE_EXTENSION)) {
                    InputStream stream = getView().getAssets().open(file);
                    byte[] header = new byte[HEADER_SIZE];
                    stream.read(header);
                    stream.close();
                    mFWFilesInfoList.add(getFWFileInfo(header));
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but headers parsed before it stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Little-endian header fields: version at bytes 4-7, device type at 16-19, checksum at 40-43.
     */
    static ZirconiaDeviceFirmware getFWFileInfo(byte[] header) {
        // Example: bytes 4 to 7 holding 03 02 01 00 read as 0x00010203, which is 66051.
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        ZirconiaDeviceFirmware firmware = new ZirconiaDeviceFirmware();
        firmware.setFwVersion(buffer.getInt(4));
        firmware.setDeviceType(buffer.getInt(16));
        firmware.setCrc(buffer.getInt(40));
        return firmware;
    }

    public List<ZirconiaDeviceFirmware> getFWFilesInfoList() {
        return mFWFilesInfoList;
    }

    public void readMasterImageInfo() {
        // Cancels the timeout left by an earlier attempt so that only one watchdog is pending.
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mConnectHandler = new Handler(Looper.getMainLooper());
        // If no reply arrives within TIMEOUT_MILLISECONDS, the runnable starts a retry.
        mConnectHandler.postDelayed(mConnectHandlerRunnable, TIMEOUT_MILLISECONDS);
        sendReadCommand("master_image_info", onMasterImageInfoComplete, onError);
    }

    /**
     * 10-byte records: index, valid flag (0xFF ends the table), version and checksum.
     */
    private final Action1<byte[]> onMasterImageInfoComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            // The handler is non-null here because readMasterImageInfo creates it before sending.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            List<UpdateStatus> updateStatusList = new ArrayList<>();
            // Incomplete trailing bytes are skipped. A 25-byte reply yields records at 0 and 10,
            // and the last 5 bytes are ignored.
            for (int index = 0; index + IMAGE_RECORD_LENGTH <= bytes.length; index += IMAGE_RECORD_LENGTH) {
                byte[] image = Arrays.copyOfRange(bytes, index, index + IMAGE_RECORD_LENGTH);
                if (image[1] == (byte) 0xFF) {
                    break;
                }
                ByteBuffer buffer = ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN);
                UpdateStatus status = new UpdateStatus();
                status.setPositionIndex(image[0]);
                status.setIsImageValid(image[1]);
                // Version comes from bytes 2 to 5 and checksum from bytes 6 to 9, both
                // little-endian.
                status.setImageVersion(buffer.getInt(2));
                status.setImageChecksum(buffer.getInt(6));
                updateStatusList.add(status);
            }
            // A successful read restores the full retry budget.
            mRequestRetryCount = 0;
            if (getView() != null) {
                getView().onMasterImageInfoComplete(updateStatusList);
            }
        }
    };

    private final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            // The pending timeout is removed first, so the retry runs once now instead of again
            // when the timer fires.
            mConnectHandler.post(mConnectHandlerRunnable);
        }
    };

    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Below the limit, it disconnects and calls readMasterImageInfo 500 ms later, whether
            // the disconnect succeeds or fails, and that call arms a new timeout. With no device,
            // the attempt is counted but nothing is rescheduled.
            if (mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount++;
                ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (device != null) {
                    device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(
                            aVoid -> new Handler().postDelayed(() -> readMasterImageInfo(), 500),
                            throwable -> new Handler().postDelayed(() -> readMasterImageInfo(), 500));
                }
            } else {
                // Reset so a later read starts with a full budget.
                mRequestRetryCount = 0;
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };

    /**
     * Tells the master to install the images it holds.
     */
    public void sendApply() {
        // With no device the call does nothing and the view is not told.
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device == null) {
            return;
        }
        if (!device.isConnected()) {
            // Connects first on the io scheduler, then applies. A failed connect posts
            // ConnectionLostEvent instead of telling the view.
            device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(aVoid -> applyUpdate(device),
                            throwable -> EventBus.getDefault().post(new ConnectionLostEvent()));
        } else {
            applyUpdate(device);
        }
    }

    private void applyUpdate(ZirconiaDevice device) {
        // Success reaches the view on the main thread. Failure goes out on the EventBus, not to
        // the view.
        device.applyUpdate().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aVoid -> {
            if (getView() != null) {
                getView().applyCompleted();
            }
        }, throwable -> EventBus.getDefault().post(new ConnectionLostEvent()));
    }
}
