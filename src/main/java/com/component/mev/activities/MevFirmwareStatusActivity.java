/*
 * Shows firmware status for the connected device and lets the user start an update. On create, a
 * progress dialog opens and the presenter loads firmware-file and master-image info.
 * readDeviceViewHeader then asks the presenter, after a delay, to read the device. The result
 * arrives as a DeviceReadingCompleteEvent: the handler compares the device and file versions,
 * stores an update state, fills the info view and hides the progress dialog, showing the apply
 * button only when the file is newer. apply confirms and opens FirmwareUpdateStatusActivity. A
 * later FirmwareUpdateEvent disconnects and returns to DeviceListActivity. The EventBus
 * subscription lasts from onResume to onDestroy.
 */
package com.component.mev.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.event.CloseActivityEvent;
import com.component.mev.event.DeviceReadingCompleteEvent;
import com.component.mev.event.FirmwareUpdateEvent;
import com.component.mev.models.MevDeviceFirmware;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.models.UpdateStatus;
import com.component.mev.presenter.MevFirmwareStatusPresenter;
import com.component.mev.view.FWDeviceInfoViewItem;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(MevFirmwareStatusPresenter.class)
public class MevFirmwareStatusActivity extends BaseActivity<MevFirmwareStatusPresenter>
{
    @BindView(R.id.master_device_view)
    protected FWDeviceInfoViewItem mMasterDeviceInfoViewItem;

    @BindView(R.id.apply_btn)
    protected LinearLayout mApplyBtn;
    @BindView(R.id.apply_image)
    protected ImageView mApplyImage;
    @BindView(R.id.scrollView)
    protected NestedScrollView mScrollView;

    /**
     * Replaced by reference in onMasterImageInfoComplete.
     */
    private List<UpdateStatus> mUpdateStatusList = new ArrayList<>();

    /**
     * Static, so one value is shared by every instance of this activity. fillMasterDeviceInfo sets
     * it and completeShowingProgress reads it.
     */
    private static boolean isUpdateNeeded = false;

    //============================================== ctor ====================================================

    public MevFirmwareStatusActivity()
    {
        super(R.layout.mev_firmware_status_activity);
    }

    //===================================== Activity callbacks ===============================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Both views stay hidden until the first device reading fills them in.
        mMasterDeviceInfoViewItem.setVisibility(View.GONE);
        mApplyBtn.setVisibility(View.GONE);
        // SRC_ATOP tints only the icon's opaque pixels white and keeps its shape.
        mApplyImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        mToolbar.setTitle(getString(R.string.TxtMevSystemUpdate));
        mToolbar.setTitleTextColor(Color.WHITE);

