/*
 * Shows the radio signal quality of added devices and guides the user through setting up a
 * repeater. onCreate picks one of two modes from the intent. Radio-performance mode lists valid
 * devices, either from the database or from a fresh presenter read. Repeater-setup mode goes
 * straight to searchRepeater. Results arrive as EventBus events, which are registered in onResume
 * and unregistered in onPause. Tapping a device can disable a repeater, enable one, or start a
 * repeater search for a weak device, and enabling or disabling clears stored device info and reads
 * it again.
 */
package com.component.zirconia.activities;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.event.DeviceRSSIReadingEvent;
import com.component.zirconia.event.DeviceReadingCompleteEvent;
import com.component.zirconia.event.DeviceSelectedEvent;
import com.component.zirconia.event.LastDeviceReadEvent;
import com.component.zirconia.event.RadioPerformanceEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.presenter.RadioPerformancePresenter;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.RadioPerformanceView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(RadioPerformancePresenter.class)
public class RadioPerformanceActivity extends BaseActivity<RadioPerformancePresenter> {

    /**
     * Full scale of the repeater search progress bar; updateProgress splits it evenly among the
     * candidate repeaters.
     */
    private static final int MAX_LEVEL = 100;

    // Interpolator for the repeater search progress animation
    private static final TimeInterpolator GAUGE_ANIMATION_INTERPOLATOR = new DecelerateInterpolator(2f);
    // Duration of the repeater search progress animation
    private static final long GAUGE_ANIMATION_DURATION = 30000;

