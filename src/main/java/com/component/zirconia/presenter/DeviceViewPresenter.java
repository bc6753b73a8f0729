/*
 * Turns row events from the device view into screen changes or device commands. Each command sets
 * address and values on the one shared device object and then sends a named update. Only delete
 * waits for success, and then removes the row from the view. Errors from every command go to a
 * handler that does nothing.
 */
package com.component.zirconia.presenter;

import android.content.Intent;

import com.component.mev.event.DeleteDeviceEvent;
import com.component.zirconia.activities.DeviceInfoActivity;
import com.component.zirconia.activities.DeviceViewActivity;
import com.component.zirconia.event.CancelSearchDeviceEvent;
import com.component.zirconia.event.ChangeDeviceZoneEvent;
import com.component.zirconia.event.OpenDeviceInfoEvent;
import com.component.zirconia.event.RadioPerformanceEvent;
import com.component.zirconia.event.SearchDeviceEvent;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Handles the device rows of the device view: device info, identify, delete, zone change and the
 * repeater setup hint.
 */
public class DeviceViewPresenter extends ZirconiaBasePresenter<DeviceViewActivity> {

    /**
     * Set by searchDevice and reused by cancelSearchDevice, whose event carries no device. A
     * cancel with no prior search sends address 0 and index 0.
     */
    private int mSearchDeviceAddr;
    private int mSearchDeviceId;

    @Override
    @Subscribe
    public void onTakeView(DeviceViewActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    @Subscribe
    public void openDeviceInfo(OpenDeviceInfoEvent event) {
        if (getView() != null) {
            Intent intent = new Intent(getView(), DeviceInfoActivity.class);
            intent.putExtra("deviceId", event.getPosition());
            getView().startActivity(intent);
        }
    }

    /**
     * Starts the identify signal of the device (list index 0 is the master) and shows the
     * identify dialog, which opens the device's info by its list index.
     */
    @Subscribe
    public void searchDevice(SearchDeviceEvent event) {
        mSearchDeviceAddr = event.getDeviceAddr();
        mSearchDeviceId = event.getDeviceId();
        // The command goes out before the dialog and whether or not a view exists, so the device
        // starts signalling even with no screen.
        sendSearch(1);
        if (getView() != null) {
            getView().showSearchDeviceDialog(mSearchDeviceId);
        }
    }

    @Subscribe
    public void cancelSearchDevice(CancelSearchDeviceEvent event) {
        sendSearch(0);
    }

    private void sendSearch(int status) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), mSearchDeviceAddr);
        device.setParam(ZirconiaDevice.Param.SEARCH_STATUS.getName(), status);
        // The list index is passed as is: 0 for the master row, any higher index for a paired
        // device.
        device.setParam(ZirconiaDevice.Param.IS_MASTER_DEVICE.getName(), mSearchDeviceId);
        sendUpdateCommand("search_device", onError);
    }

    @Subscribe
    public void deleteDevice(DeleteDeviceEvent event) {
        // Kept in a local so the success callback removes the same address even if the shared
        // device parameters change in the meantime.
        int deviceAddr = event.getDeviceAddr();
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), deviceAddr);
        // The row leaves the view only after the device confirms; on failure it stays.
        sendUpdateCommandWithResponse("delete_device", aVoid -> {
            if (getView() != null) {
                getView().removeDevice(deviceAddr);
            }
        }, onError);
    }

    @Subscribe
    public void changeDeviceZone(ChangeDeviceZoneEvent event) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), event.getDeviceAddr());
        // Example: list position 0 is sent as zone 1, and position 2 as zone 3.
        device.setParam(ZirconiaDevice.Param.DEVICE_NEW_ZONE.getName(), event.getZonePosition() + 1);
        sendUpdateCommand("device_zone", onError);
    }

    /**
     * Opens the repeater search for the device, unless a repeater was already set up in this
     * session: then the view says the changes are under way.
     */
    @Subscribe
    public void radioPerformance(RadioPerformanceEvent event) {
        if (getView() == null) {
            return;
        }
        // When this flag is set, the device id in the event is not used.
        if (SharedPreferencesManager.getInstance().isRepeaterSetupCompleted()) {
            getView().showRadioPerformanceDialog();
        } else {
            getView().showRadioPerformanceScreen(event.getDeviceId());
        }
    }

    private final Action1<Throwable> onError = throwable -> {
    };
}