        readMasterImageInfo();
    }

    private boolean isWritePermissionGranted()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWritePermission()
    {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case MevFirmwareStatusActivity.WRITE_PERMISSION_REQUEST_CODE:
                // An empty result array, as from a cancelled request, counts as a denial and
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.e("value", "Permission Granted");
                    readDeviceViewHeader(false);
                }
                else
                {
                    Log.e("value", "Permission Denied");
                    finish();
                }
                break;
        }
    }

    private static final int WRITE_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onResume()
    {
        // EventBus throws on double registration, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering only in onDestroy keeps events arriving while another activity covers this
        // one.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //===================================== Methods ===============================================

    private DialogFragment mProgressDialog;

    private void readMasterImageInfo()
    {
        // Kept in a field so completeShowingProgress can dismiss it later.
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");

        getPresenter().getFWFilesInfo();
        getPresenter().readMasterImageInfo();
    }

    public void onMasterImageInfoComplete(List<UpdateStatus> aStatusList)
    {
        mUpdateStatusList = aStatusList;
        readDeviceViewHeader(false);
    }

    public void readDeviceViewHeader(boolean isShowLoading)
    {
        // Runs on the calling thread's looper after 500 ms. isShowLoading is not read.
        new Handler().postDelayed(() ->
        {
            getPresenter().getFWFilesInfo();
            getPresenter().readDeviceInfo(MevFirmwareStatusActivity.this);
        }, 500);
    }

    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent event)
    {
        MevDeviceItem device = getPresenter().getDeviceItem();
        MevDeviceFirmware aFWFileInfo = getPresenter().getFWFileInfo();

        // Despite the names, mFilesFWVersion holds the device's version and mFWVersion holds the
        // firmware file's version.
        int mFilesFWVersion = device.getFwVersion();
        int mFWVersion = aFWFileInfo.getFwVersion();
        float status = device.getDeviceStatus();

        // The state is 5 when the file is older than the device or the status equals 512, 2 when
        // the file is newer, and 1 when they are equal. Because the three branches cover every
        // case, the initial 0 is never kept. For example, device 1002003 with file 1003000 gives
        // 2.
        int updateState = 0;

        if ((mFWVersion < mFilesFWVersion) || (status == 512))
        {
            updateState = 5;
        }
        else
        {
            if (mFWVersion > mFilesFWVersion)
            {
                updateState = 2;
            }
            else
            {
                if (mFWVersion == mFilesFWVersion)
                {
                    updateState = 1;
                }
            }
        }

        device.setFwUpdateStatus(updateState);

        // Once set, the flag stays true for this activity's lifetime, even if a later reading
        // gives another state.
        if (!mIsShowApplyBtn)
            mIsShowApplyBtn = updateState == 2;

        fillMasterDeviceInfo(device);

        completeShowingProgress();
    }

    private boolean mIsShowApplyBtn;

    public void fillMasterDeviceInfo(MevDeviceItem aModel)
    {
        mMasterDeviceInfoViewItem.setVisibility(View.VISIBLE);
        mMasterDeviceInfoViewItem.setDeviceName("MEV");
        mMasterDeviceInfoViewItem.setDeviceFWVersion(aModel.getFwVersion());
        mMasterDeviceInfoViewItem.setDeviceType(0);
        mMasterDeviceInfoViewItem.setUpdateStatus(aModel.getFwUpdateStatus());

        isUpdateNeeded = (aModel.getFwUpdateStatus() == 2);
    }

    public void completeShowingProgress()
    {
        // Deferred 200 ms; the apply button's visibility follows mIsShowApplyBtn.
        new Handler().postDelayed(() ->
        {
            if (null != mProgressDialog)
                mProgressDialog.dismiss();

            if (!isUpdateNeeded)
                setUpdateStateProgress(false);

            mScrollView.getParent().requestChildFocus(mScrollView, mScrollView);
            mApplyBtn.setVisibility(mIsShowApplyBtn ? View.VISIBLE : View.GONE);
        }, 200);
    }

    //===================================== Event Bus Callbacks ===============================================

    @Subscribe
    public void onEvent(FirmwareUpdateEvent aEvent)
    {
        // After 500 ms, disconnects, posts CloseActivityEvent for other listeners, opens the
        // device list and finishes this screen.
        new Handler().postDelayed(() ->
        {
            getPresenter().disconnect();
            EventBus.getDefault().post(new CloseActivityEvent());

            Intent intent = new Intent(getApplicationContext(), DeviceListActivity.class);
            startActivity(intent);
            finish();
        }, 500);
    }

    //===================================== On Click (bindings) ===============================================

    @OnClick(R.id.apply_btn)
    public void apply()
    {
        MevDeviceFirmware aFWFileInfo = getPresenter().getFWFileInfo();

        int value = aFWFileInfo.getFwVersion();
        // The version is packed as major * 1000000 + minor * 1000 + build; 1002003 splits into 1,
        // 2 and 3.
        int major = value / 1000000;
        int minor = (value / 1000) % 1000;
        int build = value % 1000;

        // The three parts fill the format string in order, using the default locale.
        String aMessage = String.format(Locale.getDefault(), getString(R.string.FirmwareUpdateMsg), major, minor, build);

        new AlertDialog.Builder(this).setMessage(aMessage).setPositiveButton(R.string.TextConfirm, (vDialog, vWhich) ->
        {
            Intent aIntent = new Intent(MevFirmwareStatusActivity.this, FirmwareUpdateStatusActivity.class);
            // The packed value is passed unchanged under "FWVersion".
            aIntent.putExtra("FWVersion", value);
            startActivity(aIntent);
            vDialog.dismiss();
        }).setNegativeButton(android.R.string.cancel, (dialog, which) ->
        {
            dialog.dismiss();
        }).setCancelable(false).show();
    }
}
