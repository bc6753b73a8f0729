package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.component.zirconia.activities.FirmwareUpdateStatusActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.FirmwareUpdateStatus;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataConversion;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uploads a device family's firmware in steps: header, status read, body in 88-byte fragments
 * with periodic status checks, then resume from an offset the device reports.
 */
public class FirmwareUpdateStatusPresenter extends ZirconiaBasePresenter<FirmwareUpdateStatusActivity> {

    private static final int HEADER_SIZE = 64;
    private static final int BODY_OFFSET = 192;
    private static final int FIRMWARE_TRANSFER_OFFSET = 50;

    private static final int SW_UPDATE_FRAGMENT_SIZE_BYTES = 88;  //sw update fragment is 88 bytes long
    private static final int BODY_FRAGMENT_CHECK_COUNT = 150;     //Do a check from the master after this number of body fragments
    private static final float PROGRESS_HEADER_VALIDATED = 0.02f;
    private static final float PROGRESS_BODY_SENT = 0.99f;
    private static final float PROGRESS_HEADER_SENT = 0.01f;
    private static final float PROGRESS_UPDATE_COMPLETED = 1.f;

    private static final int TIMEOUT_AFTER_HEADER_SENDING = 2000;
    private static final int TIMEOUT_AFTER_BODY_SENDING = 5000;
    private static final int UPLOADING_STATUS_WAITING_TIMEOUT = 12000;
    private static final int UPLOADING_DATA_WAITING_TIMEOUT = 5000;

    private static final int MAX_RE_INIT_CONNECTION_ATTEMPTS = 2;

    private int mSent = 0;
    private int mTotal = 0;
    private int mFailedConnectionAmount = 0;

    private boolean mIsBodyUploadingStarted;
    private boolean mIsBodySent;

    private Handler mStatusHandler;
    private Handler mDataSendingHandler;

    private ZirconiaDevice mZirconiaDevice;

    private byte[] mFWHeaderBuffer;
    private byte[] mFWBodyBuffer;
    private final List<byte[]> mBodyFragments = new ArrayList<>();

    /**
     * Status watchdog: runs when no status reply arrives within 12 s. It counts the failure,
     * disconnects, and reads status again 3 s later.
     */
    private final Runnable mStatusHandlerRunnable = new Runnable() {
        @Override
        public void run() {
                mFailedConnectionAmount++;

                if(mZirconiaDevice != null) {
                    mZirconiaDevice.disconnect()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(v -> new Handler().postDelayed( ( ) ->  {
                                        readFWStatus();
                                    },
                                    3000
                            )  , ex -> { });
                }
            }
    };

    /**
     * Data watchdog: runs when a header or fragment send is not acknowledged within 5 s. It
     * disconnects and reads status 3 s later.
     */
    private final Runnable mDataSendingHandlerRunnable = new Runnable() {
                @Override
                public void run() {
                    stopDataSendingWatchDog();

                    if(mZirconiaDevice != null) {
                        mZirconiaDevice.disconnect()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(v -> new Handler().postDelayed( ( ) ->  {
                                            readFWStatus();
                                        },
                                        3000
                                )  , ex -> { });
                    }
                }
            };

    @Override
    @Subscribe
    public void onTakeView(FirmwareUpdateStatusActivity activeView) {
        super.onTakeView(activeView);
        this.activeView = activeView;
    }

    /**
     * Clearing the device makes both watchdog runnables skip their reconnect.
     */
    public void release(){
        stopStatusWatchDog();
        mZirconiaDevice = null;
    }

