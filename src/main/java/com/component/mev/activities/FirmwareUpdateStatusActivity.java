/*
 * Shows the progress and result of a firmware transfer to a device and lets the user apply it.
 * onCreate binds views, keeps the screen on, draws one device badge and schedules the presenter's
 * updateFirmware half a second later. The public methods updateProgress, resetProgress,
 * showUpdateCompletedScreen, applyCompleted and updateFailed change the screen from outside.
 * Tapping OK asks the presenter to send apply after another 500 ms. applyCompleted then posts a
 * FirmwareUpdateEvent on the default EventBus. mFWVersion, read from the intent, is used only to
 * format the completion message.
 */
package com.component.mev.activities;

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

import com.component.mev.R;
import com.component.mev.event.FirmwareUpdateEvent;
import com.component.mev.presenter.FirmwareUpdateStatusPresenter;
import com.component.mev.utils.Utils;
import com.component.mev.view.DeviceNumberView;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(FirmwareUpdateStatusPresenter.class)
public class FirmwareUpdateStatusActivity extends BaseActivity<FirmwareUpdateStatusPresenter> {

    @BindView(R.id.container)
    protected LinearLayout mContainer;

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.progress_value)
    protected TextView mProgressValue;

    @BindView(R.id.progress_layout)
    protected RelativeLayout mProgressLayout;

    @BindView(R.id.result_layout)
    protected RelativeLayout mResultLayout;

    @BindView(R.id.result_title)
    protected TextView mResultTitle;

    @BindView(R.id.result_msg)
    protected TextView mResultMsg;

    /**
     * Percent shown on the bar and label; stays within 0 to 100 while updateProgress gets
     * fractions between 0 and 1.
     */
    private int mProgress = 0;
    private int mDeviceIndex = 0;
    /**
     * Packed version from the FWVersion extra, in decimal groups of major, minor and hotfix; 0
     * when the extra is absent.
     */
    private int mFWVersion;

    public FirmwareUpdateStatusActivity() {
        super(R.layout.firmware_update_status_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mToolbar.setTitle(getString(R.string.TxtMevSystemUpdate));
        mToolbar.setTitleTextColor(Color.WHITE);
        updateIconStatus();
        // This only posts a delayed task, so the progress bar setup and the mFWVersion read below
        // finish before the presenter starts.
        updateFirmware();
        Drawable progressDrawable = this.getResources().getDrawable(R.drawable.round_progressbar);
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(100);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(progressDrawable);
        mFWVersion = getIntent().getIntExtra("FWVersion", 0);
    }

    public void updateProgress(float progress) {
        // Takes a fraction and truncates, e.g. 0.437 becomes 43 and is shown as "43%".
        mProgress = (int) (progress * 100);
        mProgressBar.setProgress(mProgress);
        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    public void resetProgress() {
        mProgress = 0;
        mProgressBar.setProgress(mProgress);
        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    public void updateIconStatus() {
        // Clearing first means repeated calls leave exactly one badge.
        mContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        DeviceNumberView deviceNumberView = new DeviceNumberView(FirmwareUpdateStatusActivity.this);
        deviceNumberView.setDeviceNumber(1);
        deviceNumberView.updateUploadingState(true);
        deviceNumberView.setLayoutParams(layoutParams);
        mContainer.addView(deviceNumberView);

        // The container is two 60 dp units wide and one high, pinned to the bottom center with a
        // 60 dp bottom margin.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(2 * Utils.dpToPx(this, 60), Utils.dpToPx(this, 60));
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayoutParams.bottomMargin = Utils.dpToPx(this, 60);
        mContainer.setLayoutParams(containerLayoutParams);
    }

    private void updateFirmware() {
        // The presenter is checked inside the task rather than before posting, because it may be
        // gone by the time the 500 ms delay ends.
        new Handler().postDelayed(() -> {
                if (getPresenter() != null) {
                    getPresenter().updateFirmware();
                }
        }, 500);
    }

    public void showUpdateCompletedScreen() {
        resetProgress();
        mProgressLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        // Splits the packed version by thousands, e.g. 2013007 gives major 2, minor 13 and hotfix
        // 7 for the message.
        int major = mFWVersion / 1000000;
        int minor = (mFWVersion / 1000) % 1000;
        int hotfix = mFWVersion % 1000;

        String message = String.format(Locale.getDefault(), getString(R.string.TextFirmwareTransferCompleted), major, minor, hotfix);
        mResultTitle.setText(message);
        mResultMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Tells the presenter to release before the activity closes.
        getPresenter().release();
        super.onBackPressed();
    }

    @OnClick(R.id.ok_btn)
    public void okClick() {

        if (getPresenter() != null) {
            // The presenter is checked at tap time; sendApply runs 500 ms later on the thread that
            // handled the tap.
            new Handler().postDelayed(() -> getPresenter().sendApply(), 500);
        }
    }

    public void applyCompleted() {
      setUpdateStateProgress(true);
      // Subscribers registered on the default EventBus learn that the apply step finished.
      EventBus.getDefault().post(new FirmwareUpdateEvent());
    }

    public void updateFailed() {
      // Uses the application context so the toast can still show after finish closes this
      // activity.
      Toast.makeText(getApplicationContext(), getString(R.string.TextFirmwareUpdateFailErrorMsg), Toast.LENGTH_LONG).show();
      setUpdateStateProgress(false);
      finish();
    }
}
