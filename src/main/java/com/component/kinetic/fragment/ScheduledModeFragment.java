/*
 * Screen for creating or editing one scheduled mode of the connected device. setScheduledMode
 * keeps only the mode's index, or -1 for none, and onAttach later looks that index up. A found
 * mode is edited through a new ScheduledMode built from it; otherwise a new USER2 mode is created
 * and the fragment switches to create mode. The save menu item validates the times and days, then
 * updates or adds the mode and goes back. Delete opens a confirmation dialog, and the
 * ActionConfirmedEvent subscriber does the actual removal.
 */
package com.component.kinetic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.ActionConfirmedEvent;
import com.component.kinetic.fragment.dialogs.ConfirmationDialogFragment;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.ScheduledMode;

import org.greenrobot.eventbus.Subscribe;

public class ScheduledModeFragment extends MagnaTimeSlotFragment {

	private static final FanMode DEFAULT_FAN_MODE = FanMode.USER2;

	@BindView(R.id.deleteButton)
	View deleteButton;
	@BindView(R.id.deleteButtonSeparator)
	View deleteButtonSeparator;

	private ScheduledMode scheduledMode;
	private int scheduledModeIndex;

	/**
	 * Stays true unless onAttach finds no stored mode for the index; it picks update versus add in
	 * save and shows or hides the delete controls.
	 */
	private boolean inEditMode = true;

	public ScheduledModeFragment() {
		super(R.layout.fragment_scheduled_mode);
		setHasOptionsMenu(true);
	}

	/**
	 * Must be called before the fragment is attached, because onAttach reads the index.
	 */
	public void setScheduledMode(ScheduledMode scheduledMode) {
		this.scheduledModeIndex = (scheduledMode == null ? -1 : scheduledMode.getIndex());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Keeps this instance across configuration changes, so the edited mode and the edit flag
		// survive a rotation.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Without a device nothing is loaded, and scheduledMode is left unchanged.
		if (getDevice() == null) {
			return;
		}
		ScheduledMode sm = getDevice().getScheduledModeWithIndex(scheduledModeIndex);
		if (sm == null) {
			scheduledMode = new ScheduledMode(DEFAULT_FAN_MODE);
			inEditMode = false;
		} else {
			scheduledMode = new ScheduledMode(sm);
		}
		setTimeSlot(scheduledMode);
	}

	@Override
	protected void initView(final View mainView, final Bundle savedInstanceState) {
		super.initView(mainView, savedInstanceState);
		ButterKnife.bind(this, mainView);
		int visibilityType =  (inEditMode ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(visibilityType);
		deleteButtonSeparator.setVisibility(visibilityType);
	}

	private void save() {
		// The checks run in order, and only the first failing one is reported.
		if (scheduledMode.getStartTime() == null
				|| scheduledMode.getEndTime() == null) {
			showToast(R.string.scheduled_mode_time_not_set_message);
		} else if (scheduledMode.getStartTime().equals(scheduledMode.getEndTime())) {
			showToast(R.string.scheduled_mode_equal_time_selected_message);
		} else if (!scheduledMode.getDays().isAnyDaySelected()) {
			showToast(R.string.scheduled_mode_no_days_selected_message);
		} else {
			WifiDevice wifiDevice = ((MagnaControlActivity) getActivity()).getWifiDevice();
			if (inEditMode) {
				wifiDevice.updateScheduledMode(scheduledMode);
			} else {
				wifiDevice.addScheduleMode(scheduledMode);
			}
			// Going back only after a successful save keeps the screen open so invalid input can
			// be corrected.
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.scheduled_mode, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The settings item, if another menu supplied it, is hidden on this screen.
		MenuItem settingsItem = menu.findItem(R.id.settings);
		if (settingsItem != null) {
			settingsItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.save) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.deleteButton)
	public void deleteSchedule() {
		ConfirmationDialogFragment.create(R.string.scheduled_mode_confirm_deletion).show(getChildFragmentManager(), null);
	}

	/**
	 * Any ActionConfirmedEvent delivered here deletes the current mode and leaves the screen; the
	 * event's contents are not checked.
	 */
	@Subscribe
	public void onDeletionConfirmed(ActionConfirmedEvent event) {
		((MagnaControlActivity) getActivity()).getWifiDevice().deleteScheduledMode(scheduledMode);
		getActivity().onBackPressed();
	}
}
