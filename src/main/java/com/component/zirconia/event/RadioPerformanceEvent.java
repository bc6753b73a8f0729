package com.component.zirconia.event;

/**
 * Asks for the repeater setup of the device with this address.
 */
public class RadioPerformanceEvent {

    int mDeviceId;

    public RadioPerformanceEvent(int deviceId) {
        mDeviceId = deviceId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }
}
