/*
 * Zone events from the event bus and two direct calls become named update commands on the shared
 * connected device. Each path first stores its command-specific values as device parameters.
 * sendZoneCommand then stores the zone id and sends the command, so those parameters must be set
 * before it is called. Every failure goes to an empty handler.
 */
package com.component.zirconia.presenter;

import com.component.zirconia.activities.ZoneDetailsActivity;
import com.component.zirconia.event.BoostEvent;
import com.component.zirconia.event.CancelEvent;
import com.component.zirconia.event.PauseEvent;
import com.component.zirconia.event.UpdateVentilationProfileEvent;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Sends the zone commands of the zone details screen: boost, pause and their cancel, the zone's
 * ventilation profile, the end of its ventilation mode, and its name.
 */
public class ZoneDetailsPresenter extends ZirconiaBasePresenter<ZoneDetailsActivity> {

    @Override
    @Subscribe
    public void onTakeView(ZoneDetailsActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    @Subscribe
    public void onBoost(BoostEvent event) {
        // Boost, pause and cancel carry only the zone id taken from their event.
        sendZoneCommand("boost_active", event.getZoneId());
    }

    @Subscribe
    public void onPause(PauseEvent event) {
        sendZoneCommand("pause_active", event.getZoneId());
    }

    @Subscribe
    public void onCancel(CancelEvent event) {
        sendZoneCommand("cancel_active", event.getZoneId());
    }

    @Subscribe
    public void onUpdateVentilationProfile(UpdateVentilationProfileEvent event) {
        // Set before sendZoneCommand, so the profile is on the device when the ventilation_profile
        // command goes out.
        ACDeviceConnectionManager.getInstance().getDevice()
                .setParam(ZirconiaDevice.Param.VENTILATION_PROFILE.getName(), event.getProfile());
        sendZoneCommand("ventilation_profile", event.getZoneId());
    }

    /**
     * Turns the ventilation mode of the shown zone off.
     */
    public void cancelVentilationMode() {
        if (getView() == null) {
            return;
        }
        // The zone is looked up in the stored zone list at the position the screen was opened
        // with; a missing extra falls back to position 0.
        int position = getView().getIntent().getIntExtra("position", 0);
        int zoneId = ZirconiaDatabaseStorage.getInstance(getView()).readAddedZone(position).getZoneId();
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        // Mode, fan speed and time all at zero is what this command sends to switch the zone's
        // ventilation mode off.
        device.setParam(ZirconiaDevice.Param.VENTILATION_MODE.getName(), 0);
        device.setParam(ZirconiaDevice.Param.VENTILATION_FAN_SPEED.getName(), 0);
        device.setParam(ZirconiaDevice.Param.VENTILATION_TIME.getName(), 0);
        sendZoneCommand("ventilation_mode", zoneId);
    }

    public void setZoneName(int zoneId, String name) {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.ZONE_NAME.getName(), name);
        sendZoneCommand("zone_name", zoneId);
    }

    private void sendZoneCommand(String command, int zoneId) {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.ZONE_ID.getName(), zoneId);
        sendUpdateCommand(command, onError);
    }

    /**
     * Shared by every zone command; errors are dropped and never reach the view.
     */
    private final Action1<Throwable> onError = throwable -> {
    };
}
