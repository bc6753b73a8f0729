/*
 * Shows monitoring data for stored devices in a list with pull-to-refresh. refreshData clears the
 * list and reloads it. When the database holds devices, they are added at once. Otherwise the
 * presenter reads them, and each result arrives as a DeviceReadingCompleteEvent while the screen
 * is registered on the EventBus. Only device types 2 and 3 are added. onCompletedDeviceView closes
 * the progress dialog, shows the list or the empty message, and stops the refresh spinner.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.presenter.DataMonitorPresenter;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.DataMonitorView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(DataMonitorPresenter.class)
public class DataMonitorActivity extends BaseActivity<DataMonitorPresenter> {

    private DialogFragment mProgressDialog;

    @BindView(R.id.swipe_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.no_fcu)
    protected TextView mNoFCUMsg;

    @BindView(R.id.data_monitor_view)
    protected DataMonitorView mDataMonitorView;

    public DataMonitorActivity() {
        super(R.layout.data_monitor_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        header.setVisibility(View.GONE);

        mToolbar.setTitle(getString(R.string.TextDataMonitor));
        mToolbar.setTitleTextColor(Color.WHITE);
        // The first load passes false, so a progress dialog is shown; swipe refreshes pass true
        // and rely on the swipe spinner instead.
        refreshData(false);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData(true);
                    }
                }
        );
    }

    private void refreshData(boolean isRefresh) {
        // The list is hidden and cleared first, so a refresh does not add devices twice;
        // onCompletedDeviceView shows it again.
        mDataMonitorView.setVisibility(View.GONE);
        mDataMonitorView.clear();
        readDeviceViewHeader(isRefresh);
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


    public void readDeviceViewHeader(boolean isRefresh) {
        if (!isRefresh) {
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        List<DeviceItem> readItemList = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();
        // With nothing stored, the read is handed to the presenter, and this screen waits for
        // DeviceReadingCompleteEvent.
        if (readItemList.isEmpty()) {
            getPresenter().readDeviceInfo(this);
        } else {
            fillDevicesInfo(readItemList);
            onCompletedDeviceView();
        }
    }

    private void fillDevicesInfo(List<DeviceItem> readItemList) {
        for (DeviceItem readItem : readItemList) {
            fillDeviceInfo(readItem);
        }
    }

    private void fillDeviceInfo(DeviceItem readItem) {
        // Devices of other types are skipped, so a list holding only such devices ends with the
        // empty message.
        if ((readItem.getDeviceType() == 2) || (readItem.getDeviceType() == 3)) {
            mDataMonitorView.addDevice(readItem);
        }
    }

    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent deviceReadingCompleteEvent) {
        DeviceItem readItem = deviceReadingCompleteEvent.getReadItem();
        // Each event adds at most one device and runs completion again, so the list and message
        // update after every device.
        fillDeviceInfo(readItem);
        onCompletedDeviceView();
    }

    public void onCompletedDeviceView() {
        if (mProgressDialog != null) {
            // The dismissal is delayed 100 ms and the field is checked again inside, because
            // another completion may already have cleared the dialog. dismissAllowingStateLoss
            // avoids failing when the activity state has already been saved.
            new Handler().postDelayed(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                    mProgressDialog = null;
                }
            }, 100);
        }
        if (mDataMonitorView.getCount() > 0)
            mDataMonitorView.setVisibility(View.VISIBLE);
        // With a count of 0, the list stays hidden and the no_fcu message is shown.
        mNoFCUMsg.setVisibility(mDataMonitorView.getCount() > 0 ? View.GONE : View.VISIBLE);

        mSwipeRefreshLayout.setRefreshing(false);
    }
}
