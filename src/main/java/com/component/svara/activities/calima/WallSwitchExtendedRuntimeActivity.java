package com.component.svara.activities.calima;

import android.view.View;

import com.component.svara.views.FanSpeedView;

/**
 * A Calima fan run by a wall switch that keeps running for a set time after the switch is turned
 * off (the options of its fan speed view).
 */
public class WallSwitchExtendedRuntimeActivity extends CalimaModeActivity {

    private FanSpeedView mFanSpeedView;

    @Override
    View createDashboard() {
        mFanSpeedView = newFanSpeedView(FanSpeedView.SENSOR_TYPE.WALL_SWITCH);
        return mFanSpeedView;
    }

    @Override
    void setupUnit(int unit) {
        mFanSpeedView.setupUnit(unit);
    }
}
