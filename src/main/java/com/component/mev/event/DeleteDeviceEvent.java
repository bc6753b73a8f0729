/*
 * Holds one int device address, set at construction and read through getDeviceAddr.
 */
package com.component.mev.event;

public class DeleteDeviceEvent {
    int deviceAddr;

    public DeleteDeviceEvent(int deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public int getDeviceAddr() {
        return deviceAddr;
    }
}
