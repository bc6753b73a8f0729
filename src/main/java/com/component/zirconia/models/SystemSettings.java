/*
 * Holds four fan speed values in memory only. It extends nothing, so Realm does not store it, and
 * every speed starts at 0 until it is set.
 */
package com.component.zirconia.models;

/**
 * The four fan speed levels of the system, in percent.
 */
public class SystemSettings {

    private int fanSpeed1;
    private int fanSpeed2;
    private int fanSpeed3;
    private int fanSpeed4;

    public int getFanSpeed1() {
        return fanSpeed1;
    }

    public void setFanSpeed1(int fanSpeed1) {
        this.fanSpeed1 = fanSpeed1;
    }

    public int getFanSpeed2() {
        return fanSpeed2;
    }

    public void setFanSpeed2(int fanSpeed2) {
        this.fanSpeed2 = fanSpeed2;
    }

    public int getFanSpeed3() {
        return fanSpeed3;
    }

    public void setFanSpeed3(int fanSpeed3) {
        this.fanSpeed3 = fanSpeed3;
    }

    public int getFanSpeed4() {
        return fanSpeed4;
    }

    public void setFanSpeed4(int fanSpeed4) {
        this.fanSpeed4 = fanSpeed4;
    }
}
