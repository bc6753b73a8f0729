/*
 * Runs a firmware update over one or more device types in turn and shows its progress and result.
 * onCreate copies the keys of the shared device-type map into the shared ordered list, draws one
 * numbered indicator per entry with the first highlighted, and schedules the first update through
 * the presenter. Progress calls fill the round bar. Each completion advances mDeviceIndex and
 * either starts the next device or, after the last one, swaps to the result layout showing the
 * decoded firmware version. Pressing OK sends the apply command, and applyCompleted or
 * updateFailed report how it ended.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.mev.event.FirmwareUpdateEvent;
import com.component.zirconia.presenter.FirmwareUpdateStatusPresenter;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.view.DeviceNumberView;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(FirmwareUpdateStatusPresenter.class)
public class FirmwareUpdateStatusActivity extends BaseActivity<FirmwareUpdateStatusPresenter> {

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.progress_value)
    protected TextView mProgressValue;

    @BindView(R.id.container)
    protected LinearLayout mContainer;

    @BindView(R.id.progress_layout)
    protected RelativeLayout mProgressLayout;

    @BindView(R.id.result_layout)
    protected RelativeLayout mResultLayout;

    @BindView(R.id.result_title)
    protected TextView mResultTitle;

    @BindView(R.id.result_msg)
    protected TextView mResultMsg;

    /**
     * Last shown progress as a whole percentage, 0 to 100 when callers pass fractions from 0 to 1.
     */
    private int mProgress = 0;
    /**
     * Position in sUpdateDeviceTypes of the device being updated; only showUpdateCompletedScreen
     * advances it.
     */
    private int mDeviceIndex = 0;
    /**
     * Packed firmware version from the "FWVersion" intent extra, 0 when absent; it is used only to
     * build the result title.
     */
    private int mFWVersion;

    public FirmwareUpdateStatusActivity() {
        super(R.layout.firmware_update_status_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Keeps the display on so the screen does not sleep partway through a long transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (header != null) {
            header.setVisibility(View.GONE);
        }

        mToolbar.setTitle(this.getString(R.string.TextSystemUpdate));
        mToolbar.setTitleTextColor(Color.WHITE);
        // Clearing first drops entries from an earlier run; the list order then fixes which device
        // is updated first.
        sUpdateDeviceTypes.clear();
        sUpdateDeviceTypes.addAll(sUpdateDeviceTypesMap.keySet());
        updateIconStatus(0);
        // mFWVersion is read below this call, which works because the presenter call runs only
        // after a 500 ms delay and the version is needed only at completion.
        updateFirmware(sUpdateDeviceTypes.get(mDeviceIndex));

        Drawable drawable = getResources().getDrawable(R.drawable.round_progressbar);
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(100);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(drawable);

        mFWVersion = getIntent().getIntExtra("FWVersion", 0);
    }

    public void updateProgress(float progress) {
        // Expects a fraction; the cast truncates, so 0.457 gives 45 and the label "45%".
        mProgress = (int) (progress * 100.0f);
        mProgressBar.setProgress(mProgress);

        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    public void resetProgress() {
        mProgress = 0;
        mProgressBar.setProgress(mProgress);

        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    public void updateIconStatus(int index) {
        // Rebuilds every indicator on each call, so the highlight moves by redrawing rather than
        // by changing an existing view.
        mContainer.removeAllViews();

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weight splits the container width evenly across the indicators.
        params.weight = 1.0f;


        for (int i = 0; i < sUpdateDeviceTypes.size(); i++) {
            DeviceNumberView item = new DeviceNumberView(this);
            item.setDeviceNumber(i + 1);
            item.updateUploadingState(i == index);
            item.setLayoutParams(params);

            mContainer.addView(item);
        }

        // Fixes the container at 60 dp high and twice that wide, centred at the bottom with a 60
        // dp margin, however many indicators it holds.
        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(Utils.dpToPx(this, 60) * 2, Utils.dpToPx(this, 60));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.bottomMargin = Utils.dpToPx(this, 60);

        mContainer.setLayoutParams(containerParams);
    }

    private void updateFirmware(int deviceType) {
        // new Handler() posts to the calling thread's looper; the presenter is checked when the
        // 500 ms delay ends, since it may be gone by then.
        new Handler().postDelayed(() -> {
            if (getPresenter() != null) {
                getPresenter().updateFirmware(deviceType, sUpdateDeviceTypesMap.get(deviceType));
            }
        }, 500);
    }

    public void showUpdateCompletedScreen() {
        int deviceLength = sUpdateDeviceTypesMap.size();
        int deviceType = sUpdateDeviceTypes.get(mDeviceIndex);
        resetProgress();
        // Incremented after reading the type, so deviceType still names the device that just
        // finished.
        mDeviceIndex++;
        if (sUpdateDeviceTypesMap.get(deviceType)) {
            // Sets the shared flag when the finished device's map value is true; nothing here
            // clears it.
            sIsMasterDeviceUpdate = true;
        }

        // With three devices, the first two completions leave mDeviceIndex at 1 and 2 and start
        // the next update; the third leaves it at 3 and shows the result. A single device always
        // goes straight to the result.
        if (deviceLength > 1 && mDeviceIndex < deviceLength) {
            updateIconStatus(mDeviceIndex);
            updateFirmware(sUpdateDeviceTypes.get(mDeviceIndex));
        }
        else {
            mProgressLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.VISIBLE);

            // Version is packed as major * 1000000 + minor * 1000 + patch
            int major = mFWVersion / 1000000;
            // Worked example: 1002003 gives major 1, minor 2, patch 3.
            int minor = (mFWVersion / 1000) % 1000;
            int patch = mFWVersion % 1000;
            String title = String.format(Locale.getDefault(), this.getString(R.string.TextFirmwareTransferCompleted), major, minor, patch);
            mResultTitle.setText(title);

            // The extra message shows only when exactly one device was updated and its map value
            // is true.
            boolean isShowMessage = deviceLength == 1 && sUpdateDeviceTypesMap.get(deviceType);
            mResultMsg.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the presenter before the default back handling closes the screen.
        getPresenter().release();
        super.onBackPressed();
    }

    @OnClick(R.id.ok_btn)
    public void okClick() {
        if (getPresenter() != null) {
            new Handler().postDelayed(() -> getPresenter().sendApply(), 500);
        }
    }

    public void applyCompleted() {
        setUpdateStateProgress(true);

        // Posts on the default EventBus so any registered subscriber learns the update was
        // applied.
        EventBus.getDefault().post(new FirmwareUpdateEvent());
    }

    public void updateFailed() {
        // Uses the application context so the toast can outlive this screen, which finish() closes
        // right after.
        Toast.makeText(getApplicationContext(),
                getString(R.string.TextFirmwareUpdateFailErrorMsg),
                Toast.LENGTH_LONG).show();

        setUpdateStateProgress(false);
        finish();
    }
}
