/*
 * Shows the firmware update status of a master device and its attached devices, and lets the user
 * start an update or re-send one. On create, on a swipe refresh, or after the write permission is
 * granted, refreshData hides the result views and asks the presenter for firmware file info and
 * then the master's image info. When onMasterImageInfoComplete receives the master's update
 * statuses, readDeviceViewHeader fills rows from devices stored in the database, or, if none are
 * stored, from DeviceReadingCompleteEvent posts delivered through EventBus. fillDeviceInfo derives
 * each device's update status from versions and checksums, and sUpdateDeviceTypesMap,
 * mUpdateStatusList and the apply-button flags carry state between these steps.
 * completeShowingProgress then reveals the views, and a FirmwareUpdateEvent closes the screen.
 */
package com.component.zirconia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.R2;
import com.component.mev.event.CloseActivityEvent;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.mev.event.FirmwareUpdateEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.mev.models.UpdateStatus;
import com.component.zirconia.models.ZirconiaDeviceFirmware;
import com.component.zirconia.presenter.FirmwareStatusPresenter;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.FWDeviceInfoViewItem;
import com.component.zirconia.view.FWDevicesInfoView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(FirmwareStatusPresenter.class)
public class FirmwareStatusActivity extends BaseActivity<FirmwareStatusPresenter> {