    /**
     * Uploads the bundled firmware file of the device's family: type 1 files for the master
     * (type 1), type 2 for fan units (types 2 and 3), type 3 for the sensors (types 4 and up).
     */
    public void updateFirmware(int deviceType, Boolean isMaster) {
        int fileType = deviceType == 1 ? 1 : (deviceType == 2 || deviceType == 3) ? 2 : 3;
        try {
            if(getView() != null) {
                String[] files = getView().getAssets().list("");
                if (files != null) {
                    for (String fileName : files) {
                        if (!fileName.startsWith(FirmwareStatusPresenter.BIN_FILE_PREFIX)
                                || !fileName.endsWith(FirmwareStatusPresenter.BIN_FILE_EXTENSION)) {
                            continue;
                        }
                        // File layout: 64 header bytes, then 192 skipped bytes, then the body
                        // from byte 256 to the end.
                        InputStream is = getView().getAssets().open(fileName);
                        byte[] header = new byte[HEADER_SIZE];
                        is.read(header);
                        if (FirmwareStatusPresenter.getFWFileInfo(header).getDeviceType() != fileType) {
                            is.close();
                            continue;
                        }
                        mFWHeaderBuffer = header;
                        mBodyFragments.clear();
                        is.read(new byte[BODY_OFFSET]);

                        mFWBodyBuffer = new byte[is.available()];
                        is.read(mFWBodyBuffer);
                        is.close();
                        mSent = 0;
                        mIsBodyUploadingStarted = false;
                        sendFWHeader();
                        break;
                    }
                }
            }
        }catch (Exception e){
            if(getView() != null) {
                getView().updateFailed();
            }
        }
    }

    private void updateHeaderTransferOffset(int offset) {
        // Writes the resume offset as 4 little-endian bytes at header byte 50. For example, 880
        // becomes 70 03 00 00.
        byte[] offsetBuffer = ByteBuffer.allocate( 4 ).order( ByteOrder.LITTLE_ENDIAN ).putInt( offset ).array();
        System.arraycopy( offsetBuffer, 0, mFWHeaderBuffer, FIRMWARE_TRANSFER_OFFSET, offsetBuffer.length);
    }

