/*
 * Lets the user view and edit four fan speed levels as percentages in steps of five, shown on four
 * seek bars whose progress 0..20 maps to 0..100%. On create it hides the content and the save
 * button, wires a clamping listener to each bar, then asks the presenter to read the stored
 * settings behind a progress dialog. onSettingsReadComplete fills the bars and reveals the
 * controls. The listeners keep each level inside its own bounds and strictly below the next level,
 * pushing lower bars down when a higher one drops onto them. Saving multiplies each progress back
 * by five, hands a new SystemSettings to the presenter, and onSettingsSendComplete then shows a
 * confirmation toast.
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
import com.component.zirconia.models.SystemSettings;
import com.component.zirconia.presenter.FanSpeedSettingsPresenter;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

/**
 * Nucleus creates a FanSpeedSettingsPresenter for this activity, which is then reached through
 * getPresenter().
 */
@RequiresPresenter(FanSpeedSettingsPresenter.class)
public class FanSpeedSettingsActivity extends BaseActivity<FanSpeedSettingsPresenter> {

    /**
     * Percent per seek bar tick: loading divides a stored value by this and saving multiplies
     * progress by it, so a stored 42 loads as 8 and saves back as 40.
     */
    private static final int SEEK_BAR_STEP = 5;
    /**
     * Inclusive progress bounds per level, in ticks; level 1 spans 5..17, that is 25%..85%, and
     * levels 2 and 3 each sit one tick higher at both ends.
     */
    private static final int LEVEL_1_MIN_VALUE = 5;
    private static final int LEVEL_1_MAX_VALUE = 17;

    private static final int LEVEL_2_MIN_VALUE = 6;
    private static final int LEVEL_2_MAX_VALUE = 18;

    private static final int LEVEL_3_MIN_VALUE = 7;
    private static final int LEVEL_3_MAX_VALUE = 19;

    /**
     * Level 4 has a narrower range, 14..20 or 70%..100%, and no higher level to stay under.
     */
    private static final int LEVEL_4_MIN_VALUE = 14;
    private static final int LEVEL_4_MAX_VALUE = 20;

    /*
    * progress
    *   0-->0 * 5 = 0
    *   1-->1 * 5 = 5
    *   2-->2 * 5 = 10
    *   3-->3 * 5 = 15
    *   4-->4 * 5 = 20
    *   5-->5 * 5 = 25
    *   6-->6 * 5 = 30
    *   7-->7 * 5 = 35
    *   8-->8 * 5 = 40
    *   9-->9 * 5 = 45
    *   10-->10 * 5 = 50
    *   11-->11 * 5 = 55
    *   12-->12 * 5 = 60
    *   13-->13 * 5 = 65
    *   14-->14 * 5 = 70
    *   15-->15 * 5 = 75
    *   16-->16 * 5 = 80
    *   17-->17 * 5 = 85
    *   18-->18 * 5 = 90
    *   19-->19 * 5 = 95
    *   20-->20 * 5 = 100
    */

    @BindView(R.id.fan_speed_level1) protected TextView mFanSpeedLevel1;
    @BindView(R.id.fan_speed_level2) protected TextView mFanSpeedLevel2;
    @BindView(R.id.fan_speed_level3) protected TextView mFanSpeedLevel3;
    @BindView(R.id.fan_speed_level4) protected TextView mFanSpeedLevel4;
    @BindView(R.id.seekBar_fan_speed1) protected SeekBar mSeekBarFanSpeed1;
    @BindView(R.id.seekBar_fan_speed2) protected SeekBar mSeekBarFanSpeed2;
    @BindView(R.id.seekBar_fan_speed3) protected SeekBar mSeekBarFanSpeed3;
    @BindView(R.id.seekBar_fan_speed4) protected SeekBar mSeekBarFanSpeed4;
    @BindView(R.id.fan_speed_value1) protected TextView mFanSpeedValue1;
    @BindView(R.id.fan_speed_value2) protected TextView mFanSpeedValue2;
    @BindView(R.id.fan_speed_value3) protected TextView mFanSpeedValue3;
    @BindView(R.id.fan_speed_value4) protected TextView mFanSpeedValue4;
    @BindView(R.id.content_layout) protected RelativeLayout mContentLayout;
    @BindView(R.id.save_btn) protected TextView mSaveBtn;
    @BindView(R.id.image_view) protected ImageView mImageView;


