/*
 * Holds one set of live readings decoded by SkyDeviceRequestSensorDataRead: two trigger bytes and
 * four shorts taken from reply offsets 0 to 9, exposed through plain getters and setters.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceSensor {
    private byte trigger1;
    private byte trigger2;
    /**
     * These level shorts are signed, so a raw 0xFFFF reads as -1; mask with 0xFFFF to get 0 to
     * 65535.
     */
    private short humidityLvl;
    private short gasLvl;
    private short lightLvl;
    private short fanSpeed;
    private short refLvl;
    private byte temp;
    private byte minActive;
    private byte error;

    public byte getTrigger1() {
        return trigger1;
    }

    public void setTrigger1(byte trigger1) {
        this.trigger1 = trigger1;
    }

    public byte getTrigger2() {
        return trigger2;
    }

    public void setTrigger2(byte trigger2) {
        this.trigger2 = trigger2;
    }

    public short getHumidityLvl() {
        return humidityLvl;
    }

    public void setHumidityLvl(short humidityLvl) {
        this.humidityLvl = humidityLvl;
    }

    public short getGasLvl() {
        return gasLvl;
    }

    public void setGasLvl(short gasLvl) {
        this.gasLvl = gasLvl;
    }

    /**
     * Returns the lightLvl field that setLightLvl stores, despite the doubled suffix in the name.
     */
    public short getLightLvlLvl() {
        return lightLvl;
    }

    public void setLightLvl(short lightLvl) {
        this.lightLvl = lightLvl;
    }

    public short getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(short fanSpeed) {
        this.fanSpeed = fanSpeed;
    }
}
