/*
 * Lets the user pick global boost and pause durations from a fixed set of hour values and saves
 * them to shared preferences. Each seek bar's progress is an index into mIntervalList, and each
 * label shows the hour value at that index. onCreate loads the stored hours, converts them to
 * indexes, and sets the bars and labels before attaching listeners. The save button writes the
 * chosen hours back and shows a confirmation toast.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.selvitia.module.business.managers.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GlobalBoostPauseActivity extends BaseActivity {

    /**
     * Allowed durations in hours: bar position 0 means 1 h and position 3 means 8 h.
     */
    private List<Integer> mIntervalList = new ArrayList<>(Arrays.asList(1, 2, 4, 8));

    @BindView(R.id.boost_seekbar)
    protected SeekBar mBoostSeekbar;

    @BindView(R.id.boost_value)
    protected TextView mBoostValue;

    @BindView(R.id.pause_seekbar)
    protected SeekBar mPauseSeekbar;

    @BindView(R.id.pause_value)
    protected TextView mPauseValue;

    @BindView(R.id.image)
    protected ImageView mImageView;

    /**
     * Current bar indexes, not hours; they are converted through mIntervalList whenever they are
     * shown or saved.
     */
    private int mBoostPosition;
    private int mPausePosition;

    public GlobalBoostPauseActivity() {
        super(R.layout.global_pause_boost_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);
        mToolbar.setTitle(this.getString(R.string.TextGlobalBoostPause));
        mToolbar.setTitleTextColor(Color.WHITE);

        int boostHour = SharedPreferencesManager.getInstance().getGlobalBoostValue();
        int pauseHour = SharedPreferencesManager.getInstance().getGlobalPauseValue();

        // Turns stored hours into a bar index; for example, 4 hours gives index 2.
        mBoostPosition = mIntervalList.indexOf(boostHour);
        mPausePosition = mIntervalList.indexOf(pauseHour);

        mBoostSeekbar.setProgress(mBoostPosition);
        mPauseSeekbar.setProgress(mPausePosition);

        mBoostValue.setText(String.format(Locale.getDefault(), getString(R.string.TextDurationHr), mIntervalList.get(mBoostPosition)));
        mPauseValue.setText(String.format(Locale.getDefault(), getString(R.string.TextDurationHr), mIntervalList.get(mPausePosition)));

        // In night mode the image is drawn through a colour-matrix filter built from
        // Constants.NEGATIVE.
        if (Utils.IsNightMode(this)) {
            mImageView.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }

        // Listeners are attached after the initial setProgress calls, so those calls do not fire
        // them; the labels were already set above.
        mBoostSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the index on every change, whether from the user or from code, and
                // refreshes the label at once.
                mBoostPosition = progress;
                mBoostValue.setText(String.format(Locale.getDefault(), getString(R.string.TextDurationHr), mIntervalList.get(mBoostPosition)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPauseSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPausePosition = progress;
                mPauseValue.setText(String.format(Locale.getDefault(), getString(R.string.TextDurationHr), mIntervalList.get(mPausePosition)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.save_btn)
    public void onSaveClicked() {
        // Saves hour values rather than indexes, so a saved 8 reloads as position 3; the screen
        // stays open after saving.
        SharedPreferencesManager.getInstance().setGlobalBoostValue(mIntervalList.get(mBoostPosition));
        SharedPreferencesManager.getInstance().setGlobalPauseValue(mIntervalList.get(mPausePosition));

        Toast.makeText(this, this.getString(R.string.TextBoostPauseSettingsUpdated), Toast.LENGTH_LONG).show();
    }
}
