/*
 * Presents three independent radio groups for presence sensitivity, running time and delayed
 * start, with every button tinted the accent color, and turns each user choice into a matching
 * event on the default EventBus. init inflates and styles the layout. setup then takes the current
 * value of each setting, checks the matching buttons while no listeners are attached, and attaches
 * one listener per group at the end. The groups share no state, so a change in one posts only its
 * own event type. The number each listener posts equals the one setup accepts for the same button,
 * so stored values round-trip.
 */
package com.component.svara.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.events.DelayedStartChangedEvent;
import com.component.svara.events.PresenceSensitivityChangedEvent;
import com.component.svara.events.RunningTimeChangedEvent;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class SensedPresenceOptionsView extends BaseView {
    public SensedPresenceOptionsView(Context context) {
        super(context);
    }

    public SensedPresenceOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensedPresenceOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void init(Context context) {
        this.mContext = context;

        mRootView = inflate(mContext, R.layout.sensed_presence_options_view, null);
        setRootView(mRootView);

        // Twelve buttons across the three groups are styled the same way. Each gets the radio
        // drawable from its own getDrawable call plus an SRC_ATOP accent filter that recolors
        // opaque pixels. The bound button fields must be populated before these lines run, or the
        // calls fail on null.
        Drawable buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mNoDetectionRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mLowSensitivityRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mMediumSensitivityRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mHighSensitivityRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // From here the running-time buttons, and after them the delayed-start buttons, get the
        // same tinting; a button added to the layout needs its own block here or it stays
        // untinted.
        mRunningTimeFiveMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mRunningTimeTenMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mRunningTimeFifteenMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mRunningTimeThirtyMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mRunningTimeSixtyMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mDelayedStartNoDelayRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mDelayedStartFiveMinutesRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mDelayedStartTenMinutesRadioButton.setButtonDrawable(buttonDrawable);

    }

    /**
     * Protected, which in Java also grants package access, so binding code in the same package can
     * assign these fields.
     */
    @BindView(R.id.sensor_radio_group)
    protected RadioGroup mSensorRadioGroup;

    @BindView(R.id.no_detection_radio_button)
    protected RadioButton mNoDetectionRadioButton;

    @BindView(R.id.low_sensitivity_radio_button)
    protected RadioButton mLowSensitivityRadioButton;

    @BindView(R.id.medium_sensitivity_radio_button)
    protected RadioButton mMediumSensitivityRadioButton;

    @BindView(R.id.high_sensitivity_radio_button)
    protected RadioButton mHighSensitivityRadioButton;

    /**
     * Running-time buttons are numbered 5, 10, 15, 30 and 60, both in setup and in the events
     * their listener posts.
     */
    @BindView(R.id.running_time_radio_group)
    protected RadioGroup mRunningTimeRadioGroup;

    @BindView(R.id.running_time_five_minutes_radio_button)
    protected RadioButton mRunningTimeFiveMinutesRadioButton;

    @BindView(R.id.running_time_ten_minutes_radio_button)
    protected RadioButton mRunningTimeTenMinutesRadioButton;

    @BindView(R.id.running_time_fifteen_minutes_radio_button)
    protected RadioButton mRunningTimeFifteenMinutesRadioButton;

    @BindView(R.id.running_time_thirty_minutes_radio_button)
    protected RadioButton mRunningTimeThirtyMinutesRadioButton;

    @BindView(R.id.running_time_sixty_minutes_radio_button)
    protected RadioButton mRunningTimeSixtyMinutesRadioButton;

    /**
     * Delayed-start buttons are numbered 0, 5 and 10; unlike running time, 0 has a button of its
     * own here.
     */
    @BindView(R.id.delayed_start_radio_group)
    protected RadioGroup mDelayedStartRadioGroup;

    @BindView(R.id.delayed_start_no_delay_radio_button)
    protected RadioButton mDelayedStartNoDelayRadioButton;

    @BindView(R.id.delayed_start_five_minutes_radio_button)
    protected RadioButton mDelayedStartFiveMinutesRadioButton;

    @BindView(R.id.delayed_start_ten_minutes_radio_button)
    protected RadioButton mDelayedStartTenMinutesRadioButton;

    /**
     * All three listeners are detached before any check call because RadioGroup.check notifies an
     * attached listener. Otherwise a listener from an earlier setup call would post events for
     * values the caller supplied rather than values the user picked.
     */
    public void setup(int sensitivity, int runningTime, int delayedStart) {
        mSensorRadioGroup.setOnCheckedChangeListener(null);
        mRunningTimeRadioGroup.setOnCheckedChangeListener(null);
        mDelayedStartRadioGroup.setOnCheckedChangeListener(null);

        // Debug log under the tag SETUP that covers only the sensitivity argument.
        Log.d("SETUP","Setup has sensitivity: " + sensitivity);
        // Each switch ignores values it has no case for and leaves that group's selection as it
        // was. For example, setup(1, 20, 5) checks low sensitivity and the five-minute delayed
        // start, but leaves running time unchanged because 20 has no case.
        switch (sensitivity) {
            case 0: {
                mSensorRadioGroup.check(R.id.no_detection_radio_button);
                break;
            }
            case 1: {
                mSensorRadioGroup.check(R.id.low_sensitivity_radio_button);
                break;
            }
            case 2: {
                mSensorRadioGroup.check(R.id.medium_sensitivity_radio_button);
                break;
            }
            case 3: {
                mSensorRadioGroup.check(R.id.high_sensitivity_radio_button);
                break;
            }
        }

        // Running time 0 has no case here, so it selects nothing, even though delayed start
        // accepts 0.
        switch (runningTime) {
            case 5: {
                mRunningTimeRadioGroup.check(R.id.running_time_five_minutes_radio_button);
                break;
            }
            case 10: {
                mRunningTimeRadioGroup.check(R.id.running_time_ten_minutes_radio_button);
                break;
            }
            case 15: {
                mRunningTimeRadioGroup.check(R.id.running_time_fifteen_minutes_radio_button);
                break;
            }
            case 30: {
                mRunningTimeRadioGroup.check(R.id.running_time_thirty_minutes_radio_button);
                break;
            }
            case 60: {
                mRunningTimeRadioGroup.check(R.id.running_time_sixty_minutes_radio_button);
                break;
            }
        }

        switch (delayedStart) {
            case 0: {
                mDelayedStartRadioGroup.check(R.id.delayed_start_no_delay_radio_button);
                break;
            }
            case 5: {
                mDelayedStartRadioGroup.check(R.id.delayed_start_five_minutes_radio_button);
                break;
            }
            case 10: {
                mDelayedStartRadioGroup.check(R.id.delayed_start_ten_minutes_radio_button);
                break;
            }
        }

        // Listeners are attached only after all three groups have been set, so none of the check
        // calls above reaches them.
        mSensorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Levels 0 to 3 run from no detection to high, matching the cases setup checks.
                if (checkedId == R.id.no_detection_radio_button) {
                    EventBus.getDefault().post(new PresenceSensitivityChangedEvent(0));
                } else if (checkedId == R.id.low_sensitivity_radio_button) {
                    EventBus.getDefault().post(new PresenceSensitivityChangedEvent(1));
                } else if (checkedId == R.id.medium_sensitivity_radio_button) {
                    EventBus.getDefault().post(new PresenceSensitivityChangedEvent(2));
                } else if (checkedId == R.id.high_sensitivity_radio_button) {
                    EventBus.getDefault().post(new PresenceSensitivityChangedEvent(3));
                }
            }
        });

        // A user tap on the thirty button posts RunningTimeChangedEvent(30), the same number setup
        // uses to check that button.
        mRunningTimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.running_time_five_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(5));
                } else if (checkedId == R.id.running_time_ten_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(10));
                } else if (checkedId == R.id.running_time_fifteen_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(15));
                } else if (checkedId == R.id.running_time_thirty_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(30));
                } else if (checkedId == R.id.running_time_sixty_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(60));
                }
            }
        });

        // Posts 0, 5 or 10 for the three delayed-start buttons; any other checked id, such as -1
        // after clearCheck, posts nothing.
        mDelayedStartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.delayed_start_no_delay_radio_button) {
                    EventBus.getDefault().post(new DelayedStartChangedEvent(0));
                } else if (checkedId == R.id.delayed_start_five_minutes_radio_button) {
                    EventBus.getDefault().post(new DelayedStartChangedEvent(5));
                } else if (checkedId == R.id.delayed_start_ten_minutes_radio_button) {
                    EventBus.getDefault().post(new DelayedStartChangedEvent(10));
                }
            }
        });

    }

}
