/*
 * Reads and edits the time slots of one ventilation profile on the connected ZirconiaDevice.
 * Reading walks slots 0 to 19 in sequence. Each read sets the profile and slot parameters, arms a
 * 3-second time-out and sends the command; its reply is parsed into a VentilationProfile, handed
 * to the activity, and followed by the next slot. After the last slot the counter resets and the
 * view is told the reading is complete. A time-out disconnects and re-reads the current slot, up
 * to three times, before ConnectionLostEvent is posted. Delete and update write one slot through
 * the device parameters.
 */
package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.zirconia.activities.CustomVentilationProfileDetailsActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VentilationProfileDetailsPresenter extends ZirconiaBasePresenter<CustomVentilationProfileDetailsActivity> {

    /**
     * Index of the next slot to read, 0 to 19; it returns to 0 only after a full pass.
     */
    private int mCurrentSlot = 0;
    /**
     * Profile whose slots are being read; the retry path re-reads it.
     */
    private int mProfileId = 0;

    private Handler mConnectHandler;

    @Override
    @Subscribe
    public void onTakeView(CustomVentilationProfileDetailsActivity customVentilationProfileDetailsActivity) {
        super.onTakeView(customVentilationProfileDetailsActivity);
        this.activeView = customVentilationProfileDetailsActivity;
        // A new view starts with a full retry budget.
        mRequestRetryCount = 0;
    }

    /**
     * The slot counter is not reset here, so a read starts wherever the counter stands, which is 0
     * after any completed pass.
     */
    public void readVentilationProfileInfo(int profileID) {
        mProfileId = profileID;
        readVentilationProfileSlots();
    }

    private Action1<byte[]> onProfileReadCompleted = new Action1<byte[]>() {
        @Override
        public void call(byte[] ventProfileData) {
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            // The counter moves on before the reply is parsed, so a retry after a later time-out
            // reads the next slot, not this one.
            mCurrentSlot = mCurrentSlot + 1;
            VentilationProfile ventilationProfile = getVentilationProfileObject(ventProfileData);
            if(getView() != null) {
                getView().addVentProfileSlot(ventilationProfile);
            }
            // Twenty slots are read in total: after slot 19 the counter reaches 20 and the pass
            // ends. Between reads this callback's thread sleeps 100 ms.
            if (mCurrentSlot < 20) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readVentilationProfileSlots();
            } else {
                mCurrentSlot = 0;
                if(getView() != null) {
                    getView().onProfileReadingComplete();
                }
                mRequestRetryCount = 0;
            }
        }
    };

    /**
     * Re-arms the time-out on a new main-looper Handler for every slot, so each slot gets its own
     * 3 seconds. With no device, nothing is sent and no time-out is armed.
     */
    private void readVentilationProfileSlots() {
        ZirconiaDevice zirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (zirconiaDevice != null) {
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE.getName(), mProfileId);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_SLOT.getName(), mCurrentSlot);
            if(mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            mConnectHandler = new Handler(Looper.getMainLooper());
            mConnectHandler.postDelayed(mConnectHandlerRunnable, 3000L);
            sendReadCommand("read_ventilation_profile", onProfileReadCompleted, onError);
        }
    }

    /**
     * Fixed 12-byte layout: bytes 0-1 and 2-3 are little-endian shorts for profile and row id, and
     * bytes 4-7 are a little-endian int start time. Bytes 8 to 11 are taken as single bytes for
     * day mask, mode, value and type. For example, leading bytes 05 00 give profile id 5.
     */
    private VentilationProfile getVentilationProfileObject(byte[] data) {
        VentilationProfile ventProfile = new VentilationProfile();
        ventProfile.setProfileID(ByteBuffer.wrap(Arrays.copyOfRange(data, 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort());
        ventProfile.setRowID(ByteBuffer.wrap(Arrays.copyOfRange(data, 2, 4)).order(ByteOrder.LITTLE_ENDIAN).getShort());
        ventProfile.setStartTime(ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getInt());
        ventProfile.setDayBitMask(data[8]);
        ventProfile.setEventMode(data[9]);
        ventProfile.setEventValue(data[10]);
        ventProfile.setEventType(data[11]);
        return ventProfile;
    }

    /**
     * A delete writes the slot with event type 0 and every other field zeroed. The update command
     * is sent even when no device is present.
     */
    public void deleteVentProfileSlot(VentilationProfile ventProfile) {
        int profileID = ventProfile.getProfileID();
        int rowID = ventProfile.getRowID();

        ZirconiaDevice zirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (zirconiaDevice != null) {
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE.getName(), profileID);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_SLOT.getName(), rowID);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_TYPE.getName(), 0);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_START_TIME.getName(), 0);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_DAY_BITMASK.getName(), 0);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_VALUE.getName(), 0);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_MODE.getName(), 0);
        }
        sendUpdateCommand("write_ventilation_profile", onError);
    }

    /**
     * The event type is always written as 1, whatever the profile object holds; the other fields
     * are copied from it.
     */
    public void updateVentProfileSlot(VentilationProfile ventProfile) {
        int profileID = ventProfile.getProfileID();
        int rowID = ventProfile.getRowID();

        int startTime = ventProfile.getStartTime();

        int dayBitMask = ventProfile.getDayBitMask();
        int eventValue = ventProfile.getEventValue();

        int eventMode = ventProfile.getEventMode();
        ZirconiaDevice zirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (zirconiaDevice != null) {
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE.getName(), profileID);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_SLOT.getName(), rowID);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_TYPE.getName(), 1);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_START_TIME.getName(), startTime);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_DAY_BITMASK.getName(), dayBitMask);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_VALUE.getName(), eventValue);
            zirconiaDevice.setParam(ZirconiaDevice.Param.VENTILATION_PROFILE_EVENT_MODE.getName(), eventMode);
        }
        sendUpdateCommand("write_ventilation_profile", onError);
    }

    /**
     * Cancels the pending read time-out on error.
     */
    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Errors only cancel the time-out; the slot walk stops and the view is not notified.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
    };

    /**
     * Connect handler runnable to re-connect after time out.
     */
    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any copy of this runnable still queued, so one expiry leads to one retry.
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            }
            // Retries disconnect and, 500 ms later, call readVentilationProfileSlots again for the
            // same profile and the current slot counter.
            if (mRequestRetryCount < 3) {
                mRequestRetryCount += 1;
                ZirconiaDevice zirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (zirconiaDevice != null) {
                    zirconiaDevice.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(bytes -> {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> readVentilationProfileSlots(), 500);
                    }, throwable -> {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> readVentilationProfileSlots(), 500);
                    });
                }
            } else {
                // The budget is reset before the event is posted, so the next read starts with
                // three retries again.
                mRequestRetryCount = 0;
                EventBus.getDefault().post(new ConnectionLostEvent());
            }
        }
    };

}
