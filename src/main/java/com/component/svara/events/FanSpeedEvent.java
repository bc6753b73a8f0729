package com.component.svara.events;

import com.component.svara.views.FanSpeedView;

/**
 * A fan speed set on a FanSpeedView, in rpm, for the function that view shows.
 */
public class FanSpeedEvent {

    private final int mFanSpeed;
    private final FanSpeedView.SENSOR_TYPE mSensorType;

    public FanSpeedEvent(int fanSpeed, FanSpeedView.SENSOR_TYPE sensorType) {
        mFanSpeed = fanSpeed;
        mSensorType = sensorType;
    }

    public int getFanSpeed() {
        return mFanSpeed;
    }

    public FanSpeedView.SENSOR_TYPE getSensorType() {
        return mSensorType;
    }
}
