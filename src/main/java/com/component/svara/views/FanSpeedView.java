/*
 * Shows a fan speed on a discrete seek bar, with labels for the range ends, a readout in one of
 * three units and a looping GIF chosen by speed. setup must run before the bar is used: it stores
 * the sensor type, speed, unit and range, configures the bar, loads five GIFs and shows the
 * matching one. Dragging updates the GIF and the readout live. Releasing the bar posts a
 * FanSpeedEvent and a TestEvent that starts testing on the default EventBus and starts the
 * pulsating live-testing label. Detaching posts a TestEvent that stops testing and hides the
 * label. The options button posts an OptionsClickedEvent carrying the sensor type.
 */
package com.component.svara.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.component.svara.R;
import com.component.svara.events.FanSpeedEvent;
import com.component.svara.events.OptionsClickedEvent;
import com.component.svara.events.TestEvent;
import com.component.svara.utils.FanSpeedUtils;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.selvitia.utils.views.BaseView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * This view displays the current ventilation rate
 */
public class FanSpeedView extends BaseView {

    public FanSpeedView(Context context) {
        super(context);
    }

    public FanSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.fan_speed_animation_image_animation)
    protected GifImageView mFanAnimation1ImageView;
    @BindView(R.id.fan_speed_seek_bar)
    protected DiscreteSeekBar mFanSpeedSeekBar;
    @BindView(R.id.fan_speed_options_button)
    protected Button mFanSpeedOptionsButton;
    @BindView(R.id.fan_speed_text)
    protected TextView mFanSpeedTextView;
    @BindView(R.id.heat_distribution_above_seek_bar_lowest_amount_text)
    protected TextView mLowestAmountTextView;
    @BindView(R.id.heat_distribution_above_seek_bar_highest_amount_text)
    protected TextView mHighestAmountTextView;
    @BindView(R.id.fan_speed_live_testing_text)
    protected PulsatingTextView mLiveTestingTextView;

    /**
     * Defaults for the seek bar range, used by scale and the unit labels until setup replaces
     * them.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private int mFanSpeed;
    /**
     * 0 shows a percentage, 1 the raw value through the rpm string and 2 a value converted by
     * FanSpeedUtils.convertToLPS; any other value leaves the texts unchanged.
     */
    private int mUnit;
    private SENSOR_TYPE mSensorType;

    private GifDrawable animMax;
    private GifDrawable animMaxMed;
    private GifDrawable animMed;
    private GifDrawable animMedMin;
    private GifDrawable animMin;

    private TimeAnimator mRotateTimeAnimator;

    // Needed to use with setup() method!
    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.fan_speed_view, null);

        setRootView(mRootView);

        mFanSpeedSeekBar.hideIndicator();
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The GIF is chosen from the new value before mFanSpeed is stored, and the readout
                // is refreshed from the stored value after it.
                setFanAnimationSpeed(value);
                mFanSpeed = value;
                updateFanSpeedText();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider", "Value: " + mFanSpeed);

                // Posted only when the drag ends, so one drag gives one speed event and one
                // test-start event, both carrying the final value.
                EventBus.getDefault().post(new FanSpeedEvent(mFanSpeed, mSensorType));

                // Start Device testing
                EventBus.getDefault().post(new TestEvent(true, mFanSpeed));
                mLiveTestingTextView.setVisibility(VISIBLE);
                mLiveTestingTextView.start();
            }
        });
    }

    /**
     * Builds the label for the percent unit: the unit string, a space, then the value converted by
     * FanSpeedUtils.convertToPercent and a percent sign.
     */
    private String getProgress(int value) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(value) + "%";
    }

    public void setup(SENSOR_TYPE sensorType, int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {
        mSensorType = sensorType;
        mFanSpeed = fanSpeed;
        mUnit = unit;
        this.mLowestFanSpeed = lowestFanSpeed;
        this.mHighestFanSpeed = highestFanSpeed;
        // Range first, then progress, so the initial speed is applied against the new bounds.
        mFanSpeedSeekBar.setMin(mLowestFanSpeed);
        mFanSpeedSeekBar.setMax(mHighestFanSpeed);
        mFanSpeedSeekBar.setProgress(fanSpeed);

        setupUnit(unit);

        // If a GIF fails to load, the exception is only logged; that field and those after it keep
        // their earlier values, which are null on the first call.
        try {
            // Setup animation
            animMax = new GifDrawable(getResources(), R.drawable.ani_01_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.ani_02_max_med);
            animMed = new GifDrawable(getResources(), R.drawable.ani_03_med);
            animMedMin = new GifDrawable(getResources(), R.drawable.ani_04_med_min);
            animMin = new GifDrawable(getResources(), R.drawable.ani_05_min);
        } catch (IOException e) {
            Log.e("FanSpeedView","setup", e);
        }

        // Called again after the GIFs are loaded, so the background reflects this call's
        // drawables.
        setFanAnimationSpeed(fanSpeed);
    }

    /**
     * Picks the fan animation matching the given fan speed.
     *
     * @param fanSpeedProgress the current fan speed progress
     */
    private void setFanAnimationSpeed(int fanSpeedProgress) {

        // Maps the range linearly onto 1 to 5 and truncates. With 975 to 2400: 975 gives 1.0
        // (min); 1687.5 gives 3.0 (med); 2043 gives 3.998, which truncates to 3 (med). Only
        // exactly 2400 reaches 5 (max). A value below the minimum gives 0, and a range whose ends
        // are equal gives NaN, which the int cast makes 0; both match no case, so the background
        // is left unchanged.
        double scaledValue = scale(fanSpeedProgress, mLowestFanSpeed, mHighestFanSpeed, 1.0D, 5.0D);

        switch ((int) scaledValue) {
            case 5:
                mFanAnimation1ImageView.setBackground(animMax);
                break;
            case 4:
                mFanAnimation1ImageView.setBackground(animMaxMed);
                break;
            case 3:
                mFanAnimation1ImageView.setBackground(animMed);
                break;
            case 2:
                mFanAnimation1ImageView.setBackground(animMedMin);
                break;
            case 1:
                mFanAnimation1ImageView.setBackground(animMin);
                break;
        }
    }

    /**
     * Linear interpolation: the value's offset within A, times B's span over A's span, plus B's
     * minimum.
     */
    private static double scale(double value, double minA, double maxA, double minB, double maxB) {
        return ((value - minA) * (maxB - minB) / (maxA - minA) + minB);
    }

    @OnClick(R.id.fan_speed_options_button)
    protected void optionsButtonClick() {
        // Post to listener
        EventBus.getDefault().post(new OptionsClickedEvent(mSensorType));
    }

    protected void hideOptionsButton() {
        // Hide options button
        if (null != mFanSpeedOptionsButton) {
            mFanSpeedOptionsButton.setVisibility(GONE);
        }
    }


    // Stop fan animation and live testing when detached
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The animator is cancelled, ended and dropped so it cannot outlive the view.
        if (null != mRotateTimeAnimator) {
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();
            mRotateTimeAnimator = null;
        }

        // Posted on every detach, even if no test was started, so device testing is always told to
        // stop.
        EventBus.getDefault().post(new TestEvent(false, 0));
        mLiveTestingTextView.setVisibility(INVISIBLE);
    }


    /**
     * The percent labels use the seek bar's current min and max, while the rpm and lps labels use
     * the stored range fields, so setup must have set both for them to agree.
     */
    public void setupUnit(int unit) {

        mUnit = unit;

        switch (mUnit) {
            case 0:
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            case 1:
                mLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mHighestFanSpeed));
                break;
            case 2:
                mLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
        }

        updateFanSpeedText();
    }

    /**
     * Re-renders the readout from mFanSpeed in the current unit; an unknown unit leaves the text
     * and its visibility as they were.
     */
    private void updateFanSpeedText() {
        switch (mUnit) {
            case 0:
                mFanSpeedTextView.setVisibility(VISIBLE);
                mFanSpeedTextView.setText(getProgress(mFanSpeed));
                break;
            case 1:
                mFanSpeedTextView.setVisibility(VISIBLE);
                mFanSpeedTextView.setText(getResources().getString(R.string.rpm_with_value, mFanSpeed));
                break;
            case 2:
                mFanSpeedTextView.setVisibility(VISIBLE);
                mFanSpeedTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mFanSpeed)));
                break;
        }
    }
}
