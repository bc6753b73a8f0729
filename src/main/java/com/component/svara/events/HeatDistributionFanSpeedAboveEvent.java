package com.component.svara.events;

/**
 * The fan speed above the temperature limit, in rpm.
 */
public class HeatDistributionFanSpeedAboveEvent {

    private final int mFanSpeed;

    public HeatDistributionFanSpeedAboveEvent(int fanSpeed) {
        mFanSpeed = fanSpeed;
    }

    public int getFanSpeed() {
        return mFanSpeed;
    }
}
