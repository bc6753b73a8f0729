/*
 * Edits the four fan speed percentages (low, normal, boost, purge) of the connected MEV unit,
 * using one seek bar for each level. Half a second after the screen first resumes, it shows a
 * progress dialog and asks FanSpeedSettingsPresenter to read the system settings. When
 * SettingsReadingCompleteEvent arrives, it loads the values into the bars and shows the content.
 * Seek bar listeners keep each bar within its own range and strictly below the next bar, pushing
 * lower bars down when a higher one is dragged onto them. Save asks for confirmation in a dialog,
 * then hands a new MevSystemSettings to the presenter. onSettingsSendComplete shows a confirmation
 * toast.
 */
package com.component.mev.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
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

import com.component.mev.R;
import com.component.mev.R2;
import com.component.mev.event.SettingsReadingCompleteEvent;
import com.component.mev.models.MevSystemSettings;
import com.component.mev.presenter.FanSpeedSettingsPresenter;
import com.component.mev.utils.Utils;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.utils.ScreenUtils;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(FanSpeedSettingsPresenter.class)
public class FanSpeedSettingsActivity extends BaseActivity<FanSpeedSettingsPresenter> {

    /**
     * Per-bar limits in percent. Bar 1 is held to 0..85, and bars 2, 3 and 4 to 30..90, 35..95
     * and 70..100.
     */
    private static final int LEVEL_1_MIN_VALUE = 0;
    private static final int LEVEL_2_MIN_VALUE = 30;
    private static final int LEVEL_3_MIN_VALUE = 35;
    private static final int LEVEL_4_MIN_VALUE = 70;
    private static final int LEVEL_1_MAX_VALUE = 85;
    private static final int LEVEL_2_MAX_VALUE = 90;
    private static final int LEVEL_3_MAX_VALUE = 95;
    private static final int LEVEL_4_MAX_VALUE = 100;
    /**
     * With a step of 1, progress is the percent itself: progress 42 is shown as "42%" and saved as
     * 42.
     */
    private static final int SEEK_BAR_STEP = 1;

    @BindView(R2.id.content_layout)
    protected RelativeLayout mContentLayout;

    @BindView(R2.id.seek_bar_fan_speed_1)
    protected SeekBar mSeekBarFanSpeed1;
    @BindView(R2.id.seek_bar_fan_speed_2)
    protected SeekBar mSeekBarFanSpeed2;
    @BindView(R2.id.seek_bar_fan_speed_3)
    protected SeekBar mSeekBarFanSpeed3;
    @BindView(R2.id.seek_bar_fan_speed_4)
    protected SeekBar mSeekBarFanSpeed4;
    @BindView(R2.id.fan_speed_1)
    protected TextView mFanSpeedLevel1;
    @BindView(R2.id.fan_speed_2)
    protected TextView mFanSpeedLevel2;
    @BindView(R2.id.fan_speed_3)
    protected TextView mFanSpeedLevel3;
    @BindView(R2.id.fan_speed_4)
    protected TextView mFanSpeedLevel4;
    @BindView(R2.id.fan_speed_value_1)
    protected TextView mFanSpeedValue1;
    @BindView(R2.id.fan_speed_value_2)
    protected TextView mFanSpeedValue2;
    @BindView(R2.id.fan_speed_value_3)
    protected TextView mFanSpeedValue3;
    @BindView(R2.id.fan_speed_value_4)
    protected TextView mFanSpeedValue4;
    @BindView(R2.id.save_btn)
    protected TextView mSaveBtn;
    @BindView(R2.id.iv_image)
    protected ImageView mImageView;

    /**
     * Kept so the read-complete handler can dismiss the dialog that readSystemSettings opened.
     */
    private DialogFragment mProgressDialog;