    @BindView(R.id.radio_performance_layout)
    protected RelativeLayout mRadioPerformanceLayout;
    @BindView(R.id.radio_performance_view)
    protected RadioPerformanceView mRadioPerformanceView;
    @BindView(R.id.repeater_setup_layout)
    protected RelativeLayout mRepeaterSetupLayout;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.repeater_setup_progress)
    protected ProgressBar mRepeaterProgressBar;

    @BindView(R.id.repeater_setup_text)
    protected TextView mRepeaterSetupText;

    @BindView(R.id.search_repeater)
    protected TextView mSearchText;

    /**
     * True when the screen opened to list radio performance (the intent default), and false when
     * it opened to search for a repeater.
     */
    private boolean mIsRadioSetupMode;
    /**
     * Set once RSSI results for candidate repeaters are shown; while it is set, tapping a device
     * that is not a repeater offers to enable it as one.
     */
    private boolean mIsRepeaterSetupMode;

    /**
     * Address of the device the repeater search is run for; it is also the index used into each
     * candidate's RSSI list.
     */
    private int mDeviceAddr = 0;
    private DialogFragment mProgressDialog;

    /**
     * Current progress animation; each updateProgress call ends it first, so the bar snaps to the
     * previous target before the next step animates.
     */
    private ObjectAnimator mProgressAnimator;

    /**
     * Candidates chosen by searchRepeater; updateProgress reads it to size each step, and the RSSI
     * callback reads it to match results.
     */
    private final List<DeviceItem> mPossibleRepeaterDeviceList = new ArrayList<>();

    public RadioPerformanceActivity() {
        super(R.layout.radio_performance_activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
        header.setVisibility(View.GONE);

        // Missing extras fall back to radio-performance mode and, for a search, to address 0.
        mIsRadioSetupMode = getIntent().getBooleanExtra("IsRadioSetupMode", true);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(getString(mIsRadioSetupMode ? R.string.TxtRadioPerformance : R.string.TxtRepeaterSetup));

        mRepeaterSetupText.setVisibility(View.GONE);
        mRadioPerformanceLayout.setVisibility(View.GONE);
        mRepeaterSetupLayout.setVisibility(View.GONE);

        if (mIsRadioSetupMode) {
            // A swipe refresh counts as manual, so readDeviceViewHeader shows no progress dialog;
            // showRadioPerformanceView later stops the swipe spinner.
            mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData(true));
            mRadioPerformanceLayout.setVisibility(View.VISIBLE);
        } else {
            searchRepeater(getIntent().getIntExtra("SearchDeviceAddr", 0));
        }
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        boolean isDeviceListEmpty =
                ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices().isEmpty();

        if (mIsRadioSetupMode) {
            //Clean screen
            mRadioPerformanceView.clear();

            // With no stored devices a full read starts. With more than one, the stored devices
            // are shown without reading again. Exactly one stored device leads to the no-repeater
            // dialog, which closes the screen.
            if (isDeviceListEmpty) { // DB is empty
                refreshData(false);
            } else {
                List<DeviceItem> prev_devices = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();
                if (prev_devices.size() > 1) { // Devices are already read
                    // fill Radio PerformanceActivity with Devices info from DB(read it before)
                    fillDevicesInfo(prev_devices);
                } else {
                    showNoRepeaterFoundDialog();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the isRegistered check in onResume, which keeps the activity from being
        // registered twice.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * If no item passes isValidDevice, the view stays empty and the no-repeater dialog ends the
     * screen.
     */
    private void fillDevicesInfo(List<DeviceItem> device_items) {
        for (DeviceItem item : device_items) {
            fillDeviceInfo(item);
        }

        if (mRadioPerformanceView.isEmpty()) {
            showNoRepeaterFoundDialog();
        }
    }

    private void fillDeviceInfo(@NonNull DeviceItem deviceItem) {
        // Any repeater in the list sets the repeater-enabled flag again after refreshData cleared
        // it.
        if (deviceItem.isDeviceRepeater()) {
            SharedPreferencesManager.getInstance().setRepeaterEnabled(true);
        }
        if (isValidDevice(deviceItem)) {
            // Each valid device is added as a normal entry rather than a search result, and
            // onCompletedDeviceView then handles dialog dismissal and the first display.
            mRadioPerformanceView.addDevice(deviceItem, /* IsSearchPerformed:*/ false);
            onCompletedDeviceView();
        }
    }

    private void refreshData(boolean isManual) {
        // Hide View first
        mRadioPerformanceView.setVisibility(View.GONE);
        mRadioPerformanceView.clear();

        // The flag and stored device info are reset before reading, so the shown list reflects
        // only this read.
        SharedPreferencesManager.getInstance().setRepeaterEnabled(false);
        ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearDeviceInfo();
        readDeviceViewHeader(isManual);
    }

    // Read device info through the presenter
    public void readDeviceViewHeader(boolean isManual) {
        if (!isManual) {
            // Show progress dialog unless refresh was triggered by swipe
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        // Per-device results are handled in onDeviceReadingCompleted, and the end of the read in
        // onLastDeviceReadCompleted.
        this.getPresenter().readDeviceInfo(this);
    }

    // Callback for the read of every device
    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent event) {
        fillDeviceInfo(event.getReadItem());
    }

    @Subscribe
    public void onLastDeviceReadCompleted(LastDeviceReadEvent event) {
        // If no reported device was valid, the no-repeater dialog ends the screen.
        if (mRadioPerformanceView.isEmpty()) {
            showNoRepeaterFoundDialog();
        }
    }

    public int getDeviceCount() {
        return ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices().size();
    }

    /**
     * Rejects address 0, signal readings of exactly 126 or -127, and devices whose status lacks
     * bit 0x02; for example, status 0x03 passes and 0x01 fails.
     */
    private boolean isValidDevice(@NonNull DeviceItem deviceItem) {
        return deviceItem.getDeviceAddr() != 0
                && deviceItem.getSignalStrength() != 126
                && deviceItem.getSignalStrength() != -127
                // Device status must have bit 0x02 set
                && (deviceItem.getDeviceStatus() & 2) != 0;
    }

    public void onCompletedDeviceView() {
        if (mProgressDialog != null) {
            // The delayed task checks the field again because an earlier completion may already
            // have dismissed the dialog and set the field to null.
            new Handler().postDelayed(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                    mProgressDialog = null;
                }
            }, 100);
        }
        // A count of 1 means this is the first device added, so the layout is revealed once rather
        // than once per device.
        if (mRadioPerformanceView.getCount() == 1) {
            showRadioPerformanceView();
        }
    }

    private void showRadioPerformanceView() {
        mRadioPerformanceLayout.setVisibility(View.VISIBLE);
        mRadioPerformanceView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void showNoRepeaterFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.TxtNoRepeaters);
        // OK closes the whole activity, and because setCancelable(false) is set, the dialog offers
        // no other way out.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            RadioPerformanceActivity.this.finish();
        });
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.show();

        // The buttons are styled after show(), once the dialog has created them.
        final Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    // An event for the RadioPerformanceView
    @Subscribe
    public void enableRepeaterOption(RadioPerformanceEvent event) {
        enableRepeater(event.getDeviceId());
    }

    // An event for a selected device item
    @Subscribe
    public void onDeviceClicked(DeviceSelectedEvent event) {
        // The position comes from the event and indexes the view's own item list.
        final DeviceItem deviceItem = mRadioPerformanceView.getDeviceItem(event.getPosition());
        // A repeater is offered for disabling. In repeater-setup mode any other device is offered
        // for enabling. Otherwise a device weaker than -85 (for example -90, but not -85) starts a
        // repeater search for it.
        if (deviceItem.isDeviceRepeater()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.TextDisableRepeaterConfirmation);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                // After disabling, stored info is cleared and the device list is read again from
                // scratch, which also resets the screen's layouts.
                getPresenter().updateRepeaterState(deviceItem.getDeviceAddr(), false);
                ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearDeviceInfo();
                reloadDeviceInfo();
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();

            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
            negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        } else if (mIsRepeaterSetupMode) {
            enableRepeater(deviceItem.getDeviceAddr());
        } else if (deviceItem.getSignalStrength() < -85) {
            searchRepeater(deviceItem.getDeviceAddr());
        }
    }

    private void enableRepeater(int deviceAddr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.TxtEnableRepeaterConfirmation);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            // Clearing stored info and setting both preference flags happen only on OK; Cancel
            // just closes the dialog.
            getPresenter().updateRepeaterState(deviceAddr, true);

            ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearDeviceInfo();

            SharedPreferencesManager.getInstance().setRepeaterEnabled(true);
            SharedPreferencesManager.getInstance().setRepeaterSetupCompleted(true);

            // In radio-performance mode the search results are dropped and every device is read
            // again; when the screen was opened only for repeater setup, it closes.
            if (mIsRadioSetupMode) {
                mIsRepeaterSetupMode = false;
                reloadDeviceInfo();
            } else {
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    private void reloadDeviceInfo() {
        mRadioPerformanceLayout.setVisibility(View.GONE);
        mRepeaterSetupLayout.setVisibility(View.GONE);
        mRepeaterSetupText.setVisibility(View.GONE);
        refreshData(false);
    }

    private void searchRepeater(int deviceAddr) {
        mDeviceAddr = deviceAddr;
        List<DeviceItem> prev_devices = ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedDevices();
        // Cleared on each search so that candidates from an earlier search do not remain.
        mPossibleRepeaterDeviceList.clear();
        for (DeviceItem item : prev_devices) {
            if (Utils.IsPossibleRepeater(item)) {
                mPossibleRepeaterDeviceList.add(item);
            }
        }
        // With no candidates the no-repeater dialog ends the screen. Otherwise the progress bar
        // starts at step 0 and the presenter reads RSSI for each candidate.
        if (mPossibleRepeaterDeviceList.isEmpty()) {
            showNoRepeaterFoundDialog();
        } else {
            mRepeaterSetupLayout.setVisibility(View.VISIBLE);
            mRadioPerformanceLayout.setVisibility(View.GONE);
            mRadioPerformanceView.clear();
            updateProgress(0);
            getPresenter().getRSSIInfo(mPossibleRepeaterDeviceList);
        }
    }

    // Callback when the RSSI reading of the possible repeaters is complete
    @Subscribe
    public void onDeviceRSSIReadingComplete(DeviceRSSIReadingEvent event) {
        mRepeaterSetupLayout.setVisibility(View.GONE);
        //Clean screen
        mRadioPerformanceView.setVisibility(View.GONE);
        mRadioPerformanceView.clear();

        // Closes any progress dialog still open from an earlier read.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        Map<Integer, List<byte[]>> rssiList =
                getPresenter().getRSSIList();

        for (DeviceItem item : mPossibleRepeaterDeviceList) {
            // From each candidate's list, the byte array at index mDeviceAddr is used, and its
            // first byte is both the value checked and the value stored.
            List<byte[]> rssInfo = rssiList.get(item.getDeviceAddr());
            if (isRSSIValuePassedForDevice(rssInfo)) {
                try {
                    // If setting the strength on the item throws, the same value is written to the
                    // database for that address instead.
                    item.setDeviceSignalStrength(rssInfo.get(mDeviceAddr)[0]);
                } catch (Exception e) {
                    // Fall back to storing the signal strength in the database
                    ZirconiaDatabaseStorage.getInstance(RadioPerformanceActivity.this)
                            .writeDeviceParam(item.getDeviceAddr(),
                                    ZirconiaDatabaseStorage.DeviceParam.DEVICE_SIGNAL_STRENGTH,
                                    rssInfo.get(mDeviceAddr)[0]);
                }

                // Added as a search result, unlike the entries from fillDeviceInfo.
                mRadioPerformanceView.addDevice(item, /* IsSearchPerformed:*/ true);
            }
        }

        // From here on, taps on devices that are not repeaters go to enableRepeater instead of
        // starting another search.
        mIsRepeaterSetupMode = true;

        if (mRadioPerformanceView.isEmpty()) {
            showNoRepeaterFoundDialog();
        } else {
            mRepeaterSetupText.setVisibility(View.VISIBLE);
            mRadioPerformanceView.setVisibility(View.VISIBLE);
            mRadioPerformanceLayout.setVisibility(View.VISIBLE);
            mRepeaterSetupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes when the first byte is not -127 and not below -85: -70 and -85 pass, and -86 fails.
     */
    private boolean isRSSIValuePassedForDevice(List<byte[]> rssInfo) {
        byte[] rssiInfo = rssInfo.get(mDeviceAddr);
        return (rssiInfo[0] != -127) && (rssiInfo[0] >= -85);
    }

    public void updateProgress(int finished) {
        // Runs on the UI thread, so callers on other threads can still drive the progress bar.
        this.runOnUiThread(() -> {
            final int repeaterCount = mPossibleRepeaterDeviceList.size();
            // Steps use integer division. With 4 candidates the granularity is 25, and finished=1
            // animates from 25 to 100-2*25=50. With 3 candidates it is 33: finished=0 runs 0 to 34
            // and finished=2 runs 66 to 100, so the last step absorbs the rounding. searchRepeater
            // calls this only when the list is non-empty.
            final int granularity = MAX_LEVEL / repeaterCount;
            int levelFrom = finished * granularity;
            int levelTo = MAX_LEVEL - (repeaterCount - 1 - finished) * granularity;

            if (mProgressAnimator != null) {
                mProgressAnimator.end();
            }

            // Each step animates the bar's progress property over GAUGE_ANIMATION_DURATION (30 s)
            // with deceleration, so the bar slows as it nears the step's target.
            mProgressAnimator = ObjectAnimator.ofInt(mRepeaterProgressBar, "progress", levelFrom, levelTo);
            mProgressAnimator.setInterpolator(GAUGE_ANIMATION_INTERPOLATOR);
            mProgressAnimator.setDuration(GAUGE_ANIMATION_DURATION);
            mProgressAnimator.start();
        });
    }
}
