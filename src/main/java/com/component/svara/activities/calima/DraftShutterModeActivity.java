package com.component.svara.activities.calima;

import android.view.View;

import com.component.svara.views.FanSpeedView;
import com.component.svara.views.calima.DraftShutterModeView;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;

/**
 * A Calima fan behind a draft shutter: a fixed fan speed with presence (light) and humidity
 * sensors, silent hours and automatic cycles.
 */
public class DraftShutterModeActivity extends CalimaModeActivity {

    private DraftShutterModeView mDraftShutterModeView;

    @Override
    View createDashboard() {
        mDraftShutterModeView = new DraftShutterModeView(this);
        // Each row takes the lowest, highest and step speed, its fan speed and its two time
        // selections, in the order setup lists its values.
        mDraftShutterModeView.setup(value(CalimaDevice.Param.BOOST_ACTIVE) != 0, value(CalimaDevice.Param.BOOST_TIME),
                value(CalimaDevice.Param.SILENT_HOURS_ACTIVE) != 0, value(CalimaDevice.Param.AUTOMATIC_CYCLES) != 0,
                LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED, FAN_SPEED_STEP, value(CalimaDevice.Param.FAN_SPEED_TRICKLE),
                value(CalimaDevice.Param.FAN_SPEED_LIGHT), value(CalimaDevice.Param.FAN_SPEED_HUMIDITY), mUnit,
                0, 0, 0, 0, 0, 0);
        return mDraftShutterModeView;
    }

    @Override
    void setupUnit(int unit) {
        mDraftShutterModeView.setupUnit(unit);
    }

    @Override
    void boostWritten(boolean on) {
        if (on) {
            mDraftShutterModeView.startBoostAnimation();
        } else {
            mDraftShutterModeView.abortBoostAnimation();
        }
    }

    @Override
    void fanSpeedChanged(FanSpeedView.SENSOR_TYPE sensorType, int fanSpeed) {
        if (sensorType == FanSpeedView.SENSOR_TYPE.SENSED_PRESENCE) {
            mDraftShutterModeView.sensedPresenceFanSpeedChanged(fanSpeed);
        } else if (sensorType == FanSpeedView.SENSOR_TYPE.SENSED_HUMIDITY) {
            mDraftShutterModeView.sensedHumidityFanSpeedChanged(fanSpeed);
        }
    }
}