    private void sendFWHeader() {
        restartDataSendingWatchDog();
        // The device is fetched again on every header send, including resumes.
        mZirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if(mZirconiaDevice != null) {
            if (!mZirconiaDevice.isConnected()) {
                mZirconiaDevice.connect()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe( v -> {
                                    mZirconiaDevice.sendHeader(mFWHeaderBuffer)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(onHeaderSendComplete, onError);
                                },
                                ex -> { });
            } else {
                mZirconiaDevice.sendHeader(mFWHeaderBuffer)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onHeaderSendComplete, onError);
            }
        }
    }

    private void configureFWBodyPackets() {
        final int bufferLength = mFWBodyBuffer.length;
        mBodyFragments.clear();

        final int totalSizeToCopy = bufferLength;
        for(int offset = 0; offset < totalSizeToCopy; ){
            // The last fragment holds whatever is left. A 1000-byte body gives 11 fragments of 88
            // bytes plus one of 32, so mTotal is 12.
            final int sizeToCopy = offset + SW_UPDATE_FRAGMENT_SIZE_BYTES > totalSizeToCopy ?
                    totalSizeToCopy - offset :
                    SW_UPDATE_FRAGMENT_SIZE_BYTES;

            //Create data chunk to transfer
            final byte[] data = new byte[sizeToCopy];
            System.arraycopy(mFWBodyBuffer, offset, data, 0, data.length);

            // Each packet carries its byte offset within the body.
            final byte[] packet = DataConversion.getBodyPackets(data, sizeToCopy, offset);
            mBodyFragments.add(packet);

            offset += SW_UPDATE_FRAGMENT_SIZE_BYTES;
        }

        mTotal = mBodyFragments.size();

        if(getView() != null) {
            getView().updateProgress(PROGRESS_HEADER_VALIDATED);
        }
        mIsBodyUploadingStarted = true;
        sendFWBody();
    }

    private void restartStatusWatchDog() {
        stopStatusWatchDog();
        startStatusWatchDog();
    }

    private void startStatusWatchDog() {
        mStatusHandler = new Handler(Looper.getMainLooper());
        mStatusHandler.postDelayed(mStatusHandlerRunnable, UPLOADING_STATUS_WAITING_TIMEOUT);
    }

    private void stopStatusWatchDog() {
        if (mStatusHandler != null) {
            mStatusHandler.removeCallbacks(mStatusHandlerRunnable);
        }
    }

    private void restartDataSendingWatchDog() {
        stopDataSendingWatchDog();
        startDataSendingWatchDog();
    }

    private void startDataSendingWatchDog() {
        mDataSendingHandler = new Handler(Looper.getMainLooper());
        mDataSendingHandler.postDelayed(mDataSendingHandlerRunnable, UPLOADING_DATA_WAITING_TIMEOUT);
    }

    private void stopDataSendingWatchDog() {
        if (mDataSendingHandler != null) {
            mDataSendingHandler.removeCallbacks(mDataSendingHandlerRunnable);
        }
    }

    private void sendFWBody() {
        // An empty list means the body has not been split yet. configureFWBodyPackets builds it
        // and calls back here. mSent is the index of the next fragment.
        if(mBodyFragments.size() > 0) {
            restartDataSendingWatchDog();
            if(mZirconiaDevice != null) {
                mZirconiaDevice.sendBody(mBodyFragments.get(mSent))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onBodyFragmentSendComplete, onError);
            }
        } else{
            configureFWBodyPackets();
        }
    }

    private void readFWStatus() {
        restartStatusWatchDog();
        sendReadCommand("read_fw_status", onFWStatusCheckComplete, onError);
    }

    protected Action1<Void> onSuccess = new Action1<Void>() {
        @Override
        public void call(Void value) {
        }
    };

    public void sendApply(){
        if(mZirconiaDevice != null) {
            if(!mZirconiaDevice.isConnected()){
                mZirconiaDevice.connect()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(v -> {
                            mZirconiaDevice.applyUpdate()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe( r -> {
                                        if(getView() != null){
                                            getView().applyCompleted();
                                        }
                                        mZirconiaDevice.disconnect().subscribe(d -> { }, ex -> { });
                                    }, onError);
                        } , x -> { Log.e("Disc", "Failure", x);});
            }else{
                mZirconiaDevice.applyUpdate()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(r -> {
                            if(getView() != null){
                                getView().applyCompleted();
                            }
                            mZirconiaDevice.disconnect().subscribe(d -> { }, ex -> { });
                        } , onError);
            }
        }
    }

    /**
     * Connection loss is only reported while a view is attached.
     */
    protected final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (getView() != null) {
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };

    private final Action1<Void> onHeaderSendComplete = new Action1<Void>() {
        @Override
        public void call(Void value) {
            stopDataSendingWatchDog();
            // Header progress is shown only before body upload starts, so a resume does not drop
            // the bar back to 0.01.
            if(getView() != null && !mIsBodyUploadingStarted) {
                getView().updateProgress(PROGRESS_HEADER_SENT);
            }
            mIsBodySent = false;
            new Handler().postDelayed(( ) ->  {
                        readFWStatus();
                    },
                    TIMEOUT_AFTER_HEADER_SENDING
            );
        }
    };

    private final Action1<Void> onBodyFragmentSendComplete = new Action1<Void>() {
        @Override
        public void call(Void value) {
            stopDataSendingWatchDog();
            mSent++;

            // Maps fragment progress onto 0.02–0.99. For example, 6 of 12 sent gives 0.97 × 0.5 +
            // 0.02 = 0.505.
            float percents = 0.97f * ((float) mSent / mTotal) + PROGRESS_HEADER_VALIDATED;
            if(getView() != null) {
                getView().updateProgress(percents);
            }

            if(mSent == mTotal) {
                mIsBodySent = true;
                // Reset before the final status read.
                mSent = 0;
                if(getView() != null) {
                    getView().updateProgress(PROGRESS_BODY_SENT);
                }
                new Handler().postDelayed(( ) ->  {
                            readFWStatus();
                            },
                        TIMEOUT_AFTER_BODY_SENDING
                );
            }else{
                int delay = 0;
                // Every 150th fragment, sending stops and status is read after 1 s. A state-1
                // reply then resumes sendFWBody after another second. The failed-connection count
                // restarts here.
                if(mSent % BODY_FRAGMENT_CHECK_COUNT == 0) {
                    delay = 1000;

                    mFailedConnectionAmount = 0;
                    new Handler().postDelayed(( ) ->  {
                                readFWStatus();
                            },
                            delay
                    );
                }else {
                    // Every 20th fragment gets a 150 ms gap. All other fragments are queued with
                    // no delay.
                    if (mSent % 20 == 0) {
                        delay = 150;
                    }

                    new Handler().postDelayed(() -> {
                                sendFWBody();
                            },
                            delay
                    );
                }
            }
        }
    };

    private void resumeImageTransferFromIndex(final int index){
        // Rewrites the header offset and resends the header. After that, the status read decides
        // how to continue.
        new Handler().postDelayed(( ) ->  {
            updateHeaderTransferOffset(index);
            sendFWHeader();
        }, 1000);
    }

    private final Action1<byte[]> onFWStatusCheckComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] data) {
            stopStatusWatchDog();

            final FirmwareUpdateStatus status = new FirmwareUpdateStatus( data );
            final int currentState = status.getCurrentState();
            final int currentBlockIndex = status.getCurrentBlockIndex();
            final int expectedBlockIndex = status.getExpectedBlockIndex();
            final int lastErrorCode = status.getLastErrorCode();

            // After three or more status timeouts since the last reset, transfer resumes from the
            // device's expected offset, whatever the state.
            if(mFailedConnectionAmount > MAX_RE_INIT_CONNECTION_ATTEMPTS){
                mFailedConnectionAmount = 0;
                // expectedBlockIndex is a byte offset. Integer division gives the fragment index,
                // so 1760 maps to fragment 20.
                mSent = expectedBlockIndex/ SW_UPDATE_FRAGMENT_SIZE_BYTES;
                resumeImageTransferFromIndex(expectedBlockIndex);
            }else{
                switch (currentState) {
                    case 1:
                        // The first state-1 reply builds the fragments. Later ones continue
                        // sending from mSent after 1 s.
                        if(!mIsBodyUploadingStarted){
                            configureFWBodyPackets();
                        }else {
                            new Handler().postDelayed(() -> {
                                sendFWBody();
                            }, 1000);
                        }
                        break;
                    case 10:
                        mIsBodySent = false;
                        // Error 0xa resumes from the device's expected offset. Error 0xc restarts
                        // from offset 0. Any other code reports failure.
                        if(lastErrorCode == 0xa){
                            //retry from the expected block
                                mSent = expectedBlockIndex/ SW_UPDATE_FRAGMENT_SIZE_BYTES;
                                resumeImageTransferFromIndex(expectedBlockIndex);
                        } else if(lastErrorCode == 0xc){
                            //retry from 0
                            mSent = 0;
                            resumeImageTransferFromIndex(0);
                        }else{
                            if(getView() != null) {
                                getView().updateFailed();
                            }
                        }
                        break;
                    case 5:
                        // Cleared so a later update in this presenter rebuilds the fragments.
                        mIsBodyUploadingStarted = false;
                        if(getView() != null) {
                            getView().updateProgress(PROGRESS_UPDATE_COMPLETED);
                            new Handler()
                                    .postDelayed(() -> getView().showUpdateCompletedScreen(), 500);
                        }
                        break;
                    default:
                        // Any other state is polled again after 1 s.
                        new Handler().postDelayed(() -> {
                            readFWStatus();
                        }, 1000);
                        break;
                }
            }
        }
    };
}
