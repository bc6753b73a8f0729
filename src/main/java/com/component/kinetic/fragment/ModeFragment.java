/*
 * Drives the boost button for one fan mode, chosen by the EXTRA_MODE argument, and keeps it in
 * step with the device's override state. Each updateUI reads the override mode, its source, and
 * the remaining and requested boost seconds. It calls startSyncAirflow only when the mode or
 * remaining time differs from the previous call, or when the button's wait mode has timed out. A
 * boosting page shows a cancel layout with an mm:ss countdown; otherwise a reset to the activate
 * layout is posted half a second later.
 */
package com.component.kinetic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.view.boostButton.BoostButton;
import com.component.kinetic.view.boostButton.ButtonModes;
import com.selvitia.utils.utils.LogUtils;

import java.util.Locale;

public class ModeFragment extends BaseMagnaFragment {

	private static final String TAG = LogUtils.makeLogTag(ModeFragment.class);

	public static final String EXTRA_MODE = "mode";

	private static final long RESET_BOOST_BUTTON_DELAY_MILLIS = 500;

	private static final String REMAINING_TIME_FORMAT = "%02d:%02d";
	private static final int SECONDS_IN_MINUTE = 60;

	@BindView(R.id.boostButton)
	protected BoostButton boostButton;

	/**
	 * Values seen by the previous updateUI; a sync runs only when one of them changes.
	 */
	private FanMode mLastCurrentFanMode;
	private long mLastRemainingSecs;
	private FanMode mFanMode;
	/**
	 * Set while a countdown is shown, so the delayed reset knows the cancel layout must be
	 * replaced.
	 */
	private boolean mIsTimerCountDown = false;

	public ModeFragment() {
		super(R.layout.fragment_mode);
	}

	@Override
	protected void initView(View mainView, Bundle savedInstanceState) {
		// The fragment must be created with EXTRA_MODE in its arguments, since the button is set
		// up for that mode.
		mFanMode = (FanMode) getArguments().getSerializable(EXTRA_MODE);
		ButterKnife.bind(this, mainView);
		boostButton.hideTimeIndicatorWithoutAnimation();
		boostButton.setFanMode(mFanMode);
	}

	@Override
	void onPageSelected(int position) {
		super.onPageSelected(position);

		// A page left in time selection returns to its activate layout, labelled with this mode's
		// name, whenever it is selected again.
		if (boostButton.getButtonMode() == ButtonModes.TIME_SELECTION) {
			boostButton.switchToActivateModeLayout(getDevice().getFanModeName(getContext(), mFanMode));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no remembered mode, any non-null override mode reported next counts as a change and
		// forces a sync.
		mLastCurrentFanMode = null;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		WifiDevice wifiDevice = getDevice();
		if (wifiDevice != null) {
			FanMode fanMode = wifiDevice.getOverrideFanMode();
			boolean sourceWiFi = wifiDevice.isOverrideSourceWiFi();
			long remaining = wifiDevice.getRemainingBoostSeconds();
			long requested = wifiDevice.getRequestedBoostSeconds();
			// Only this page's mode, set over WiFi, counts as boosting; every other page has
			// remaining and requested zeroed so it shows as idle.
			final boolean isBoosting = (fanMode == mFanMode) && sourceWiFi;
			if(!isBoosting) {
				remaining = 0;
				requested = 0;
			}

			if (mLastCurrentFanMode != fanMode || remaining != mLastRemainingSecs) {
				startSyncAirflow(remaining, requested, isBoosting);
			} else if(boostButton.isWaiting() && boostButton.isWaitModeTimeout()){
				startSyncAirflow(0, 0, isBoosting);
			}
			mLastRemainingSecs = remaining;
			mLastCurrentFanMode = fanMode;
		}
	}

	private void startSyncAirflow(long remaining, long requested, boolean isBoosting) {
		if (isBoosting) {
			resumeBoostingIfNeeded(remaining, requested);
		} else {
			resetBoostButtonAfterDelay(remaining);
		}
	}

	private void resumeBoostingIfNeeded(long remainingSeconds, long cycleDurationInSeconds) {
		if (remainingSeconds > 0) {
			mIsTimerCountDown = true;
			activateBoostButton(remainingSeconds, cycleDurationInSeconds);
		} else {
			resetBoostButtonAfterDelay(remainingSeconds);
		}
	}

	/**
	 * Activate boost button, switch it to cancel button and show "mm:ss" remaining time at the center of the button
	 * depending on provided parameters.
	 *
	 * @param remainingSeconds       - remaining boost time in seconds
	 * @param cycleDurationInSeconds - requested boost duration in seconds, used to compute the remaining time ratio
	 */
	private void activateBoostButton(long remainingSeconds, long cycleDurationInSeconds) {
		if (boostButton.isProgressTimeOuted()) {
			boostButton.switchingModeStartTimestamp = 0;
		}
		boostButton.switchToCancelLayout();
		// A zero requested duration would divide by zero, so in that case the ratio is left as it
		// was.
		if (cycleDurationInSeconds > 0 && remainingSeconds >= 0) {
			boostButton.setRemainingTimeRatio((double) remainingSeconds / (double) cycleDurationInSeconds);
		}
		// Example: 125 remaining seconds give 2 minutes and 5 seconds, shown as 02:05.
		final long mins = remainingSeconds / SECONDS_IN_MINUTE;
		final long secs = remainingSeconds % SECONDS_IN_MINUTE;
		if(!boostButton.isBoostCancelled()) {
			boostButton.setRemaining(String.format(Locale.getDefault(), REMAINING_TIME_FORMAT, mins, secs));
		}
	}

	private void resetBoostButtonAfterDelay(long remainingSeconds) {
		// The Handler posts to the calling thread's looper; the visibility checks stop a hidden
		// page from being changed when the delay ends.
		new Handler().postDelayed(() -> {
			if (mIsTimerCountDown && isVisible()) {
				mIsTimerCountDown = false;
				boostButton.switchToActivateModeLayout(getDevice().getFanModeName(getContext(), mFanMode));
			}
			if (remainingSeconds == 0 && isVisible()) {
				boostButton.switchToActivateModeLayout(getDevice().getFanModeName(getContext(), mFanMode));
			}
		}, RESET_BOOST_BUTTON_DELAY_MILLIS);
	}
}
