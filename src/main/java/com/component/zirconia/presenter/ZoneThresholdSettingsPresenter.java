/*
 * setZone stores the zone id and the humidity-or-CO2 flag on the connected device before either
 * command. The write also stores the value, and a read reply is decoded and passed to the view.
 * Errors on both paths are dropped.
 */
package com.component.zirconia.presenter;

import com.component.zirconia.activities.ZoneThresholdSettingsActivity;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Reads and writes a zone's humidity or CO2 threshold. The reply holds the zone (1 byte) and the
 * value (4 bytes little-endian), as the write sends them.
 */
public class ZoneThresholdSettingsPresenter extends ZirconiaBasePresenter<ZoneThresholdSettingsActivity> {

    @Override
    @Subscribe
    public void onTakeView(ZoneThresholdSettingsActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    public void readThresholdValue(int zoneId, boolean isHumidity) {
        setZone(zoneId, isHumidity);
        sendReadCommand("read_threshold", onThresholdRead, onError);
    }

    public void sendThresholdValue(int zoneId, boolean isHumidity, int value) {
        setZone(zoneId, isHumidity);
        // Stored after setZone, so all three parameters are in place when write_threshold is sent.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.THRESHOLD_VALUE.getName(), value);
        sendUpdateCommand("write_threshold", onError);
    }

    private void setZone(int zoneId, boolean isHumidity) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.ZONE_ID.getName(), zoneId);
        device.setParam(ZirconiaDevice.Param.IS_HUMIDITY_VALUE.getName(), isHumidity);
    }

    private final Action1<byte[]> onThresholdRead = bytes -> {
        // Skips the zone byte at index 0; e.g. reply 03 2C 01 00 00 yields 300. A reply shorter
        // than five bytes makes wrap throw.
        int value = ByteBuffer.wrap(bytes, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (getView() != null) {
            getView().onThresholdReadComplete(value);
        }
    };

    private final Action1<Throwable> onError = throwable -> {
    };
}
