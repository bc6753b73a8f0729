/*
 * Plain holder for three byte settings and a short fan speed, filled through setters and read back
 * through getters, with no validation and no link between the fields.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDeviceTime {

    private byte presenceTimeMin;
    private byte timeActive;
    private byte timeMin;
    private short fanSpeed;

    public byte getPresenceTimeMin() {
        return presenceTimeMin;
    }

    public void setPresenceTimeMin(byte presenceTimeMin) {
        // Each setter prints its label and the value to standard output before storing it; the int
        // cast keeps the sign, so a value passed as (byte) 200 prints as -56.
        System.out.println("slot presenceTimeMin"+(int)presenceTimeMin);
        this.presenceTimeMin = presenceTimeMin;
    }

    public byte getTimeActive() {
        return timeActive;
    }

    public void setTimeActive(byte timeActive) {
        System.out.println("slot timeActive"+(int)timeActive);
        this.timeActive = timeActive;
    }

    public byte getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(byte timeMin) {
        System.out.println("slot weekdays"+(int)timeMin);
        this.timeMin = timeMin;
    }

    public void setFanSpeed(short fanSpeed) {
        System.out.println("slot fanSpeed"+(int)fanSpeed);
        this.fanSpeed = fanSpeed;
    }

    public short getFanSpeed() {
        return fanSpeed;
    }
}
