package com.component.svara.events;

import com.component.svara.views.FanSpeedView;

/**
 * Posted when the fan speed row of a function is tapped.
 */
public class FanSpeedItemClicked {

    private final FanSpeedView.SENSOR_TYPE mSensorType;

    public FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE sensorType) {
        mSensorType = sensorType;
    }

    public FanSpeedView.SENSOR_TYPE getSensorType() {
        return mSensorType;
    }
}
