package com.component.svara.events;

import com.component.svara.views.SkyTimerView;

/**
 * Posted when the timer row of the Sky list is tapped.
 */
public class SkyTimerItemClicked {

    private final SkyTimerView.SENSOR_TYPE mSensorType;

    public SkyTimerItemClicked(SkyTimerView.SENSOR_TYPE sensorType) {
        mSensorType = sensorType;
    }

    public SkyTimerView.SENSOR_TYPE getSensorType() {
        return mSensorType;
    }
}
