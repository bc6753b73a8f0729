/*
 * An immutable event that carries one VolutionDevice, set in the constructor and read back through
 * getDevice.
 */
package com.selvitia.wrapper.event;

import com.selvitia.module.business.models.VolutionDevice;

public class OpenDeviceEvent {

    private final VolutionDevice mDevice;

    public OpenDeviceEvent(VolutionDevice device) {
        mDevice = device;
    }

    public VolutionDevice getDevice() {
        return mDevice;
    }
}