    public FanSpeedSettingsActivity() {
        super(R.layout.fan_speed_settings_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which inflates this screen's layout into the base frame;
        // before that the bound views do not exist.
        ButterKnife.bind(this);

        mSaveBtn.setText(getString(R.string.TxtMevSave));

        mToolbar.setTitle(getString(R.string.TxtMevFanSpeed));
        mToolbar.setTitleTextColor(Color.WHITE);

        mFanSpeedLevel1.setText(String.format(Locale.getDefault(), "%s",
                getString(R.string.TxtMevLow)));
        mFanSpeedLevel2.setText(String.format(Locale.getDefault(), "%s ",
                getString(R.string.TxtMevNormal)));
        mFanSpeedLevel3.setText(String.format(Locale.getDefault(), "%s ",
                getString(R.string.TxtMevBoost)));
        mFanSpeedLevel4.setText(String.format(Locale.getDefault(), "%s ",
                getString(R.string.TxtMevPurge)));

        // All bars share a widget range of 0..100; the tighter per-level limits are enforced only
        // by the listeners below.
        mSeekBarFanSpeed1.setMax(LEVEL_4_MAX_VALUE);
        mSeekBarFanSpeed2.setMax(LEVEL_4_MAX_VALUE);
        mSeekBarFanSpeed3.setMax(LEVEL_4_MAX_VALUE);
        mSeekBarFanSpeed4.setMax(LEVEL_4_MAX_VALUE);

        //Checking the night mode and setting image accordingly
        if (Utils.IsNightMode(this)) {
            // The screen's image has its colors inverted in night mode.
            mImageView.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
        }

        // The listeners do not check fromUser, so they also run for programmatic setProgress
        // calls: their own corrections, pushes from a higher bar, and the values loaded from the
        // device.
        mSeekBarFanSpeed1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%", progress
                        * SEEK_BAR_STEP));
                // Bar 1 must stay below bar 2. With bar 2 at 40, dragging bar 1 to 45 sets it to
                // 39. This check runs before the range checks, so the neighbor rule wins.
                if (progress >= mSeekBarFanSpeed2.getProgress()) {
                    seekBar.setProgress(mSeekBarFanSpeed2.getProgress() - SEEK_BAR_STEP);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%",
                            seekBar.getProgress() * SEEK_BAR_STEP));
                } else if (progress < LEVEL_1_MIN_VALUE) {
                    seekBar.setProgress(LEVEL_1_MIN_VALUE);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_1_MIN_VALUE));
                } else if (progress > LEVEL_1_MAX_VALUE) {
                    seekBar.setProgress(LEVEL_1_MAX_VALUE);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_1_MAX_VALUE));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarFanSpeed2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%", progress
                        * SEEK_BAR_STEP));
                // Bar 2 is held below bar 3 the same way; it pushes bar 1 down only in the final
                // branch, when its own value is already valid.
                if (progress >= mSeekBarFanSpeed3.getProgress()) {
                    seekBar.setProgress(mSeekBarFanSpeed3.getProgress() - SEEK_BAR_STEP);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%",
                            seekBar.getProgress() * SEEK_BAR_STEP));
                } else if (progress < LEVEL_2_MIN_VALUE) {
                    seekBar.setProgress(LEVEL_2_MIN_VALUE);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_2_MIN_VALUE));
                } else if (progress > LEVEL_2_MAX_VALUE) {
                    seekBar.setProgress(LEVEL_2_MAX_VALUE);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_2_MAX_VALUE));
                } else {
                    // Pushes bar 1 rather than blocking bar 2: with bar 1 at 50, moving bar 2 to
                    // 45 sets bar 1 to 44.
                    if (progress <= mSeekBarFanSpeed1.getProgress()) {
                        mSeekBarFanSpeed1.setProgress(progress - SEEK_BAR_STEP);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarFanSpeed3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%", progress
                        * SEEK_BAR_STEP));
                // Same neighbor rule against bar 4, so bar 3 stays at least one step below purge.
                if (progress >= mSeekBarFanSpeed4.getProgress()) {
                    seekBar.setProgress(mSeekBarFanSpeed4.getProgress() - SEEK_BAR_STEP);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%",
                            seekBar.getProgress() * SEEK_BAR_STEP));
                } else if (progress < LEVEL_3_MIN_VALUE) {
                    seekBar.setProgress(LEVEL_3_MIN_VALUE);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_3_MIN_VALUE));
                } else if (progress > LEVEL_3_MAX_VALUE) {
                    seekBar.setProgress(LEVEL_3_MAX_VALUE);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_3_MAX_VALUE));
                } else {
                    // Pushing bar 2 down can cascade into bar 1. With 38/39/60, dragging bar 3 to
                    // 39 sets bar 2 to 38, and bar 2's listener then sets bar 1 to 37.
                    if (progress <= mSeekBarFanSpeed2.getProgress()) {
                        mSeekBarFanSpeed2.setProgress(progress - SEEK_BAR_STEP);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarFanSpeed4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%", progress
                        * SEEK_BAR_STEP));
                // Bar 4 has no higher neighbor, so it is only clamped to 70..100 and then may push
                // bar 3 down, which can cascade further down.
                if (progress > LEVEL_4_MAX_VALUE) {
                    seekBar.setProgress(LEVEL_4_MAX_VALUE);
                    mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_4_MAX_VALUE));
                } else if (progress < LEVEL_4_MIN_VALUE) {
                    seekBar.setProgress(LEVEL_4_MIN_VALUE);
                    mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%",
                            LEVEL_4_MIN_VALUE));
                } else {
                    if (progress <= mSeekBarFanSpeed3.getProgress()) {
                        mSeekBarFanSpeed3.setProgress(progress - SEEK_BAR_STEP);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Settings are read 500 ms after onResume (held back while paused, so no dialog is shown
        // on a stopped screen). The progress dialog stays up until SettingsReadingCompleteEvent
        // arrives.
        readOnceResumed(this::readSystemSettings);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume, which schedules the deferred read, so the completion
        // event can be received; the isRegistered check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, which cancels a read that is still waiting to run.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Requests to read the system settings
     */
    public void readSystemSettings() {
        // A new dialog is created on each read, and mProgressDialog refers to the latest one.
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readSystemSettings();
    }

    /**
     * Called when a system settings reading task is complete
     *
     * @param event The event object
     */
    @Subscribe
    public void onSettingsReadComplete(SettingsReadingCompleteEvent event) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        MevSystemSettings settings = getPresenter().getSystemSettings();
        // Bars are loaded from the top down so each bar's higher neighbor already holds its read
        // value. If bar 1 were set first while bar 2 still held an old lower value, bar 1's
        // listener would push it below that old value.
        mSeekBarFanSpeed4.setProgress(settings.getSpeedPurge() / SEEK_BAR_STEP);
        mSeekBarFanSpeed3.setProgress(settings.getSpeedBoost() / SEEK_BAR_STEP);
        mSeekBarFanSpeed2.setProgress(settings.getSpeedMedium() / SEEK_BAR_STEP);
        mSeekBarFanSpeed1.setProgress(settings.getSpeedLow() / SEEK_BAR_STEP);
        // The content and the Save button become visible only once real values have been loaded.
        mContentLayout.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Save the settings in mev
     */
    @OnClick(R2.id.save_btn)
    public void saveBtnClicked() {
        MevSystemSettings settings = new MevSystemSettings();
        // Values are read from the bars as they stand, so they already respect the per-level
        // limits and the ordering the listeners enforce.
        settings.setSpeedLow(mSeekBarFanSpeed1.getProgress() * SEEK_BAR_STEP);
        settings.setSpeedMedium(mSeekBarFanSpeed2.getProgress() * SEEK_BAR_STEP);
        settings.setSpeedBoost(mSeekBarFanSpeed3.getProgress() * SEEK_BAR_STEP);
        settings.setSpeedPurge(mSeekBarFanSpeed4.getProgress() * SEEK_BAR_STEP);

        SpannableString s = new SpannableString(getText(R.string.TxtMevFanSettingsPopUpMsg));
        // Web URLs in the confirmation text are turned into links; the LinkMovementMethod set
        // below lets them be tapped.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        // Nothing is sent unless the user chooses Yes; No only dismisses the dialog, and the
        // dialog cannot be cancelled by tapping outside it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(s)
                .setPositiveButton(com.selvitia.wrapper.R.string.simple_yes,
                        (dialog1, which) -> getPresenter().sendSettings(settings))
                .setNegativeButton(com.selvitia.wrapper.R.string.simple_no,
                        (dialog1, which) -> dialog1.dismiss())
                .setCancelable(false).show();
        ((TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called when a system settings sending task is complete
     */
    public void onSettingsSendComplete() {
        // Uses a long toast with the fan-settings-updated message.
        Toast.makeText(this, getString(R.string.TxtMevFanSettingsUpdated),
                Toast.LENGTH_LONG).show();
    }
}
