/*
 * Screen for viewing and saving one zone's threshold, either humidity (60 to 90) or CO2 (1000 to
 * 1500), chosen by an Intent extra. On create it hides the content and save button, asks the
 * presenter for the stored value and waits. onThresholdReadComplete then positions the seek bar
 * and reveals the controls. The seek bar runs from 0 to the width of the range, and every shown or
 * saved value is the range minimum plus its progress.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.presenter.ZoneThresholdSettingsPresenter;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(ZoneThresholdSettingsPresenter.class)
public class ZoneThresholdSettingsActivity extends BaseActivity<ZoneThresholdSettingsPresenter> {
    @BindView(R.id.image_view)
    protected ImageView mImageView;
    @BindView(R.id.content_layout)
    protected RelativeLayout mContentLayout;
    @BindView(R.id.threshold_start_value)
    protected TextView mThresholdStartValue;
    @BindView(R.id.threshold_end_value)
    protected TextView mThresholdEndValue;
    @BindView(R.id.threshold_seekbar_value)
    protected SeekBar mSeekBar;
    @BindView(R.id.threshold_value)
    protected TextView mThresholdValue;
    @BindView(R.id.save_btn)
    protected TextView mSaveBtn;

    /**
     * The seek bar max is the difference of each pair, 30 for humidity and 500 for CO2, so no
     * value outside these bounds can be picked.
     */
    private static final int MIN_HUMIDITY_VALUE = 60;
    private static final int MAX_HUMIDITY_VALUE = 90;
    private static final int MIN_CO2_VALUE = 1000;
    private static final int MAX_CO2_VALUE = 1500;
    private DialogFragment mProgressDialog;

    /**
     * Set when a read result is applied to the seek bar and cleared by the next progress change.
     */
    boolean mIsReadingInProgress;
    int mZoneId;
    boolean mIsHumidityOption = false;

    public ZoneThresholdSettingsActivity() {
        super(R.layout.zone_threshold_settings_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);

        // A missing extra falls back to CO2 mode and zone 0.
        mIsHumidityOption = getIntent().getBooleanExtra("isHumidityOption", false);
        mZoneId = getIntent().getIntExtra("zoneId", 0);

        mToolbar.setTitle(mIsHumidityOption ? getString(R.string.TextHumidity) : getString(R.string.TextCO2));
        mToolbar.setTitleTextColor(Color.WHITE);

        // Controls stay hidden until a value has been read, so the user can't save before the seek
        // bar holds the stored threshold.
        mContentLayout.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);

        mImageView.setImageResource(
                mIsHumidityOption ? R.drawable.ic_zirconia_humidity : R.drawable.ic_zirconia_co2_cloud);
        if (Utils.IsNightMode(this)) {
            mImageView.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }

        mThresholdStartValue.setText(
                mIsHumidityOption ? String.format(Locale.getDefault(), getString(R.string.humidity_value), MIN_HUMIDITY_VALUE)
                        : String.format(Locale.getDefault(), getString(R.string.co2_value), MIN_CO2_VALUE));
        mThresholdEndValue.setText(
                mIsHumidityOption ? String.format(Locale.getDefault(), getString(R.string.humidity_value), MAX_HUMIDITY_VALUE)
                        : String.format(Locale.getDefault(), getString(R.string.co2_value), MAX_CO2_VALUE));

        mSeekBar.setMax(mIsHumidityOption ? MAX_HUMIDITY_VALUE - MIN_HUMIDITY_VALUE : MAX_CO2_VALUE - MIN_CO2_VALUE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsReadingInProgress) {
                    mIsReadingInProgress = false;
                }
                // Maps progress back to a real value: humidity progress 15 gives 60 + 15 = 75, CO2
                // progress 200 gives 1200. This runs for user drags and for setProgress calls
                // alike.
                int progressValue = mIsHumidityOption ? MIN_HUMIDITY_VALUE + progress : MIN_CO2_VALUE + progress;
                mThresholdValue.setText(
                        mIsHumidityOption ? String.format(Locale.getDefault(), getString(R.string.humidity_value), progressValue)
                                : String.format(Locale.getDefault(), getString(R.string.co2_value), progressValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mIsReadingInProgress = false;
        readThresholdValue();
    }

    /**
     * Shows a progress dialog and hands the read to the presenter; the dialog stays up until
     * onThresholdReadComplete dismisses it.
     */
    public void readThresholdValue() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readThresholdValue(mZoneId, mIsHumidityOption);
    }

    public void onThresholdReadComplete(int value) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mIsReadingInProgress = true;
        // Converts the stored value to progress, e.g. humidity 75 gives 15. SeekBar clamps
        // progress to 0..max, so humidity 50 ends at 0, and reading getProgress back makes the
        // label show 60, the value a save would send. The label is set here directly because the
        // listener does not fire when progress is unchanged.
        mSeekBar.setProgress(mIsHumidityOption ? value - MIN_HUMIDITY_VALUE : value - MIN_CO2_VALUE);
        int shownValue = (mIsHumidityOption ? MIN_HUMIDITY_VALUE : MIN_CO2_VALUE) + mSeekBar.getProgress();
        mThresholdValue.setText(String.format(Locale.getDefault(),
                getString(mIsHumidityOption ? R.string.humidity_value : R.string.co2_value), shownValue));
        mContentLayout.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.save_btn)
    public void saveBtnClicked() {
        // Same mapping as the listener, minimum plus progress, so the saved value matches the
        // label.
        int progressValue =
                mIsHumidityOption ? MIN_HUMIDITY_VALUE + mSeekBar.getProgress() : MIN_CO2_VALUE + mSeekBar.getProgress();
        getPresenter().sendThresholdValue(mZoneId, mIsHumidityOption, progressValue);
        // The toast appears as soon as the request is handed to the presenter; this code does not
        // wait for a result.
        Toast.makeText(this, getString(R.string.ThresholdSettingsUpdated), Toast.LENGTH_LONG).show();
    }

}
