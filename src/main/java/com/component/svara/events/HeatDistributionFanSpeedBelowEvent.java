package com.component.svara.events;

/**
 * The fan speed below the temperature limit, in rpm (0 is off).
 */
public class HeatDistributionFanSpeedBelowEvent {

    private final int mFanSpeed;

    public HeatDistributionFanSpeedBelowEvent(int fanSpeed) {
        mFanSpeed = fanSpeed;
    }

    public int getFanSpeed() {
        return mFanSpeed;
    }
}
