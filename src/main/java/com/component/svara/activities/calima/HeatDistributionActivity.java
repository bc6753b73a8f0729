/*
 * Heat distribution mode on top of CalimaModeActivity. The dashboard is filled with the
 * temperature limit and the fan speeds below and above it. Three events write each of those
 * settings back to the fan. None of these writes passes a callback, so the dashboard is not told
 * when they are done.
 */
package com.component.svara.activities.calima;

import android.view.View;

import com.component.svara.events.HeatDistributionFanSpeedAboveEvent;
import com.component.svara.events.HeatDistributionFanSpeedBelowEvent;
import com.component.svara.events.TemperatureLimitSelectedEvent;
import com.component.svara.views.calima.HeatDistributionModeView;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A Calima fan distributing warm air: one fan speed at or above the temperature limit, another
 * (or off) below it.
 */
public class HeatDistributionActivity extends CalimaModeActivity {

    private HeatDistributionModeView mHeatDistributionModeView;

    @Override
    View createDashboard() {
        mHeatDistributionModeView = new HeatDistributionModeView(this);
        // The two speed ranges passed are the same, 975 to 2400 rpm, and the current speeds are
        // shown in mUnit.
        mHeatDistributionModeView.setup(value(CalimaDevice.Param.TEMPERATURE_LIMIT),
                value(CalimaDevice.Param.FAN_SPEED_BELOW_LIMIT), value(CalimaDevice.Param.FAN_SPEED_ABOVE_LIMIT), mUnit,
                LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        return mHeatDistributionModeView;
    }

    @Override
    void setupUnit(int unit) {
        // Runs when the user picks another display unit for fan speeds.
        mHeatDistributionModeView.setupUnit(unit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeatDistributionFanSpeedAboveEvent event) {
        write(CalimaDevice.Param.FAN_SPEED_ABOVE_LIMIT, event.getFanSpeed(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeatDistributionFanSpeedBelowEvent event) {
        write(CalimaDevice.Param.FAN_SPEED_BELOW_LIMIT, event.getFanSpeed(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TemperatureLimitSelectedEvent event) {
        // Written with no callback, so the outcome shows only when the write fails, through
        // showWriteError.
        write(CalimaDevice.Param.TEMPERATURE_LIMIT, event.getTemperature(), null);
    }
}
