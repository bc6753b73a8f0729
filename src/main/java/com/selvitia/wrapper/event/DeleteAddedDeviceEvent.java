/*
 * Wraps one VolutionDevice reference, set once in the constructor and handed back unchanged by
 * getDevice.
 */
package com.selvitia.wrapper.event;

import com.selvitia.module.business.models.VolutionDevice;

public class DeleteAddedDeviceEvent {

    private final VolutionDevice mDevice;

    public DeleteAddedDeviceEvent(VolutionDevice device) {
        mDevice = device;
    }

    public VolutionDevice getDevice() {
        return mDevice;
    }
}
