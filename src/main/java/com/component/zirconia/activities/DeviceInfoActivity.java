/*
 * Shows the details of one stored device and lets the user rename it or flip its fan polarity.
 * onCreate loads the device named by the "deviceId" extra and picks the info rows for
 * DeviceInfoView from the device type and id. It can also open the rename dialog straight away. A
 * new name arrives through callback, which shows a progress dialog, sends the name to the device
 * through the presenter and saves it locally; hideProgress later closes that dialog. A polarity
 * change is saved locally first and then sent through the presenter.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.presenter.DeviceInfoPresenter;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.DeviceInfoView;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.listeners.GenericCallbackWithString;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(DeviceInfoPresenter.class)
public class DeviceInfoActivity extends BaseActivity<DeviceInfoPresenter>  implements GenericCallbackWithString{

    /**
     * Rows are passed to DeviceInfoView by ordinal, so reordering these constants changes the
     * numbers the view receives.
     */
    public enum DeviceInfo { DEVICE_ICON, DEVICE_NAME, FIRMWARE_VERSION, BATTERY_LEVEL, CO2_VALUE, RADIO_SIGNAL }

    @BindView(R.id.device_info_view)
    protected DeviceInfoView mDeviceInfoView;

    @BindView(R.id.change_fan_polarity)
    protected RelativeLayout mChangePolarityLayout;

    @BindView(R.id.change_fan_polarity_image)
    protected ImageView mChangePolarityIcon;

    private DeviceItem mDeviceItem;

    private DialogFragment mProgressDialog;

    public DeviceInfoActivity() {
        super(R.layout.device_info_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);
        // A missing extra gives 0, and the RADIO_SIGNAL row below is added only for ids above 0.
        int deviceId =  getIntent().getIntExtra("deviceId",0);

        boolean isShowRenameDialog = getIntent().getBooleanExtra("isShowRenameDialog", false);

        mDeviceItem = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevice(deviceId);

        mDeviceInfoView.addDeviceItemInfo(mDeviceItem);
        // Rows are added in display order. Icon, name and firmware are always added, then battery
        // for types 4 and 5, CO2 for type 6, and radio signal when deviceId is above 0. For
        // example, a type 4 device with id 3 gets five rows: icon, name, firmware, battery, radio
        // signal.
        mDeviceInfoView.addInfo(DeviceInfo.DEVICE_ICON.ordinal());
        mDeviceInfoView.addInfo(DeviceInfo.DEVICE_NAME.ordinal());
        mDeviceInfoView.addInfo(DeviceInfo.FIRMWARE_VERSION.ordinal());
        int deviceType = mDeviceItem.getDeviceType();
        if(deviceType == 4 || deviceType == 5){
            mDeviceInfoView.addInfo(DeviceInfo.BATTERY_LEVEL.ordinal());
        }
        if(deviceType == 6){
            mDeviceInfoView.addInfo(DeviceInfo.CO2_VALUE.ordinal());
        }

        if(deviceId > 0){
            mDeviceInfoView.addInfo(DeviceInfo.RADIO_SIGNAL.ordinal());
        }

        if(isShowRenameDialog){
            // DeviceViewActivity's identify dialog sets this extra so the rename dialog opens as
            // soon as the screen appears.
            changeDeviceName();
        }

        // The polarity control is shown only for types 2 and 3. The icon shows the extract fan for
        // polarity 1 and the supply fan for any other value.
        mChangePolarityLayout.setVisibility(deviceType == 3 || deviceType == 2 ? View.VISIBLE : View.GONE);
        mChangePolarityIcon.setImageResource(mDeviceItem.getFanPolarity() == 1 ? R.drawable.ic_zirconia_extract_fan : R.drawable.ic_zirconia_supply_fan);

        // In night mode the icon's colours are passed through the Constants.NEGATIVE colour
        // matrix.
        if (Utils.IsNightMode(this)) {
            mChangePolarityIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }

        // The title comes from the active device in SvaraDatabaseStorage, not from mDeviceItem.
        String deviceName = SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName();
        mToolbar.setTitle(deviceName);
        mToolbar.setTitleTextColor(Color.WHITE);
    }

    @OnClick(R.id.change_device_name)
    public void changeDeviceName(){
        ChangeDeviceNameDialog dialog = new ChangeDeviceNameDialog();
        // The dialog starts out showing the name currently stored for this device.
        dialog.setOldName(mDeviceItem.getDeviceName());
        dialog.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    @Override
    public void callback(String deviceName) {
        // Receives the new name. The presenter is asked first, the view is refreshed, and then the
        // name is written to the local store inside a transaction. Any exception is printed and
        // not rethrown, so the steps after the failing one are skipped and the caller sees no
        // error.
        try{
            setDeviceNewName(deviceName);
            mDeviceInfoView.update();
            ZirconiaDatabaseStorage.getInstance(this).openTransaction();
            mDeviceItem.setDeviceName(deviceName);
            ZirconiaDatabaseStorage.getInstance(this).updateDeviceItem(mDeviceItem);
            ZirconiaDatabaseStorage.getInstance(this).closeTransaction();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog that stays up until hideProgress is called, then sends the name to
     * the device at its address.
     */
    private void setDeviceNewName(String deviceName){
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().setDeviceName(mDeviceItem.getDeviceAddr(), deviceName);
    }

    @OnClick(R.id.change_fan_polarity)
    public void changeFanPolarity(){
        // Toggles the value: 1 becomes 0 and any other value becomes 1. For example, a polarity of
        // 0 turns into 1 and the icon switches to the extract fan.
        int devicePolarity = (mDeviceItem.getFanPolarity() == 1) ? 0 : 1;

        // The new value is stored locally before the presenter sends it, and the icon below reads
        // it back from mDeviceItem.
        ZirconiaDatabaseStorage.getInstance(this).openTransaction();
        mDeviceItem.setFanPolarity(devicePolarity);
        ZirconiaDatabaseStorage.getInstance(this).updateDeviceItem(mDeviceItem);
        ZirconiaDatabaseStorage.getInstance(this).closeTransaction();

        getPresenter().changeFanPolarity(mDeviceItem.getDeviceAddr(), devicePolarity);
        mChangePolarityIcon.setImageResource(mDeviceItem.getFanPolarity() == 1 ? R.drawable.ic_zirconia_extract_fan : R.drawable.ic_zirconia_supply_fan);
    }

    public void hideProgress() {
        // Stays null until a rename has started, so calling this before any rename does nothing.
        if(null != mProgressDialog){
            mProgressDialog.dismiss();
        }

    }

}