    /**
     * Dialog shown while the first read runs; it stays null if readSystemSettings has only been
     * called with true.
     */
    private DialogFragment mProgressDialog;

    public FanSpeedSettingsActivity() {
        super(R.layout.fan_speed_settings_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any use of the annotated view fields below, which are null until bound.
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);
        mToolbar.setTitle(getString(R.string.TxtFanSpeedSettings));
        mToolbar.setTitleTextColor(Color.WHITE);

        // The controls stay hidden until onSettingsReadComplete has loaded the stored values, so
        // nothing can be edited or saved from the bars' starting progress of zero.
        mContentLayout.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);

        mFanSpeedLevel1.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.automatic_cycles_level), 1));
        mFanSpeedLevel2.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.automatic_cycles_level), 2));
        mFanSpeedLevel3.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.automatic_cycles_level), 3));
        mFanSpeedLevel4.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.automatic_cycles_level), 4));

        // Twenty ticks of SEEK_BAR_STEP give the full 0..100% range.
        mSeekBarFanSpeed1.setMax(20);
        mSeekBarFanSpeed2.setMax(20);
        mSeekBarFanSpeed3.setMax(20);
        mSeekBarFanSpeed4.setMax(20);

        if(Utils.IsNightMode(this)){
            mImageView.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }

        // Level 1 must stay below level 2 and within 5..17. The label is first written from the
        // raw progress, then rewritten if the bar is corrected. The cap against level 2 is checked
        // first, so it wins over the minimum: with level 2 at 10, dragging to 12 snaps to 9 (45%).
        // Calling setProgress here re-enters this listener with the corrected value, which then
        // passes the checks.
        mSeekBarFanSpeed1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%",(progress * SEEK_BAR_STEP)));

                if(progress >= mSeekBarFanSpeed2.getProgress()) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(mSeekBarFanSpeed2.getProgress() - 1);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%", (seekBar.getProgress() * SEEK_BAR_STEP)));
                } else if(progress < LEVEL_1_MIN_VALUE) { // travando SeekBar no limite MIN.
                    seekBar.setProgress(LEVEL_1_MIN_VALUE);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_1_MIN_VALUE * SEEK_BAR_STEP)));
                } else if(progress > LEVEL_1_MAX_VALUE) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(LEVEL_1_MAX_VALUE);
                    mFanSpeedValue1.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_1_MAX_VALUE * SEEK_BAR_STEP)));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Level 2 stays below level 3 and within 6..18. When a value passes those checks but lands
        // on or below level 1, level 1 is moved to one tick under it, which runs level 1's own
        // listener. For example, with level 1 at 8, dragging level 2 to 7 keeps level 2 at 7 and
        // moves level 1 to 6.
        mSeekBarFanSpeed2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%",(progress * SEEK_BAR_STEP)));

                /*
                * Se o level 2 ficar igual ou abaixo do level 1, o level 1 é empurrado
                * para um valor abaixo do level 2.
                * */
                if(progress >= mSeekBarFanSpeed3.getProgress()) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(mSeekBarFanSpeed3.getProgress() - 1);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%", (seekBar.getProgress() * SEEK_BAR_STEP)));
                } else if(progress < LEVEL_2_MIN_VALUE) { // travando SeekBar no limite MIN.
                    seekBar.setProgress(LEVEL_2_MIN_VALUE);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_2_MIN_VALUE * SEEK_BAR_STEP)));
                } else if(progress > LEVEL_2_MAX_VALUE) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(LEVEL_2_MAX_VALUE);
                    mFanSpeedValue2.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_2_MAX_VALUE * SEEK_BAR_STEP)));
                } else if(progress <= mSeekBarFanSpeed1.getProgress()) {
                    mSeekBarFanSpeed1.setProgress(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same rules as level 2, one level up: bounds 7..19, a cap below level 4, and pushing
        // level 2 down, which can in turn push level 1.
        mSeekBarFanSpeed3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%",(progress * SEEK_BAR_STEP)));

                /*
                 * Se o level 3 ficar igual ou abaixo do level 2, o level 2 é empurrado
                 * para um valor abaixo do level 3.
                 * */
                if(progress >= mSeekBarFanSpeed4.getProgress()) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(mSeekBarFanSpeed4.getProgress() - 1);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%", (seekBar.getProgress() * SEEK_BAR_STEP)));
                } else if(progress < LEVEL_3_MIN_VALUE) { // travando SeekBar no limite MIN.
                    seekBar.setProgress(LEVEL_3_MIN_VALUE);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_3_MIN_VALUE * SEEK_BAR_STEP)));
                } else if(progress > LEVEL_3_MAX_VALUE) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(LEVEL_3_MAX_VALUE);
                    mFanSpeedValue3.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_3_MAX_VALUE * SEEK_BAR_STEP)));
                } else if(progress <= mSeekBarFanSpeed2.getProgress()) {
                    mSeekBarFanSpeed2.setProgress(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // With no higher level, only the 14..20 bounds apply before level 3 is pushed down, so
        // lowering level 4 can cascade through levels 3, 2 and 1.
        mSeekBarFanSpeed4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%",(progress * SEEK_BAR_STEP)));

                /*
                 * Se o level 4 ficar igual ou abaixo do level 3, o level 3 é empurrado
                 * para um valor abaixo do level 4.
                 * */
                if(progress < LEVEL_4_MIN_VALUE) { // travando SeekBar no limite MIN.
                    seekBar.setProgress(LEVEL_4_MIN_VALUE);
                    mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_4_MIN_VALUE * SEEK_BAR_STEP)));
                } else if(progress > LEVEL_4_MAX_VALUE) { // travando SeekBar no limite MAX.
                    seekBar.setProgress(LEVEL_4_MAX_VALUE);
                    mFanSpeedValue4.setText(String.format(Locale.getDefault(), "%d%%", (LEVEL_4_MAX_VALUE * SEEK_BAR_STEP)));
                } else if(progress <= mSeekBarFanSpeed3.getProgress()) {
                    mSeekBarFanSpeed3.setProgress(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Passing false makes this first read show the progress dialog.
        readSystemSettings(false);
    }

    /**
     * Starts a settings read through the presenter. Only a call with false shows the progress
     * dialog; with true, mProgressDialog keeps whatever it held before.
     */
    public void readSystemSettings(boolean isOnResume) {
        if(!isOnResume){
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        getPresenter().readSystemSettings();
    }

    /**
     * Dismisses the dialog from readSystemSettings, fills the bars from the stored percentages and
     * reveals the controls.
     */
    public void onSettingsReadComplete(SystemSettings systemSettings) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Bars are set from the highest level down because each lower bar's listener caps it below
        // the next higher bar's current progress. If level 1 were set first while level 2 was
        // still 0, it would snap to 0 - 1, and the bar holds no negative progress. Dividing
        // truncates, so 42 becomes 8.
        mSeekBarFanSpeed4.setProgress(systemSettings.getFanSpeed4() / SEEK_BAR_STEP);
        mSeekBarFanSpeed3.setProgress(systemSettings.getFanSpeed3() / SEEK_BAR_STEP);
        mSeekBarFanSpeed2.setProgress(systemSettings.getFanSpeed2() / SEEK_BAR_STEP);
        mSeekBarFanSpeed1.setProgress(systemSettings.getFanSpeed1() / SEEK_BAR_STEP);

        mContentLayout.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the four fan speeds on a new SystemSettings, each as progress times SEEK_BAR_STEP,
     * so progress 9 is sent as 45.
     */
    @OnClick(R.id.save_btn)
    public void saveBtnClicked() {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.setFanSpeed1(mSeekBarFanSpeed1.getProgress() * SEEK_BAR_STEP);
        systemSettings.setFanSpeed2(mSeekBarFanSpeed2.getProgress() * SEEK_BAR_STEP);
        systemSettings.setFanSpeed3(mSeekBarFanSpeed3.getProgress() * SEEK_BAR_STEP);
        systemSettings.setFanSpeed4(mSeekBarFanSpeed4.getProgress() * SEEK_BAR_STEP);

        getPresenter().sendSettings(systemSettings);
    }

    /**
     * Confirms the save with a long toast and leaves the displayed values as they are.
     */
    public void onSettingsSendComplete() {
        Toast.makeText(this, getString(R.string.TextFanSpeedSettingsUpdated), Toast.LENGTH_LONG).show();
    }
}
