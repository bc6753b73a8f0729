/*
 * Offers four summer bypass modes as tappable rows. Each tap writes the chosen BypassMode into the
 * device's summer bypass settings, passes them back to the device, and leaves the screen. The
 * click handlers are wired by ButterKnife's @OnClick bindings, made in onViewCreated.
 */
package com.component.kinetic.fragment.summerBypass;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.fragment.BaseMagnaFragment;
import com.component.kinetic.model.BypassMode;

public class MagnaSummerBypassModeFragment extends BaseMagnaFragment {

    public MagnaSummerBypassModeFragment() {
        super(R.layout.fragment_magna_summer_bypass_mode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
    }

    @OnClick (R.id.modeOff)
    public void clickOnModeOff() {
        setMode(BypassMode.OFF);
    }

    @OnClick (R.id.modeNormal)
    public void clickOnModeNormal() {
        setMode(BypassMode.NORMAL);
    }

    @OnClick (R.id.modeEveningFresh)
    public void clickOnModeEveningFresh() {
        setMode(BypassMode.NIGHT_EVENING);
    }

    @OnClick (R.id.modeNightTimeFresh)
    public void clickOnModeNightTimeFresh() {
        setMode(BypassMode.NIGHT_TIME_FRESH);
    }

    /**
     * Applies the bypass mode to the device and returns to the previous screen.
     */
    private void setMode(@Nullable final BypassMode mode) {
        // The mode is written into the device's summer bypass object first. That same object is
        // then passed to setSummerBypass and setupSummerBypass before onBackPressed leaves the
        // screen. This needs a device with a non-null summer bypass and an attached activity.
        getDevice().getSummerBypass().setupBypassMode(mode);
        getDevice().setSummerBypass(getDevice().getSummerBypass());
        getDevice().setupSummerBypass(getDevice().getSummerBypass());
        getActivity().onBackPressed();
    }

}
