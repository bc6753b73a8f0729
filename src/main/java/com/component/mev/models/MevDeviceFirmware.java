/*
 * Mutable holder for a firmware image's version, device type and CRC, all plain ints set and read
 * through accessors; nothing here computes or verifies the CRC.
 */
package com.component.mev.models;

public class MevDeviceFirmware {
    private int fwVersion;
    private int deviceType;
    private int crc;

    public int getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(int fwVersion) {
        this.fwVersion = fwVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }
}
