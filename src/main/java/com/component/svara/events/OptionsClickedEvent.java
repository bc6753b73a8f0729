package com.component.svara.events;

import com.component.svara.views.FanSpeedView;

/**
 * Posted when the options button of a fan speed screen is tapped.
 */
public class OptionsClickedEvent {

    private final FanSpeedView.SENSOR_TYPE mSensorType;

    public OptionsClickedEvent(FanSpeedView.SENSOR_TYPE sensorType) {
        mSensorType = sensorType;
    }

    public FanSpeedView.SENSOR_TYPE getSensorType() {
        return mSensorType;
    }
}
