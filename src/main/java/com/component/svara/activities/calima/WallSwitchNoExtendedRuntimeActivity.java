package com.component.svara.activities.calima;

import android.view.View;

import com.component.svara.R;
import com.component.svara.views.FanSpeedView;

/**
 * A Calima fan run by a wall switch, stopping when the switch is turned off: its fan speed alone,
 * with no run-on options.
 */
public class WallSwitchNoExtendedRuntimeActivity extends CalimaModeActivity {

    private FanSpeedView mFanSpeedView;

    @Override
    View createDashboard() {
        mFanSpeedView = newFanSpeedView(FanSpeedView.SENSOR_TYPE.WALL_SWITCH);
        mFanSpeedView.findViewById(R.id.fan_speed_options_button).setVisibility(View.GONE);
        return mFanSpeedView;
    }

    @Override
    void setupUnit(int unit) {
        mFanSpeedView.setupUnit(unit);
    }
}
