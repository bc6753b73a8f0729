package com.component.svara.events;

/**
 * Live test of a fan speed: on with the speed in rpm, or off (speed 0).
 */
public class TestEvent {

    private final boolean mOn;
    private final int mFanSpeed;

    public TestEvent(boolean on, int fanSpeed) {
        mOn = on;
        mFanSpeed = fanSpeed;
    }

    public boolean isOn() {
        return mOn;
    }

    public int getFanSpeed() {
        return mFanSpeed;
    }
}
