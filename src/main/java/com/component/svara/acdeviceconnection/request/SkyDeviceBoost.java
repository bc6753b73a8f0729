/*
 * Plain holder for a byte active state, a short minute count and a short fan speed. Each setter
 * prints its argument to standard output before storing it, so every assignment leaves a console
 * line.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceBoost {

    private byte boostActive;
    /**
     * A short, unlike the byte active field, so minute values above 127 fit as positive numbers.
     */
    private short boostMin;
    private  short fanSpeed;
    public byte getBoostActive() {
        return boostActive;
    }

    public void setBoostActive(byte boostActive) {
        System.out.println("slot boostActive" + boostActive);
        this.boostActive = boostActive;
    }

    public short getBoostMin() {
        return boostMin;
    }

    public void setBoostMin(short boostMin) {
        System.out.println("slot boostMin" + boostMin);
        this.boostMin=boostMin;
    }


    public short getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(short fanSpeed) {
        System.out.println("slot fanSpeed" + fanSpeed);
        this.fanSpeed = fanSpeed;
    }
}
