/*
 * Sends two device commands over the one connection from ACDeviceConnectionManager. Each call
 * first sets the target address and the new value as parameters on the shared device object, then
 * sends a named update command. Only the rename waits for the outcome, to end the view's progress.
 */
package com.component.zirconia.presenter;

import com.component.zirconia.activities.DeviceInfoActivity;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Renames a device and switches a fan unit's polarity.
 */
public class DeviceInfoPresenter extends ZirconiaBasePresenter<DeviceInfoActivity> {

    @Override
    @Subscribe
    public void onTakeView(DeviceInfoActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    /**
     * The view's progress ends when the device answers or fails.
     */
    public void setDeviceName(int deviceAddr, String name) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), deviceAddr);
        device.setParam(ZirconiaDevice.Param.DEVICE_NAME.getName(), name);
        sendUpdateCommandWithResponse("device_name", aVoid -> hideProgress(), throwable -> hideProgress());
    }

    public void changeFanPolarity(int deviceAddr, int polarity) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), deviceAddr);
        device.setParam(ZirconiaDevice.Param.DEVICE_POLARITY.getName(), polarity);
        // No success callback is given, so the screen is not told when the polarity change takes
        // effect.
        sendUpdateCommand("device_polarity", onError);
    }

    private void hideProgress() {
        // The screen may be gone by the time the device answers, so a missing view is skipped.
        if (getView() != null) {
            getView().hideProgress();
        }
    }

    private final Action1<Throwable> onError = throwable -> {
    };
}
