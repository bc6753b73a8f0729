/*
 * Plain holder pairing a byte for the active state with a 16-bit fan speed; its accessors store
 * and return values unchanged.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceConstantSpeed {

    private byte constantOperationActive;
    /**
     * A signed short, so values above 32767 wrap to negative numbers if cast in.
     */
    private short constantOperationFanSpeed;

    public byte getConstantOperationActive() {
        return constantOperationActive;
    }

    public void setConstantOperationActive(byte constantOperationActive) {
        this.constantOperationActive = constantOperationActive;
    }

    public short getConstantOperationFanSpeed() {
        return constantOperationFanSpeed;
    }

    public void setConstantOperationFanSpeed(short constantOperationFanSpeed) {
        this.constantOperationFanSpeed = constantOperationFanSpeed;
    }
}
