/*
 * Reads the device's firmware image table and the header of the bundled update file, and hands the
 * parsed image records to the attached MevFirmwareStatusActivity. readMasterImageInfo arms a
 * 3-second timeout on its own main-looper handler before sending master_image_info. A reply
 * cancels the timeout and is parsed as 10-byte records. An error or the timeout runs the retry
 * runnable, which disconnects, waits 500 ms and calls readMasterImageInfo again, up to the
 * inherited retry limit, before posting ConnectionLostEvent. The file header is decoded into a
 * static MevDeviceFirmware that all instances share.
 */
package com.component.mev.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.mev.activities.MevFirmwareStatusActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.MevDeviceFirmware;
import com.component.mev.models.UpdateStatus;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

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

public class MevFirmwareStatusPresenter extends MevBasePresenter<MevFirmwareStatusActivity> {

    /**
     * Rebuilt from each master_image_info reply and passed to the view.
     */
    private List<UpdateStatus> mUpdateStatusList = new ArrayList<>();
    /**
     * Separate from the base class's private handler, and created anew in readMasterImageInfo.
     */
    private Handler mConnectHandler;
    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // readMasterImageInfo assigns mConnectHandler before sending, so it is non-null for
            // errors from that read. An error runs the retry at once instead of the timeout.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            mConnectHandler.post(mConnectHandlerRunnable);
        }
    };
    private static MevDeviceFirmware sFWFileInfo;
    private static final String BIN_FILE_NAME = "mev_update.bin";

    @Override
    @Subscribe
    public void onTakeView(MevFirmwareStatusActivity view) {
        super.onTakeView(view);
        activeView = view;
        mRequestRetryCount = 0;
    }

    public void getFWFilesInfo() {
        try {
            if (getView() != null) {
                // Scans the asset root; every asset whose name ends in mev_update.bin is read, and
                // the last one found determines sFWFileInfo.
                String[] files = getView().getAssets().list("");
                for (String file : files) {
                    if (file.endsWith(BIN_FILE_NAME)) {
                        try (InputStream fs = getView().getAssets().open(file)) {
                            // Reads up to 64 header bytes; a single read may return fewer, leaving
                            // the rest zero, which then decode as 0.
                            byte[] fileInfo = new byte[32 * 2];
                            fs.read(fileInfo);
                            fillFWInfoList(fileInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillFWInfoList(byte[] fileInfo) {
        sFWFileInfo = new MevDeviceFirmware();
        // Header layout, as little-endian ints: bytes 4-7 firmware version, 16-19 device type and
        // 40-43 CRC; for example, bytes 01 02 00 00 give 513.
        byte[] fwVer = Arrays.copyOfRange(fileInfo, 4, 8);
        int fw = ByteBuffer.wrap(fwVer).order(ByteOrder.LITTLE_ENDIAN).getInt();
        sFWFileInfo.setFwVersion(fw);
        byte[] deviceT = Arrays.copyOfRange(fileInfo, 16, 20);
        int type = ByteBuffer.wrap(deviceT).order(ByteOrder.LITTLE_ENDIAN).getInt();
        sFWFileInfo.setDeviceType(type);
        byte[] crcVal = Arrays.copyOfRange(fileInfo, 40, 44);
        int crc = ByteBuffer.wrap(crcVal).order(ByteOrder.LITTLE_ENDIAN).getInt();
        sFWFileInfo.setCrc(crc);
    }

    public MevDeviceFirmware getFWFileInfo() {
        return sFWFileInfo;
    }

    public void readMasterImageInfo() {
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        // A fresh main-looper handler for each attempt; the pending timeout of the previous one
        // was removed just above.
        mConnectHandler = new Handler(Looper.getMainLooper());
        // The timeout is armed before sending, so a reply that never comes still triggers the
        // retry after 3000 ms.
        mConnectHandler.postDelayed(mConnectHandlerRunnable, TIMEOUT_MILLISECONDS);
        sendReadCommand("master_image_info", onMasterImageInfoComplete, onError);
    }

    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            // Trace: firings at counts 0, 1 and 2 disconnect and call readMasterImageInfo again
            // 500 ms later, each arming a new timeout; the firing at count 3 resets the count and
            // posts ConnectionLostEvent.
            if (mRequestRetryCount < REQUEST_RETRY_COUNT_MAX) {
                mRequestRetryCount += 1;
                MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (device != null) {
                    device.disconnect().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                        new Handler().postDelayed(() -> readMasterImageInfo()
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

    private Action1<byte[]> onMasterImageInfoComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            mUpdateStatusList.clear();
            // Each image record is 10 bytes; 0xFF in the validity byte ends the list
            for (int index = 0; index < bytes.length; index += 10) {
                // copyOfRange zero-fills past the end, so a trailing partial record, such as the
                // last 5 bytes of a 25-byte reply, is parsed with zeros; an empty reply gives an
                // empty list.
                byte[] firmwareImage = Arrays.copyOfRange(bytes, index, index + 10);
                if (firmwareImage[1] == (byte) 0xFF) {
                    break;
                }
                UpdateStatus item = new UpdateStatus();

                item.setPositionIndex(firmwareImage[0]);
                byte isImageValid = firmwareImage[1];
                item.setIsImageValid(isImageValid);

                byte[] flagSet = Arrays.copyOfRange(firmwareImage, 2, 6);
                // Example: the version bytes 03 00 01 00 read little-endian give 0x00010003, which
                // is 65539.
                int version = ByteBuffer.wrap(flagSet).order(ByteOrder.LITTLE_ENDIAN).getInt();
                item.setImageVersion(version);

                byte[] checkSumByte = Arrays.copyOfRange(firmwareImage, 6, 10);
                int checkSum = ByteBuffer.wrap(checkSumByte).order(ByteOrder.LITTLE_ENDIAN).getInt();
                item.setImageChecksum(checkSum);
                // The list is cleared per response, so it holds only this response's records.
                mUpdateStatusList.add(item);
            }
            if (getView() != null)
                getView().onMasterImageInfoComplete(mUpdateStatusList);
            // A successful reply restores the full retry budget for the next read.
            mRequestRetryCount = 0;
        }
    };

}
