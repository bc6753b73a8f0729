/*
 * Dashboard of a Calima fan in multi mode, driven through the base class's createDashboard,
 * setupUnit, boostWritten and fanSpeedChanged hooks. createDashboard builds the view once from the
 * fan's current parameters. The other hooks forward unit, boost and speed changes to that view, so
 * they rely on createDashboard having run first.
 */
package com.component.svara.activities.calima;

import android.view.View;

import com.component.svara.views.FanSpeedView;
import com.component.svara.views.calima.MultiModeView;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;

/**
 * A Calima fan in multi mode: basic ventilation with presence (light) and humidity sensors,
 * silent hours and automatic cycles.
 */
public class MultiModeActivity extends CalimaModeActivity {

    private MultiModeView mMultiModeView;

    @Override
    View createDashboard() {
        mMultiModeView = new MultiModeView(this);
        // Nonzero flags become true. The speed range and step are the base class's constants, and
        // the trailing zeros fill arguments this mode does not use.
        mMultiModeView.setup(value(CalimaDevice.Param.BOOST_ACTIVE) != 0, value(CalimaDevice.Param.BOOST_TIME),
                value(CalimaDevice.Param.SENSORS_ACTIVE) != 0, value(CalimaDevice.Param.SILENT_HOURS_ACTIVE) != 0,
                value(CalimaDevice.Param.AUTOMATIC_CYCLES) != 0, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED, FAN_SPEED_STEP,
                value(CalimaDevice.Param.FAN_SPEED_TRICKLE), value(CalimaDevice.Param.FAN_SPEED_LIGHT),
                value(CalimaDevice.Param.FAN_SPEED_HUMIDITY), mUnit, 0, 0, 0, 0, 0, 0);
        return mMultiModeView;
    }

    @Override
    void setupUnit(int unit) {
        mMultiModeView.setupUnit(unit);
    }

    @Override
    void boostWritten(boolean on) {
        if (on) {
            mMultiModeView.startBoostAnimation();
        } else {
            mMultiModeView.abortBoostAnimation();
        }
    }

    @Override
    void fanSpeedChanged(FanSpeedView.SENSOR_TYPE sensorType, int fanSpeed) {
        // Presence and humidity speeds update their own rows; any other sensor type updates the
        // basic ventilation speed.
        switch (sensorType) {
            case SENSED_PRESENCE:
                mMultiModeView.sensedPresenceFanSpeedChanged(fanSpeed);
                break;
            case SENSED_HUMIDITY:
                mMultiModeView.sensedHumidityFanSpeedChanged(fanSpeed);
                break;
            default:
                mMultiModeView.basicVentilationFanSpeedChanged(fanSpeed);
                break;
        }
    }
}
