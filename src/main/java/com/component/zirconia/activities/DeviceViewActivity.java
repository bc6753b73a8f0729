/*
 * Lists the master device and its slave devices, refreshes them from the devices on demand, and
 * offers dialogs for identifying, renaming and radio checks. On resume it registers for EventBus
 * events. It then fills the views from the stored devices, or, when none are stored, starts a full
 * read with a progress dialog. Swipe-to-refresh clears the list and the stored info and asks the
 * presenter for the global banner; the banner's completion event starts the device read. Each
 * DeviceReadingCompleteEvent then fills one row: position 0 as the master and the rest as slaves.
 * The repeater count drives two flags in SharedPreferencesManager.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.event.CancelSearchDeviceEvent;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.zirconia.event.GlobalBannerReadingCompleteEvent;
import com.component.zirconia.event.OpenDeviceInfoEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.presenter.DeviceViewPresenter;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.DeviceViewItem;
import com.component.zirconia.view.SlaveDevicesView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(DeviceViewPresenter.class)
public class DeviceViewActivity extends BaseActivity<DeviceViewPresenter> {
    @BindView(R.id.master_device_item)
    protected DeviceViewItem mMasterDeviceViewItem;

    @BindView(R.id.slave_devices_layout)
    protected SlaveDevicesView mSlaveDevicesView;

    @BindView(R.id.swip_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.slave_device_title)
    protected TextView mSlaveDeviceTitle;

    /**
     * Counts repeaters seen since the last reset in refreshData or onResume.
     */
    private int mRepeatersCount = 0;

    private DialogFragment mProgressDialog;

    public DeviceViewActivity() {
        super(R.layout.device_view_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        String deviceName = SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName();
        mToolbar.setTitle(deviceName);
        mToolbar.setTitleTextColor(Color.WHITE);

        // Swipe refresh hides everything and wipes the stored device info before reading again.
        // The views reappear when the master row is filled, which also stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSlaveDeviceTitle.setVisibility(View.INVISIBLE);
                mMasterDeviceViewItem.setVisibility(View.INVISIBLE);
                mSlaveDevicesView.setVisibility(View.GONE);

                mSlaveDevicesView.clear();
                ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearDeviceInfo();
                getPresenter().readGlobalBannerInfo();
            }
        });

    }

    @Subscribe
    public void onGlobalBannerReadingCompleted(GlobalBannerReadingCompleteEvent globalBannerReadingCompleteEvent) {
        // Reached after readGlobalBannerInfo. Passing false makes the device read run without a
        // progress dialog.
        header.init(this);
        refreshData(false);
    }

    private void refreshData(boolean isClear) {
        // Resets the repeater count and flag before a new read, so repeaters from an earlier read
        // are not counted again.
        mRepeatersCount = 0;
        SharedPreferencesManager.getInstance().setRepeaterEnabled(false);
        readDeviceViewHeader(isClear);
    }

    @Override
    protected void onResume() {
        // EventBus rejects registering the same subscriber twice, hence the check. onPause
        // unregisters, so events are handled only while the activity is resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        List<DeviceItem> addedDevices = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();
        mSlaveDevicesView.clear();

        // With nothing stored, the views stay hidden and a read starts with a progress dialog.
        // Otherwise the stored list is shown without calling the presenter.
        if(addedDevices.isEmpty()){
            mSlaveDeviceTitle.setVisibility(View.INVISIBLE);
            mMasterDeviceViewItem.setVisibility(View.INVISIBLE);
            mSlaveDevicesView.setVisibility(View.GONE);
            refreshData(true);
        }else {
            // The count is reset because fillDevicesInfo counts the repeaters in the stored list
            // again.
            mRepeatersCount = 0;
            fillDevicesInfo(addedDevices);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void readDeviceViewHeader(boolean isClear) {

        if(isClear){
            // Only the cleared-data path shows this dialog, and onCompletedDeviceView dismisses
            // it.
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        getPresenter().readDeviceInfo(this);
    }

    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent deviceReadingCompleteEvent){
        fillDeviceInfo(deviceReadingCompleteEvent.getReadItem(), deviceReadingCompleteEvent.getPosition());
        onCompletedDeviceView();
    }

    private void fillDevicesInfo(List<DeviceItem> addedDevices) {
        for (int i = 0; i < addedDevices.size(); i++) {
            fillDeviceInfo(addedDevices.get(i), i);
        }
    }

    private void fillDeviceInfo(DeviceItem readItem, int index){
        // Each repeater raises the count and turns the repeater flag on. The option flag stays
        // true for the first two repeaters and becomes false from the third; counts 1 and 2 give
        // true, and 3 gives false.
        if(readItem.isDeviceRepeater()){
            mRepeatersCount++;
            SharedPreferencesManager.getInstance().setRepeaterEnabled(true);
            SharedPreferencesManager.getInstance().setEnableRepeaterOption(mRepeatersCount <= 2);
        }
        // Position 0 is treated as the master device, and every other position is added to the
        // slave list.
        if(index == 0){
            fillMasterDeviceInfo(readItem);
        }else{
            fillSlaveDeviceInfo(readItem);
        }
    }

    public void fillMasterDeviceInfo(DeviceItem readItem) {
        mMasterDeviceViewItem.setDeviceName(readItem.getDeviceName());
        mMasterDeviceViewItem.setDeviceIcon(readItem.getDeviceType());
        mMasterDeviceViewItem.setZoneSpinnerEnable(false);
        mMasterDeviceViewItem.setTemperatureViewVisibility(readItem.getDeviceType());
        mMasterDeviceViewItem.setTemperatureValue(readItem.getTemperatureValue());
        mMasterDeviceViewItem.setHumidityValue(readItem.getHumidityValue());
        // Tapping the master row posts OpenDeviceInfoEvent with 0.
        mMasterDeviceViewItem.setItemClickListener(v -> EventBus.getDefault().post(new OpenDeviceInfoEvent(0)));
        mMasterDeviceViewItem.setVisibility(View.VISIBLE);
        mSlaveDeviceTitle.setVisibility(View.VISIBLE);
        mSlaveDevicesView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void fillSlaveDeviceInfo(DeviceItem readItem) {
        mSlaveDevicesView.updateDeviceList(readItem);
    }

    public void onCompletedDeviceView(){
        // Complete device read - need to dismiss the progress dialog
        if(null != mProgressDialog){
            // dismiss after a short delay
            new Handler().postDelayed(() -> {
                try{
                    // dismissAllowingStateLoss avoids an error if the activity's state was saved
                    // during the delay. The field is then cleared so later completion events do
                    // not dismiss again.
                    mProgressDialog.dismissAllowingStateLoss();
                    mProgressDialog = null;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }
    }

    public void showSearchDeviceDialog(int deviceAddr) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.identify_device_layout, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        imageView.setBackgroundResource(R.drawable.color_transition);

        // The positive button carries the cancel label and only cancels the search. The negative
        // button also cancels the search, then opens DeviceInfoActivity for this address with the
        // rename dialog shown at start.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.TextLookForDevice))
                .setMessage(getString(R.string.TextIdentifyDevice))
                .setPositiveButton(android.R.string.cancel, (dialogInterface, i) -> EventBus.getDefault().post(new CancelSearchDeviceEvent()))
                .setNegativeButton(R.string.TextRenameDevice, (dialogInterface, i) -> {
                    EventBus.getDefault().post(new CancelSearchDeviceEvent());

                    Intent intent = new Intent(DeviceViewActivity.this, DeviceInfoActivity.class);
                    // The address becomes DeviceInfoActivity's deviceId, which it uses to read the
                    // stored device.
                    intent.putExtra("deviceId", deviceAddr);
                    intent.putExtra("isShowRenameDialog", true);
                    DeviceViewActivity.this.startActivity(intent);
                })
                .setCancelable(false)
                .setView(dialogView).create();

        alertDialog.show();

        // The buttons exist only after show(), so the styling has to come after it.
        Button btnOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnOK.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btnOK.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        btnCancel.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btnCancel.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        ((AnimationDrawable) imageView.getBackground()).start();
    }

    public void removeDevice(int deviceAddr){
        // The device is removed from the store first. Its row is then found in the slave list by
        // address and removed by index.
        ZirconiaDatabaseStorage.getInstance(this).removeDevice(deviceAddr);
        List<DeviceItem> addedDevices = mSlaveDevicesView.getDeviceList();
        int position = 0;
        for(int i = 0; i < addedDevices.size(); i++){
            if(addedDevices.get(i).getDeviceAddr() == deviceAddr){
                position = i;
                break;
            }
        }
        mSlaveDevicesView.removeDevice(position);
    }

    public void showRadioPerformanceScreen(int deviceAddr) {
        Intent intent = new Intent(this, RadioPerformanceActivity.class);
        // The extras select non-setup mode and pass the address of the device to check.
        intent.putExtra("IsRadioSetupMode", false);
        intent.putExtra("SearchDeviceAddr", deviceAddr);
        startActivity(intent);
    }

    public void showRadioPerformanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.TxtRepeaterChangesEnabled));
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());
        // Back and outside taps are ignored, so only OK closes the dialog.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button btnOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnOK.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btnOK.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }
}