	@BindView(R2.id.fw_devices_view)
	protected FWDevicesInfoView mFWDevicesInfoView;
	@BindView(R2.id.master_device_view)
	protected FWDeviceInfoViewItem mMasterDeviceInfoViewItem;
	@BindView(R2.id.slave_header)
	protected TextView mSlaveHeader;
	@BindView(R2.id.apply_btn)
	protected LinearLayout mApplyBtn;
	@BindView(R2.id.apply_image)
	protected ImageView mApplyImage;
	@BindView(R2.id.scrollView)
	protected NestedScrollView mScrollView;
	@BindView(R2.id.swipeRefreshLayout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Matched in onRequestPermissionsResult; results for any other request code are ignored there.
	 */
	private static final int WRITE_PERMISSION_REQUEST_CODE = 1;
	/**
	 * Set only when a load asks for a progress dialog; completeShowingProgress dismisses it if it
	 * is non-null.
	 */
	private DialogFragment mProgressDialog;
	/**
	 * Becomes true once a matched firmware gives status 2, or status 5 while the master already
	 * holds that file version. Nothing in this class resets it, so it stays true across refreshes.
	 */
	private boolean mIsShowApplyBtn;
	/**
	 * When true, apply() shows the reattempt dialog and calls sendApply instead of opening the
	 * update screen.
	 */
	private boolean mIsResendApplyCommand;

	/**
	 * fillDeviceInfo looks up an image version by checksum in this list, so it must be set by
	 * onMasterImageInfoComplete before devices are filled; while it is empty, that version stays
	 * 0.
	 */
	private List<UpdateStatus> mUpdateStatusList = new ArrayList<UpdateStatus>();

	public FirmwareStatusActivity() {
		super(R.layout.firmware_status_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must happen before any bound field below is touched.
		ButterKnife.bind(this);

		if (header != null)
			header.setVisibility(View.GONE);

		mMasterDeviceInfoViewItem.setVisibility(View.GONE);
		mSlaveHeader.setVisibility(View.GONE);
		mFWDevicesInfoView.setVisibility(View.GONE);
		mApplyBtn.setVisibility(View.GONE);
		mApplyImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		mToolbar.setTitle(getString(R.string.TextSystemUpdate));
		mToolbar.setTitleTextColor(Color.WHITE);

		// Clears the device-type map so results from an earlier visit do not mark types for
		// update.
		sUpdateDeviceTypesMap.clear();
		// The first load shows the blocking progress dialog. A swipe refresh passes false because
		// the layout shows its own spinner, which completeShowingProgress stops.
		refreshData(true);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData(false);
			}
		});
	}

	/**
	 * Hides every result view so stale rows are not shown while the read chain started below runs.
	 */
	private void refreshData(boolean showProgress) {
		mMasterDeviceInfoViewItem.setVisibility(View.GONE);
		mSlaveHeader.setVisibility(View.GONE);
		mFWDevicesInfoView.setVisibility(View.GONE);
		mApplyBtn.setVisibility(View.GONE);

		readMasterImageInfo(showProgress);
	}

	private boolean isWritePermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestWritePermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == WRITE_PERMISSION_REQUEST_CODE)
		{
			// An empty grantResults array counts as denied and also finishes the activity.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Log.e("value", "Permission Granted");
				refreshData(true);
			}
			else
			{
				Log.e("value", "Permission Denied");
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume runs on every return to the screen, and EventBus throws if a subscriber
		// registers twice. Unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The presenter is asked for file info first, then for the master's image info.
	 */
	private void readMasterImageInfo(boolean showProgress) {
		if (showProgress) {
			mProgressDialog = new ProgressDialogFragment();
			mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
		}
		getPresenter().getFWFilesInfo();
		getPresenter().readMasterImageInfo();
	}

	/**
	 * The statuses are stored before the device pass because fillDeviceInfo reads them.
	 */
	public void onMasterImageInfoComplete(List<UpdateStatus> updateStatusList) {
		mUpdateStatusList = updateStatusList;
		readDeviceViewHeader(false);
	}

	/**
	 * After 500 ms this reloads file info, then either fills rows from stored devices right away
	 * or asks the presenter to read devices. In the second case rows arrive one by one through
	 * onDeviceRead.
	 */
	public void readDeviceViewHeader(boolean showProgress) {
		new Handler().postDelayed(() -> {
			//get all fw file info
			getPresenter().getFWFilesInfo();
			//get devices info
			List<DeviceItem> addedDeviceItems = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();
			if (addedDeviceItems.isEmpty()) {
				getPresenter().readDeviceInfo(this);
			} else {
				fillDevicesInfo(addedDeviceItems);
				completeShowingProgress();
			}
		}, 500);
	}

	/**
	 * List index 0 is treated as the master and every later index as a slave.
	 */
	private void fillDevicesInfo(List<DeviceItem> deviceItems) {
		List<ZirconiaDeviceFirmware> ZirconiaDeviceFirmwareList = getPresenter().getFWFilesInfoList();
		for (int i = 0; i < deviceItems.size(); i++) {
			DeviceItem deviceItem = DeviceItem.copy(deviceItems.get(i));
			fillDeviceInfo(deviceItem, i, ZirconiaDeviceFirmwareList);
		}
	}

	/**
	 * Every firmware entry whose type matches the device's family is evaluated, and a later match
	 * overwrites an earlier status. The device is then shown even if nothing matched.
	 */
	private void fillDeviceInfo(DeviceItem deviceItem, int postion, List<ZirconiaDeviceFirmware> ZirconiaDeviceFirmwareList) {
		int deviceType = deviceItem.getDeviceType();
		for (ZirconiaDeviceFirmware ZirconiaDeviceFirmware : ZirconiaDeviceFirmwareList) {
			// File type 1 matches device type 1, file type 2 matches device types 2 or 3, and file
			// type 3 matches any device type of 4 or higher.
			int fwDeviceType = ZirconiaDeviceFirmware.getDeviceType();

			// match the firmware file type to the device family
			if (fwDeviceType == 1 && deviceType == 1 ||
					fwDeviceType == 2 && (deviceType == 3 || deviceType == 2) ||
					fwDeviceType == 3 && deviceType >= 4) {

				int deviceFWVersion = deviceItem.getFwVersion();
				int fileFWVersion = ZirconiaDeviceFirmware.getFwVersion();
				int fileChecksum = ZirconiaDeviceFirmware.getCrc();

				int deviceStatus = deviceItem.getDeviceStatus();
				int updateStatus = 4;

				// If no master status carries this file's checksum, the value stays 0; if several
				// do, the last one wins.
				int imageVersionInMaster = 0;
				for (UpdateStatus status : mUpdateStatusList) {
					if (status.getImageChecksum() == fileChecksum) {
						imageVersionInMaster = status.getImageVersion();
					}
				}
				// The first branch that holds wins. Example with device version 100 and file
				// version 105: a master version of 105 gives 3, 0 gives 2, and 110 gives 0. A file
				// version of 100 gives 1. A device status of 32 or a device newer than the file
				// gives 5 before bit 8 is tested.
				if (fileFWVersion < deviceFWVersion || deviceStatus == 32) {
					updateStatus = 5;
				} else if ((deviceStatus & 8) > 0) {
					// status stays 4 while this flag is set
				} else if (fileFWVersion > deviceFWVersion && fileFWVersion == imageVersionInMaster) {
					updateStatus = 3;
				} else if (fileFWVersion > deviceFWVersion && fileFWVersion > imageVersionInMaster) {
					updateStatus = 2;
				} else if (fileFWVersion == deviceFWVersion) {
					updateStatus = 1;
				} else {
					updateStatus = 0;
				}
				deviceItem.setFwUpdateStatus(updateStatus);

				// Once the flag is true, later devices cannot clear it. Status 5 turns the button
				// on, and switches apply() to re-send mode, only when the master already holds
				// this file version.
				if (!mIsShowApplyBtn) {
					mIsShowApplyBtn = (updateStatus == 2);
					if (updateStatus == 5) {
						if (fileFWVersion == imageVersionInMaster) {
							mIsShowApplyBtn = true;
							mIsResendApplyCommand = true;
						}
					}
				}
			}
		}

		// The master branch also resets the type map and the slave list, so position 0 must be
		// filled before any slave.
		if (postion == 0) {
			fillMasterDeviceInfo(deviceItem);
		} else {
			fillSlaveDeviceInfo(deviceItem);
		}
	}

	@Subscribe
	public void onDeviceRead(DeviceReadingCompleteEvent event) {
		DeviceItem readDateItem = event.getReadItem();
		int postion = event.getPosition();

		List<ZirconiaDeviceFirmware> ZirconiaDeviceFirmwareList = getPresenter().getFWFilesInfoList();
		fillDeviceInfo(readDateItem, postion, ZirconiaDeviceFirmwareList);
		// This runs after every event, so the dialog is dismissed and the views are revealed as
		// soon as the first device read arrives.
		completeShowingProgress();
	}

	public void fillMasterDeviceInfo(DeviceItem deviceItem) {
		int deviceType = deviceItem.getDeviceType();

		mMasterDeviceInfoViewItem.setVisibility(View.VISIBLE);
		mMasterDeviceInfoViewItem.setDeviceName(deviceItem.getDeviceName());
		mMasterDeviceInfoViewItem.setDeviceFWVersion(deviceItem.getFwVersion());
		mMasterDeviceInfoViewItem.setDeviceType(deviceType);
		mMasterDeviceInfoViewItem.setUpdateStatus(deviceItem.getFwUpdateStatus());

		// The map restarts with each master fill, and the master adds its type (as true) only when
		// its status is 2.
		sUpdateDeviceTypesMap.clear();
		if (deviceItem.getFwUpdateStatus() == 2) {
			sUpdateDeviceTypesMap.put(deviceType, true);
		}
		mFWDevicesInfoView.clear();
	}

	public void fillSlaveDeviceInfo(DeviceItem deviceItem) {
		int deviceType = deviceItem.getDeviceType();

		// A slave type is added (as false) only when no type of the same family is already in the
		// map, so each family gets at most one entry.
		if (deviceItem.getFwUpdateStatus() == 2 && !isDeviceAdded(deviceType)) {
			sUpdateDeviceTypesMap.put(deviceType, false);
		}
		mFWDevicesInfoView.addDevice(deviceItem);
	}

	/**
	 * Checks by family rather than exact type: types 2 and 3 form one family, and 4 through 10
	 * another. For example, with 5 in the map a query for 9 returns true. Types outside 1–10
	 * always return false.
	 */
	private boolean isDeviceAdded(int deviceType) {
		boolean isZirconiaAdded = false;
		if (deviceType == 1) {
			if (sUpdateDeviceTypesMap.containsKey(1)) {
				isZirconiaAdded = true;
			}
		}

		boolean isIRAdded = false;
		if (deviceType == 3 || deviceType == 2) {
			if (sUpdateDeviceTypesMap.containsKey(3) ||
					sUpdateDeviceTypesMap.containsKey(2)) {
				isIRAdded = true;
			}
		}

		boolean isScannerAdded = false;
		if (deviceType == 4 || deviceType == 5 ||
				deviceType == 6 || deviceType == 7 ||
				deviceType == 8 || deviceType == 9 ||
				deviceType == 10) {
			if (sUpdateDeviceTypesMap.containsKey(4) ||
					sUpdateDeviceTypesMap.containsKey(5) ||
					sUpdateDeviceTypesMap.containsKey(6) ||
					sUpdateDeviceTypesMap.containsKey(7) ||
					sUpdateDeviceTypesMap.containsKey(8) ||
					sUpdateDeviceTypesMap.containsKey(9) ||
					sUpdateDeviceTypesMap.containsKey(10)) {
				isScannerAdded = true;
			}
		}

		return isZirconiaAdded || isIRAdded || isScannerAdded;
	}

	/**
	 * After 200 ms this dismisses any dialog. An empty map means no device needs an update, so the
	 * update-state progress is turned off. The master view is not shown here; fillMasterDeviceInfo
	 * shows it.
	 */
	public void completeShowingProgress() {
		new Handler().postDelayed(() -> {
			if (mProgressDialog != null) {
				mProgressDialog.dismissAllowingStateLoss();
			}

			if (sUpdateDeviceTypesMap.isEmpty()) {
				setUpdateStateProgress(false);
			}

			mScrollView.getParent().requestChildFocus(mScrollView, mScrollView);

			mSlaveHeader.setVisibility(View.VISIBLE);
			mFWDevicesInfoView.setVisibility(View.VISIBLE);
			mApplyBtn.setVisibility(mIsShowApplyBtn ? View.VISIBLE : View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
		}, 200);
	}


	@Subscribe
	public void onEvent(FirmwareUpdateEvent event) {
		// Every FirmwareUpdateEvent, including the one applyCompleted posts, disconnects after 500
		// ms, tells other screens to close, opens DeviceListActivity and finishes this one.
		new Handler().postDelayed(() -> {
			getPresenter().disconnect();
			EventBus.getDefault().post(new CloseActivityEvent());
			Intent startActivity = new Intent(getApplicationContext(), DeviceListActivity.class);
			startActivity(startActivity);
			finish();
		}, 500);
	}

	private void updateSlaveDevicesState(int fwUpdateStatus) {
		List<DeviceItem> deviceItems = mFWDevicesInfoView.getDevices();
		for (DeviceItem itemTmp : deviceItems) {
			// Only devices whose family is already in the type map get the new status.
			if (isDeviceAdded(itemTmp.getDeviceType())) {
				itemTmp.setFwUpdateStatus(fwUpdateStatus);
				mFWDevicesInfoView.updateDevice(itemTmp);
			}
		}
	}

	@OnClick(R2.id.apply_btn)
	public void apply() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Re-send mode confirms and calls sendApply without opening the update screen.
		if (mIsResendApplyCommand) {
			builder.setMessage(getString(R.string.FirmwareUpdateReattemptMsg))
					.setPositiveButton(R.string.TextConfirm, (dialog, id) -> {
						getPresenter().sendApply();
						dialog.dismiss();
					})
					.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
					    dialog.dismiss();
					}).setCancelable(false);
		} else {
			List<ZirconiaDeviceFirmware> ZirconiaDeviceFirmwareList = getPresenter().getFWFilesInfoList();
			// Sorting ascending and then reversing puts the highest version at index 0; the
			// presenter's list is reordered in place.
			Collections.sort(ZirconiaDeviceFirmwareList, (item1, item2) -> Integer.compare(item1.getFwVersion(), item2.getFwVersion()));
			Collections.reverse(ZirconiaDeviceFirmwareList);

			int fileFWVersion = ZirconiaDeviceFirmwareList.get(0).getFwVersion();
			// The version is split by powers of 1000; for example, 2003015 gives major 2, minor 3
			// and build 15.
			int major = fileFWVersion / 1000000;
			int minor = (fileFWVersion / 1000) % 1000;
			int build = fileFWVersion % 1000;

			builder.setMessage(String.format(Locale.getDefault(), getString(R.string.FirmwareUpdateMsg), major, minor, build))
					.setPositiveButton(R.string.TextConfirm, (dialog, id) -> {
						Intent intent = new Intent(FirmwareStatusActivity.this, FirmwareUpdateStatusActivity.class);
						// Passes the packed version, not the three split parts.
						intent.putExtra("FWVersion", fileFWVersion);
						startActivity(intent);
						dialog.dismiss();
					})
					.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss()).setCancelable(false);
		}

		AlertDialog alert = builder.create();
		alert.show();

		// AlertDialog buttons exist only after show(), so the styling must follow it.
		Button positiveBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		Button negativeBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

		positiveBtn.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
		positiveBtn.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

		negativeBtn.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
		negativeBtn.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
	}

	/**
	 * Marks the update as in progress, then posts the event that onEvent handles while this
	 * activity is registered.
	 */
	public void applyCompleted() {
		setUpdateStateProgress(true);
		EventBus.getDefault().post(new FirmwareUpdateEvent());
	}
}
