/*
 * Settings screen for one device. The user-type argument decides whether the end-user or
 * commissioner entry is shown. Taps on those entries and on the temperature unit go to the host
 * activity through listener interfaces it may implement. The device captured in onViewCreated
 * backs the date and time display, the chained date and time pickers, automatic sync to the
 * phone's clock, the WLAN setup launch and the delete flow. Deleting removes the device from local
 * storage and restarts the application, or shows an error message on failure.
 */
package com.component.kinetic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.R;
import com.component.kinetic.activity.AddMagnaActivity;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.fragment.dialogs.MessageDialogFragment;
import com.component.kinetic.listener.OnMagnaSettingsModeClickListener;
import com.component.kinetic.listener.OnMagnaTemperatureSettingsClickListener;
import com.selvitia.module.business.enums.UserType;
import com.selvitia.module.business.managers.TemperatureUnitsConverter;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.utils.RestartApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UserSettingsFragment extends BaseMagnaFragment {

	private static final String TAG = UserSettingsFragment.class.getSimpleName();
	private static final String SETTINGS_USER_TYPE = "settings_user_type";

	@BindView(R.id.commissionerMode)
	protected ViewGroup commissionerMode;
	@BindView(R.id.userModeLayout)
	protected ViewGroup userModeLayout;
	@BindView(R.id.deviceDateTimeTextView)
	protected TextView deviceDateTimeTextView;
	@BindView(R.id.currentTemperatureSystem)
	protected TextView currentTemperatureSystem;

	private OnMagnaTemperatureSettingsClickListener mClickListener;
	private OnMagnaSettingsModeClickListener mModeClickListener;
	/**
	 * Captured once in onViewCreated from getDevice; several actions below do nothing while it is
	 * null.
	 */
	private WifiDevice mWifiDevice;

	public UserSettingsFragment() {
		super(R.layout.fragment_settings);
	}


	public static UserSettingsFragment newInstance(final UserType userType) {
		final UserSettingsFragment fragment = new UserSettingsFragment();
		final Bundle args = new Bundle();
		// Only the ordinal is stored, and setupUserTypeSection compares it against UserType
		// ordinals.
		args.putInt(SETTINGS_USER_TYPE, userType.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Each listener is kept only if the activity implements it; otherwise the matching taps
		// are ignored.
		if (activity instanceof OnMagnaTemperatureSettingsClickListener) {
			mClickListener = (OnMagnaTemperatureSettingsClickListener) activity;
		}
		if (activity instanceof OnMagnaSettingsModeClickListener) {
			mModeClickListener = (OnMagnaSettingsModeClickListener) activity;
		}
	}

	@OnClick(R.id.autoSynxDateAndTime)
	public void onAutoSynxDateAndTimeClicked() {
		autoSynxDateAndTime();
	}

	@OnClick(R.id.modifyWlanSettings)
	public void onModifyWlanSettingsClicked() {
		showModifyWlanSettings();
	}

	@OnClick(R.id.commissionerMode)
	public void onCommissionerModeClicked() {
		if (mModeClickListener != null) {
			mModeClickListener.onMagnaModeClicked(UserType.COMMISSIONER);
		}
	}

	@OnClick(R.id.temperatureSystem)
	public void onTemperatureSystemClicked() {
		showTemperatureSystem();
	}

	@OnClick(R.id.currentTemperatureSystem)
	public void onCurrentTemperatureSystemClicked() {
		showTemperatureSystem();
	}

	private void showTemperatureSystem() {
		if (mClickListener != null) {
			mClickListener.onMagnaTemperatureSettingsClicked();
		}
	}

	@OnClick(R.id.userModeLayout)
	public void onUserModeClicked() {
		if (mModeClickListener != null) {
			mModeClickListener.onMagnaModeClicked(UserType.END_USER);
		}
	}

	@OnClick(R.id.renameDevice)
	public void onRenameDeviceClicked() {
		ChangeDeviceNameDialog dialog = new ChangeDeviceNameDialog();
		dialog.setOldName(getDevice().getDeviceInfo().getDisplayName());
		dialog.show(getActivity().getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
	}

	@OnClick(R.id.deviceDateTimeTextView)
	public void onDeviceDateTimeTextViewClicked() {
		showDiteTimeDialog();
	}

	@OnClick(R.id.deteteProductTextView)
	public void onDeteteProductTextViewClicked() {
		if(mWifiDevice != null) {
			showDeleteProductDialog();
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before setupUserTypeSection and the text updates below use them.
		ButterKnife.bind(this, view);

		setupUserTypeSection();

		mWifiDevice = getDevice();
		if (mWifiDevice != null) {
			currentTemperatureSystem.setText(TemperatureUnitsConverter.getFullTemperatureType(
					mWifiDevice.getDeviceInfo().getTemperatureFormat(), getResources()));
			mWifiDevice.updateState();
			updateCurrentDeviceTime(mWifiDevice);
		}
	}

	private void setupUserTypeSection() {
		// Without arguments the commissioner section is the default. An ordinal matching neither
		// END_USER nor COMMISSIONER hides both sections.
		int userTypeOrdinal = UserType.COMMISSIONER.ordinal();
		if(getArguments() != null) {
			userTypeOrdinal = getArguments().getInt(SETTINGS_USER_TYPE);
		}

		if(userModeLayout != null && commissionerMode != null) {
			userModeLayout.setVisibility(userTypeOrdinal == UserType.END_USER.ordinal() ? View.VISIBLE : View.GONE);
			commissionerMode.setVisibility(userTypeOrdinal == UserType.COMMISSIONER.ordinal() ? View.VISIBLE : View.GONE);
		}
	}

	private void updateCurrentDeviceTime(final WifiDevice device) {
		// Shows 24-hour time and an abbreviated month name in the default locale; nothing is
		// written when the device has no calendar.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm", Locale.getDefault());
		if (device.getCalendar() != null) {
			deviceDateTimeTextView.setText(sdf.format(device.getCalendar().getTime()));
		}
	}

	private void setupNewTime(final WifiDevice currentDevice, final Calendar calendar) {
		if (currentDevice != null ) {
			// The device calendar is updated first, and the text is then refreshed from it.
			currentDevice.setCalendar(calendar);
			currentDevice.setupCalendar(calendar);
			updateCurrentDeviceTime(currentDevice);
		}
	}

	private void showDiteTimeDialog() {
		if (mWifiDevice != null && mWifiDevice.getCalendar() != null) {
			showDateDialog();
		}
	}

	private void showDateDialog() {
		mWifiDevice.getCalendar().get(Calendar.HOUR_OF_DAY);
		final Calendar datePickerCal = mWifiDevice.getCalendar();
		int year = datePickerCal.get(Calendar.YEAR);
		int month = datePickerCal.get(Calendar.MONTH);
		int day = datePickerCal.get(Calendar.DAY_OF_MONTH);
		// Calendar and DatePicker both count months from zero, so the values pass through
		// unchanged. The isShown check means the callback acts only while the picker is on screen.
		// A chosen date is applied at once, and then the time picker opens.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (DatePicker view, int year1, int month1, int dayOfMonth) -> {
			if (view.isShown()) {
				datePickerCal.set(year1, month1, dayOfMonth);
				setupNewTime(mWifiDevice, datePickerCal);
				showTimeDialog(mWifiDevice);
			}
		}, year, month, day);
		datePickerDialog.show();
	}

	private void showTimeDialog(final WifiDevice currentDevice) {
		final Calendar timePickerCal = currentDevice.getCalendar();
		int hour = timePickerCal.get(Calendar.HOUR_OF_DAY);
		int minute = timePickerCal.get(Calendar.MINUTE);
		// The date is read here, before the time picker opens, so setting the hour and minute
		// later keeps the date chosen a step earlier.
		int year = timePickerCal.get(Calendar.YEAR);
		int month = timePickerCal.get(Calendar.MONTH);
		int day = timePickerCal.get(Calendar.DAY_OF_MONTH);
		// The final true argument selects a 24-hour picker.
		new TimePickerDialog(getActivity(), (TimePicker view, int hour1, int minute1) -> {
			if (view.isShown()) {
				timePickerCal.set(year, month, day, hour1, minute1);
				setupNewTime(currentDevice, timePickerCal);
			}
		}, hour, minute, true).show();
	}

	private void autoSynxDateAndTime() {
		if (mWifiDevice != null) {
			// Calendar.getInstance gives the phone's current date and time in its default time
			// zone.
			setupNewTime(mWifiDevice, Calendar.getInstance());
		}
	}

	private void showModifyWlanSettings() {
		if (mWifiDevice != null) {
			// Starts AddMagnaActivity for this device, passing its id, its device info and a fixed
			// setup-mode value; the no-animation flag suppresses the transition.
			Intent intent = new Intent(getActivity(), AddMagnaActivity.class);
			intent.putExtra("deviceId", mWifiDevice.getDeviceInfo().getDeviceId());
			intent.putExtra("setupModeKey", "setupModeOnlyWanKey");
			intent.putExtra("wifiDeviceInfoKey", getDevice().getDeviceInfo());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	private void showDeleteProductDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
		builder.setMessage(getString(R.string.settings_magna_delete_question))
				.setPositiveButton(R.string.simple_yes, setupDialogClickListener())
				.setNegativeButton(R.string.simple_no, setupDialogClickListener());
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The window exists once the dialog is shown, so its size is adjusted after show.
		enhanceDialogView(dialog);
	}

	private DialogInterface.OnClickListener setupDialogClickListener() {
		// Both buttons share this listener, and only the positive one acts.
		return (dialog, id) -> {
			if (id == DialogInterface.BUTTON_POSITIVE) {
				// The local storage id is looked up from the device id before deleting. Success
				// restarts the application; failure shows a message and logs the error.
				final String idByDeviceId = KineticDatabaseStorage.getInstance(getActivity()).getIdByDeviceId(mWifiDevice.getDeviceInfo().getDeviceId());
				KineticDatabaseStorage.getInstance(getActivity()).deleteAddedDevice(idByDeviceId, () -> new RestartApplication().restart(getActivity()), error -> {
					final MessageDialogFragment dialog1 = MessageDialogFragment.create(R.string.settings_magna_failed_delete);
					dialog1.show(getActivity().getSupportFragmentManager(), null);
					Log.e(UserSettingsFragment.class.getName(), "showDeleteProductDialog", error);
				});
			}
		};
	}

	private void enhanceDialogView(final AlertDialog dialog) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		if(dialog.getWindow() != null){
			// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
			// 6480 / 7 = 925 pixels, about six sevenths of the width.
			dialog.getWindow().setLayout(6 * width / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
