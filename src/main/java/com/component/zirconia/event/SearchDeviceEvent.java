package com.component.zirconia.event;

/**
 * Starts the identify search for a device: its address and its list index.
 */
public class SearchDeviceEvent {

    int mDeviceAddr;
    int mDeviceId;

    public SearchDeviceEvent(int deviceAddr, int deviceId) {
        mDeviceAddr = deviceAddr;
        mDeviceId = deviceId;
    }

    public int getDeviceAddr() {
        return mDeviceAddr;
    }

    public int getDeviceId() {
        return mDeviceId;
    }
}
