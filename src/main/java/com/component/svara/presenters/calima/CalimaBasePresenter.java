package com.component.svara.presenters.calima;

import android.content.Intent;
import android.util.Log;

import com.component.svara.activities.calima.CalimaBaseActivity;
import com.component.svara.activities.calima.momento.Control;
import com.component.svara.events.ResetEvent;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;
import com.selvitia.wrapper.activity.DeviceListActivity;

import nucleus.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the screens of a connected Bluetooth unit. While its view is shown it watches the
 * connection (a lost link shows the view's connection-lost alert) and, when a subclass sets
 * mShouldUseEventBus, receives events on mEventContext. It resets and deletes the unit.
 */
public class CalimaBasePresenter<V> extends Presenter<V> {

    private static final String TAG = "CalimaBasePresenter";

    /**
     * The value written to the reset characteristic: back to the factory settings.
     */
    private static final int RESET_FACTORY_SETTINGS = 1;

    protected boolean mShouldUseEventBus = false;
    protected Object mEventContext;
    protected CalimaBaseActivity activeView;

    private Subscription mConnectionStateSubscription;

    @Override
    protected void onTakeView(V view) {
        super.onTakeView(view);
        activeView = (CalimaBaseActivity) view;
        if (mShouldUseEventBus && !EventBus.getDefault().isRegistered(mEventContext)) {
            EventBus.getDefault().register(mEventContext);
        }
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            mConnectionStateSubscription = device.connectionState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> { }, throwable -> {
                        Log.d(TAG, "Connection lost", throwable);
                        if (activeView != null) {
                            activeView.connectionLost();
                        }
                    });
        }
    }

    @Override
    protected void onDropView() {
        if (mConnectionStateSubscription != null) {
            mConnectionStateSubscription.unsubscribe();
            mConnectionStateSubscription = null;
        }
        if (mShouldUseEventBus && EventBus.getDefault().isRegistered(mEventContext)) {
            EventBus.getDefault().unregister(mEventContext);
        }
        activeView = null;
        super.onDropView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetEvent event) {
        reset();
    }

    /**
     * Writes the factory reset to the unit, disconnects and opens the device list.
     */
    public void reset() {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        // The Calima keeps Integers; the Sky and Momento units write their reset as a byte.
        device.setParam(CalimaDevice.Param.RESET.getName(),
                device instanceof CalimaDevice ? (Object) RESET_FACTORY_SETTINGS : (Object) (byte) RESET_FACTORY_SETTINGS);
        device.programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> closeDevice(), throwable -> {
                    Log.e(TAG, "Reset", throwable);
                    closeDevice();
                });
    }

    /**
     * Forgets the unit: disconnects, deletes it from the stored units and opens the device list.
     */
    public void delete() {
        SvaraDatabaseStorage storage = SvaraDatabaseStorage.getInstance(activeView.getContext());
        String deviceId = storage.getActiveDeviceId();
        disconnect();
        storage.deleteAddedDevice(deviceId, this::openDeviceList, throwable -> Log.e(TAG, "Delete", throwable));
    }

    private void closeDevice() {
        disconnect();
        openDeviceList();
    }

    private void disconnect() {
        Control.getInstance().clearData();
        ACDeviceConnectionManager.getInstance().getDevice().disconnect()
                .subscribe(aVoid -> { }, throwable -> Log.e(TAG, "Disconnect", throwable));
    }

    private void openDeviceList() {
        if (activeView != null) {
            activeView.startActivity(new Intent(activeView.getContext(), DeviceListActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            activeView.finish();
        }
    }
}
