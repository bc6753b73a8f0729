/*
 * Plain holder for a byte active state, a byte level and a 16-bit fan speed. Each setter prints a
 * labelled copy of its argument to standard output before storing it.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceHumidity {
    private byte humidityActive;
    private byte humidityLvl;
    private short fanSpeed;

    public byte getHumidityActive() {
        return humidityActive;
    }

    public void setHumidityActive(byte humidityActive) {
        System.out.println("slot presenceTimeMin" + humidityActive);
        this.humidityActive = humidityActive;
    }

    public byte getHumidityLvl() {
        return humidityLvl;
    }

    public void setHumidityLvl(byte humidityLvl) {
        System.out.println("slot timeActive" + humidityLvl);
        this.humidityLvl = humidityLvl;
    }

    /**
     * A short fan speed, so values up to 32767 fit as positive numbers, wider than the two byte
     * fields.
     */
    public void setFanSpeed(short fanSpeed) {
        System.out.println("humidity fanSpeed" + fanSpeed);
        this.fanSpeed = fanSpeed;
    }

    public short getFanSpeed() {
        return fanSpeed;
    }
}
