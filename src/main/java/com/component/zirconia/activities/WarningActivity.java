/*
 * Lists the devices whose status counts as a warning or, in the other mode, as a notification,
 * chosen by the "isWarning" extra. Stored devices from ZirconiaDatabaseStorage are filtered and
 * shown at once. With none stored, the presenter is asked to read them, and each device read comes
 * back as a DeviceReadingCompleteEvent that is filtered the same way. The list view stays hidden
 * and a progress dialog is shown until the first result.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.presenter.WarningPresenter;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.WarningDeviceInfoView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


@RequiresPresenter(WarningPresenter.class)
public class WarningActivity extends BaseActivity<WarningPresenter> {

    private DialogFragment mProgressDialog;

    @BindView(R.id.warning_device_info_view)
    protected WarningDeviceInfoView mWarningDeviceInfoView;

    // true shows the warning screen, otherwise the notification screen
    public boolean IsWarningScreen;

    public WarningActivity() {
        super(R.layout.warning_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);
        // A missing extra gives false, so the notification screen is shown.
        IsWarningScreen = getIntent().getBooleanExtra("isWarning",false);

        mToolbar.setTitle(getString(IsWarningScreen ? R.string.TextLabelWarning : R.string.TextLabelNotification));
        mToolbar.setTitleTextColor(Color.WHITE);

        // Hidden until onCompletedDeviceView runs, so an unfilled list is not seen.
        mWarningDeviceInfoView.setVisibility(View.GONE);

        readDeviceViewHeader(false);
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * With isBackground true, no progress dialog is created, and mProgressDialog keeps any earlier
     * one, which is then dismissed on completion.
     */
    public void readDeviceViewHeader(boolean isBackground)
    {
        if (!isBackground) {
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }

        List<DeviceItem> devices =  ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();

        // When nothing is stored, results arrive only as events, and only while this activity is
        // registered, between onResume and onPause.
        if (devices.isEmpty())
        {
            getPresenter().readDeviceInfo(this);
        }
        else
        {
            fillDevicesInfo(devices);
            onCompletedDeviceView();
        }
    }

    private void fillDevicesInfo(List<DeviceItem> devices)
    {
        for (DeviceItem item : devices) {
            fillDeviceInfo(item);
        }
    }

    private void fillDeviceInfo(DeviceItem item)
    {
        int deviceStatus = item.getDeviceStatus();

        // Warning mode keeps devices with a warning status, and notification mode keeps those with
        // a notification status. Devices that match neither are not added.
        if ((IsWarningScreen && Utils.IsWarningStatus(deviceStatus))
                || (!IsWarningScreen && Utils.IsNotificationStatus(deviceStatus)))
        {
            mWarningDeviceInfoView.addDevice(item);
        }
    }

    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent event) {
        // Runs once per device read, so the dismiss and the show are repeated for each event.
        fillDeviceInfo(event.getReadItem());
        onCompletedDeviceView();
    }


    private void onCompletedDeviceView()
    {
        // The dismissal is delayed by 100 ms.
        if (mProgressDialog != null) new Handler().postDelayed(() -> mProgressDialog.dismiss(), 100);
        mWarningDeviceInfoView.setVisibility(View.VISIBLE);
    }
}
