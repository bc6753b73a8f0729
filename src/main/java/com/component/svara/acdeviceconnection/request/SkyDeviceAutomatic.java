/*
 * Plain holder for three byte fields and a 16-bit fan speed, with accessors that store and return
 * values unchanged and do no range check.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceAutomatic {

    private byte automaticTimeMin;
    private byte automatictimeActive;
    private byte automaticHour;
    /**
     * A signed short, so values above 32767 cannot be held as positive numbers here.
     */
    private short fanSpeed;

    public byte getAutomaticTimeMin() {
        return automaticTimeMin;
    }

    public void setAutomaticTimeMin(byte automaticTimeMin) {
        this.automaticTimeMin = automaticTimeMin;
    }

    public byte getAutomatictimeActive() {
        return automatictimeActive;
    }

    public void setAutomatictimeActive(byte automatictimeActive) {
        this.automatictimeActive = automatictimeActive;
    }

    public byte getAutomaticHour() {
        return automaticHour;
    }

    public void setAutomaticHour(byte automaticHour) {
        this.automaticHour = automaticHour;
    }


    public void setFanSpeed(short fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public short getFanSpeed() {
        return fanSpeed;
    }
}
