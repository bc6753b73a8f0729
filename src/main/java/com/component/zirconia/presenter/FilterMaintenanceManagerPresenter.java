/*
 * Reads, resets and sets the filter maintenance interval on the connected ZirconiaDevice. Each
 * call first sets IS_FILTER_MANAGER on the device, which selects the target of the command.
 * readRemainingTime arms a 3-second time-out, then sends the read. A reply cancels the time-out
 * and hands the rounded interval to the activity. If the time-out fires, the runnable disconnects
 * and re-runs the read, up to three times, and then posts ConnectionLostEvent. mRequestRetryCount
 * is shared state and is reset on a new view, on success and after giving up.
 */
package com.component.zirconia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.component.zirconia.activities.FilterMaintenanceManagerActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FilterMaintenanceManagerPresenter extends ZirconiaBasePresenter<FilterMaintenanceManagerActivity> {

    /**
     * Remembers the flag of the last read, so the retry path can repeat the same request.
     */
    private boolean mIsFilterManager;
    /**
     * Recreated on every read on the main looper; only the newest instance can cancel the pending
     * time-out.
     */
    private Handler mConnectHandler;


    @Override
    @Subscribe
    public void onTakeView(FilterMaintenanceManagerActivity filterMaintenanceManagerActivity) {
        super.onTakeView(filterMaintenanceManagerActivity);
        this.activeView = filterMaintenanceManagerActivity;
        // A new view starts with a full retry budget.
        mRequestRetryCount = 0;
    }

    /**
     * The time-out is armed before the device is checked, so with no device the runnable still
     * fires and walks the retry path.
     */
    public void readRemainingTime(boolean isFilterManager) {
        mIsFilterManager = isFilterManager;
        if(mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
        mConnectHandler = new Handler(Looper.getMainLooper());
        mConnectHandler.postDelayed(mConnectHandlerRunnable, 3000L);
        ZirconiaDevice mZirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (mZirconiaDevice != null) {
            mZirconiaDevice.setParam(ZirconiaDevice.Param.IS_FILTER_MANAGER.getName(), mIsFilterManager);
            sendReadCommand("remaining_time", onSettingsReadComplete, onError);
        }
    }

    /**
     * Unlike the read, the reset and interval writes arm no time-out and are never retried.
     */
    public void resetTimer(boolean isFilterManager) {
        ZirconiaDevice mZirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (mZirconiaDevice != null) {
            mZirconiaDevice.setParam(ZirconiaDevice.Param.IS_FILTER_MANAGER.getName(), isFilterManager);
            sendUpdateCommand("reset_timer", onError);
        }
    }

    public void setFilterMaintenanceInterval(boolean isFilterManager, int value) {
        ZirconiaDevice mZirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (mZirconiaDevice != null) {
            mZirconiaDevice.setParam(ZirconiaDevice.Param.IS_FILTER_MANAGER.getName(), isFilterManager);
            mZirconiaDevice.setParam(ZirconiaDevice.Param.INTERVAL_VALUE.getName(), value);

            sendUpdateCommand("update_value", onError);
        }
    }

    private Action1<byte[]> onSettingsReadComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] responseData) {
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
            // Bytes 8 to 11 of the reply are a little-endian float, so the reply must be at least
            // 12 bytes long. An infinite value is shown as 255, and other values are rounded, e.g.
            // 89.6 becomes 90.
            float interval = ByteBuffer.wrap(Arrays.copyOfRange(responseData, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            if(Float.isInfinite(interval)) {
                interval = 255;
            }
            if(getView() != null) {
                getView().onSettingsReadComplete(Math.round(interval));
            }
            mRequestRetryCount = 0;
        }
    };

    /**
     * Cancels the pending read time-out on error.
     */
    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Errors only cancel the time-out; no retry is made and the view is not notified.
            mConnectHandler.removeCallbacks(mConnectHandlerRunnable);
        }
    };

    /**
     * Connect handler runnable to re-connect after time out.
     */
    private final Runnable mConnectHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Retries one to three each disconnect and, 500 ms after the disconnect completes or
            // fails, call readRemainingTime again, which re-arms the time-out. The fourth expiry
            // gives up instead.
            if (mRequestRetryCount < 3) {
                mRequestRetryCount += 1;
                ZirconiaDevice mZirconiaDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
                if (mZirconiaDevice != null) {
                    mZirconiaDevice.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribe(bytes -> {
                                // The disconnect result is observed on the main thread, so this
                                // Handler is bound to the main looper.
                                Handler handler = new Handler();
                                handler.postDelayed(() -> readRemainingTime(mIsFilterManager), 500);
                            }, throwable -> {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> readRemainingTime(mIsFilterManager), 500);
                    });
                }
            } else {
                EventBus.getDefault().post(new ConnectionLostEvent());
                mRequestRetryCount = 0;
            }
        }
    };

}
