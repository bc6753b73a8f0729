package com.component.kinetic.fragment.commissioner;

import android.os.Bundle;
import android.view.View;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.view.commissioner.CommissionerSettingsView;
import com.selvitia.module.business.enums.UserType;

/**
 * Commissioner's main screen of MagnaControlActivity (its tag is the class name): the airflows of
 * each configurable mode, run on the unit in commissioner mode while the screen is shown.
 */
public class MagnaCommissionerFragment extends BaseMagnaCommissionerFragment {

    private CommissionerSettingsView mSettingsView;

    public MagnaCommissionerFragment() {
        super(R.layout.fragment_magna_commissioner);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSettingsView = view.findViewById(R.id.commissionerSettings);
        mSettingsView.setDevice(getDevice());
        view.findViewById(R.id.settings).setOnClickListener(v ->
                ((MagnaControlActivity) getActivity()).onMagnaSettingsClicked(UserType.COMMISSIONER));
    }

    @Override
    public void onStart() {
        super.onStart();
        startCommissionerMode();
        mSettingsView.setFanModeChangedListener(mode -> getDevice().runFanModeAsCommissioner(mode));
    }

    @Override
    public void onStop() {
        stopCommissionerMode();
        super.onStop();
    }

    @Override
    public void updateUI() {
        if (mSettingsView != null) {
            mSettingsView.updateDataFromMagna();
        }
    }
}
