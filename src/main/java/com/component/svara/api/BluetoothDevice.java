/*
 * Wraps a found unit's DeviceInfo and pin, which it only stores and returns. Every other method
 * fetches BluetoothDeviceApiAdapter.getInstance with the stored context on each call and passes
 * its arguments and callback straight to the matching svara method. Reads, writes and the end of
 * matching therefore all act through that adapter rather than on the fields here.
 */
package com.component.svara.api;

import android.content.Context;

import com.selvitia.wrapper.acdeviceconnection.device.DeviceInfo;

/**
 * A unit found by the add flow, worked on through the matcher that found it.
 */
public class BluetoothDevice {

    private final Context mContext;
    private final DeviceInfo mDeviceInfo;
    private final int mPin;

    public BluetoothDevice(Context context, DeviceInfo deviceInfo, int pin) {
        mContext = context;
        mDeviceInfo = deviceInfo;
        mPin = pin;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public int getPin() {
        return mPin;
    }

    public void readParams(Runnable callback) {
        BluetoothDeviceApiAdapter.getInstance(mContext).svaraUpdateParams(callback);
    }

    public void saveChanges(Runnable callback) {
        BluetoothDeviceApiAdapter.getInstance(mContext).svaraProgramParams(callback);
    }

    public void dispose(Runnable callback) {
        // The callback is handed to svaraFinishMatching; nothing held by this object is cleared.
        BluetoothDeviceApiAdapter.getInstance(mContext).svaraFinishMatching(callback);
    }

    public int getSvaraCalimaMode() {
        return BluetoothDeviceApiAdapter.getInstance(mContext).svaraGetMode();
    }

    public boolean getFactorySettingsChanged() {
        return BluetoothDeviceApiAdapter.getInstance(mContext).svaraGetFactorySettingsChanged();
    }

    public String getDescription() {
        return BluetoothDeviceApiAdapter.getInstance(mContext).svaraGetDeviceDescription();
    }

    public void setDescription(String description) {
        BluetoothDeviceApiAdapter.getInstance(mContext).svaraSetDeviceDescription(description);
    }

    public void setMode(int mode) {
        BluetoothDeviceApiAdapter.getInstance(mContext).svaraSetMode(mode);
    }
}
