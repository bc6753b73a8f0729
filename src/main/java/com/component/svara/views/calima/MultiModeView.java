/*
 * Shows a boost header with a circular countdown above a list of multi-mode settings, and reports
 * user changes as EventBus events. init inflates the layout and gives the list a linear layout
 * manager. setup must run next, because it builds the header, both item lists and the adapter that
 * every later public method touches. Two lists share the silent-hours and automatic-cycles items:
 * the full list is used while sensors are on, a shorter one while they are off, and the sensors
 * switch swaps which list the adapter shows. The boost countdown runs a CountDownTimer that
 * redraws the arc and the MM:SS text on each tick, then unchecks the toggle and hides the frame
 * when it ends.
 */
package com.component.svara.views.calima;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.adapters.MultiModeRecyclerViewAdapter;
import com.component.svara.events.BoostEvent;
import com.component.svara.events.FanSpeedItemClicked;
import com.component.svara.events.LevelSelectedEvent;
import com.component.svara.events.SensorCheckedEvent;
import com.component.svara.events.TimeFromSelectedEvent;
import com.component.svara.events.TimeToSelectedEvent;
import com.component.svara.views.FanSpeedView;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.AutoResizeTextView;
import com.selvitia.utils.views.BaseView;
import com.selvitia.utils.views.CircularCountdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * <h1>Svara Multi-Mode View</h1>
 * Display A Dashboard Like Panel For Multi-Mode Configuration
 */

public class MultiModeView extends BaseView {
    private static final String TAG = "MultiModeView";

    /**
     * Six items in setup order: sensors switch, basic ventilation, sensed presence, sensed
     * humidity, silent hours, automatic cycles; the index-based updates further down rely on this
     * order.
     */
    private List<MultiModeRecyclerViewAdapter.Item> mDataSet;
    /**
     * Four items: its own sensors switch (created off), a fan speed link, then the very same
     * silent-hours and automatic-cycles Item objects that mDataSet holds.
     */
    private ArrayList<MultiModeRecyclerViewAdapter.Item> mDataSetSensorsDisabled;

    private AutoResizeTextView mCurrentTriggerText;
    /**
     * Full boost length: 15 × 60 × 1000 = 900,000 ms.
     */
    private static final long BOOST_TIME = 15 * 60 * 1000;
    private CircularCountdownView mCircularCountDownView;
    /**
     * Null until the first boost starts, which is why abortBoostAnimation checks it before
     * cancelling.
     */
    private CountDownTimer mBoostCountDownTimer;
    private RelativeLayout mCountDownFrame;
    private ToggleButton mBoostToggleButton;
    private TextView mBoostTimeTextView;

    @BindView(R.id.header_root_frame)
    public FrameLayout mHeaderRootFrame;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Created in setup; the public methods that use it need setup to have run first.
     */
    private MultiModeRecyclerViewAdapter mAdapter;

    public MultiModeView(Context context) {
        super(context);
    }

    public MultiModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(mContext, R.layout.multi_mode_view, null);
        setRootView(mRootView);

        // The list gets its layout manager here, before setup gives it an adapter; mRecyclerView
        // must already be bound once setRootView returns, since it is used right away.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);
    }

    /**
     * <h2>BoostAnimationScaleDown</h2>
     * <p>
     * Performs boost countdown timer scale down hide animation
     */
    private void boostAnimationScaleDown() {
        // Skips the animation when the frame is not showing, so a hide request on an already
        // hidden frame does not play it again.
        if (mCountDownFrame.getVisibility() != View.VISIBLE)
            return;

        Animation scaleAnimationDown = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bounce);
        scaleAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when the animation ends, so the frame stays on screen while it
                // shrinks.
                mCountDownFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCountDownFrame.startAnimation(scaleAnimationDown);
    }

    /**
     * <h2>BoostAnimationScaleUp</h2>
     * <p>
     * Performs boost countdown timer scale up show animation
     */
    private void boostAnimationScaleUp() {
        Animation scaleAnimationUp = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bounce);
        // Made visible before the animation starts, otherwise the scale-up would run on a hidden
        // frame.
        mCountDownFrame.setVisibility(View.VISIBLE);
        mCountDownFrame.startAnimation(scaleAnimationUp);
    }

    /**
     * <h2>SetBoostTime</h2>
     * <p>
     * Sets boost countdown timer text
     *
     * @param remainingTime time to be displayed in MM:SS format
     */
    private void setBoostTime(long remainingTime) {
        // For example, 59,500 ms becomes 60,499 ms and shows "01:00". 899,950 ms becomes 900,949
        // ms and shows "15:00".
        remainingTime += 999; // shift by just under one second so the display rounds up
        // Zero-pads minutes below 10 and prints 10 or more as they are, e.g. 754,999 ms is 12
        // whole minutes, shown as "12".
        final String minuteFormat = TimeUnit.MILLISECONDS.toMinutes(remainingTime) < 10 ? "0%d" : "%d";
        // Seconds left over after whole minutes, padded below 10: 754,999 ms is 754 s minus 720 s,
        // so 34 and the text "12:34"; 60,499 ms gives 60 − 60 = 0, shown as "00".
        final String secondFormat = TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime)) >= 10 ? "%d" : "0%d";
        mBoostTimeTextView.setText(String.format(minuteFormat + ":" + secondFormat,
                TimeUnit.MILLISECONDS.toMinutes(remainingTime),
                TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime))));
    }

    private void setupHeader(boolean boostSwitchActivated, int remainingBoostTime) {
        // Each call inflates a fresh header and adds it to mHeaderRootFrame, so a second setup
        // call adds a second header.
        FrameLayout headerLayout = (FrameLayout) inflate(mContext, R.layout.multi_mode_view_header, null);

        mCountDownFrame = headerLayout.findViewById(R.id.count_down_frame);
        mBoostToggleButton = headerLayout.findViewById(R.id.boost_toggle_button);
        mCircularCountDownView = headerLayout.findViewById(R.id.count_down_foreground);
        mBoostTimeTextView = headerLayout.findViewById(R.id.boost_time_text_view);

        ImageView countDownBackground = headerLayout.findViewById(R.id.count_down_background);
        // Tints the background ring with the countdown colour, drawn only over its own pixels
        // (SRC_ATOP).
        countDownBackground.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.countdown_color), PorterDuff.Mode.SRC_ATOP);

        mCurrentTriggerText = headerLayout.findViewById(R.id.current_trigger_text);

        // The toggle is checked here before its listener is attached below, so restoring an active
        // boost posts no BoostEvent.
        if (boostSwitchActivated) {
            mBoostToggleButton.setActivated(true);
            mBoostToggleButton.setChecked(true);
            // remainingBoostTime is in seconds: 120 s starts the countdown from 120,000 ms, drawn
            // as 120,000 × 0.0004 = 48 degrees.
            startBoostAnimationFrom(remainingBoostTime * 1000);
        }

        // Posts the new toggle state; it also fires when code unchecks the button, as
        // countDownFinish and unCheckBoostButton do.
        mBoostToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                EventBus.getDefault().post(new BoostEvent(true));
            } else {
                EventBus.getDefault().post(new BoostEvent(false));
            }
        });

        mHeaderRootFrame.addView(headerLayout);
    }

    /**
     * Builds the header and both item lists, then gives the adapter the list that matches
     * sensorsSwitchActivated. Each link item carries its own speed and From/To pair, while unit
     * goes to the adapter as a whole.
     */
    public void setup(boolean boostSwitchActivated, int remainingBoostTime, boolean sensorsSwitchActivated, boolean silentHoursSwitchActivated, boolean automaticCyclesSwitchActivated, int fanSpeedMin, int fanSpeedMax, int fanSpeedStep, int ventilationBasicSpeed, int ventilationPresentSpeed, int ventilationHumiditySpeed,
                      int unit, int ventilationBasicFrom, int ventilationBasicTo, int ventilationPresentFrom, int ventilationPresentTo, int ventilationHumidityFrom, int ventilationHumidityTo) {

        Log.d(TAG, "MMView Setup");

        setupHeader(boostSwitchActivated, remainingBoostTime);

        mDataSet = new ArrayList<>();

        // Index 0, the sensors switch, wired to mSensorSwitchChangeListener so that toggling it
        // swaps lists.
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_SWITCH, R.drawable.sensors, getResources().getString(R.string.sensors), null, sensorsSwitchActivated, fanSpeedMin, fanSpeedMax, fanSpeedStep, 0, 0, 0, mSensorSwitchChangeListener, null, null, null));
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK, 0, getResources().getString(R.string.basic_ventilation_category), () -> BasicVentilationClick(true), false, fanSpeedMin, fanSpeedMax, fanSpeedStep, ventilationBasicSpeed, ventilationBasicFrom, ventilationBasicTo, null, null, null, null));
        // Unlike the other items, the sensed-presence range starts at 0 rather than fanSpeedMin.
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK, 0, getResources().getString(R.string.sensed_presence_category), () -> EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE.SENSED_PRESENCE)), false, 0, fanSpeedMax, fanSpeedStep, ventilationPresentSpeed, ventilationPresentFrom, ventilationPresentTo, null, null, null, null));
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK, 0, getResources().getString(R.string.sensed_humidity_category), () -> EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE.SENSED_HUMIDITY)), false, fanSpeedMin, fanSpeedMax, fanSpeedStep, ventilationHumiditySpeed, ventilationHumidityFrom, ventilationHumidityTo, null, null, null, null));
        // Index 4, second from last in both lists, which is why its listeners below address it
        // with size() - 2.
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_TIME_SELECT, R.drawable.silent_hours, getResources().getString(R.string.silent_hours), null, silentHoursSwitchActivated, fanSpeedMin, fanSpeedMax, fanSpeedStep, 0, 0, 0,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Both lists hold this same Item object at size() - 2, so each write
                            // lands on it; notifyDataSetChanged then redraws whichever list is
                            // shown.
                            mDataSet.get(mDataSet.size() - 2).switchActivated = true;
                            mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 2).switchActivated = true;
                        } else {
                            mDataSet.get(mDataSet.size() - 2).switchActivated = false;
                            mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 2).switchActivated = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                },
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> spinnerAdapter, View v, int position, long id) {
                        // The spinner's tag must hold an Integer with the last handled position,
                        // or this cast fails.
                        int oldPos = (Integer) spinnerAdapter.getTag();

                        if (oldPos != position) {
                            spinnerAdapter.setTag(position); //tag used to avoid this code to be run in the initial position
                            // Keeps the choice on the shared item as well as reporting it, so
                            // either list shows the same selection.
                            mDataSet.get(mDataSet.size() - 2).timeFromSelection = position;
                            mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 2).timeFromSelection = position;
                            EventBus.getDefault().post(new TimeFromSelectedEvent(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                },
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> spinnerAdapter, View v, int position, long id) {
                        int oldPos = (Integer) spinnerAdapter.getTag();

                        if (oldPos != position) {
                            spinnerAdapter.setTag(position); //tag used to avoid this code to be run in the initial position
                            mDataSet.get(mDataSet.size() - 2).timeToSelection = position;
                            mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 2).timeToSelection = position;
                            EventBus.getDefault().post(new TimeToSelectedEvent(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }, null));
        // Last item in both lists, hence size() - 1 in its listeners; it takes only the switch and
        // level listeners and leaves the two time listeners null.
        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_LEVEL_SELECT, R.drawable.automatic_cycles, getResources().getString(R.string.automatic_cycles), null, automaticCyclesSwitchActivated, fanSpeedMin, fanSpeedMax, fanSpeedStep, 0, 0, 0, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDataSet.get(mDataSet.size() - 1).switchActivated = true;
                    mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 1).switchActivated = true;
                } else {
                    mDataSet.get(mDataSet.size() - 1).switchActivated = false;
                    mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 1).switchActivated = false;
                }
                mAdapter.notifyDataSetChanged();
            }
        }, null, null, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> spinnerAdapter, View v, int position, long id) {
                        int oldPos = (Integer) spinnerAdapter.getTag();

                        if (oldPos != position) {
                            spinnerAdapter.setTag(position); //tag used to avoid this code to be run in the initial position
                            mDataSet.get(mDataSet.size() - 1).levelSelection = position;
                            mDataSetSensorsDisabled.get(mDataSetSensorsDisabled.size() - 1).levelSelection = position;
                            EventBus.getDefault().post(new LevelSelectedEvent(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }));

        // Starts from a copy of the six-item list and reshapes it into four: [sensors, basic,
        // presence, humidity, silent, cycles] becomes [sensors (off), fan speed, silent, cycles].
        mDataSetSensorsDisabled = new ArrayList<>(mDataSet);
        mDataSetSensorsDisabled.remove(0);
        // A separate sensors Item, created off, so the two lists do not share the switch state.
        mDataSetSensorsDisabled.add(0, new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_SWITCH, R.drawable.sensors, getResources().getString(R.string.sensors), null, false, fanSpeedMin, fanSpeedMax, fanSpeedStep, 0, 0, 0, mSensorSwitchChangeListener, null, null, null));
        // Three removals at index 1 drop basic ventilation, sensed presence and sensed humidity in
        // turn, as each later item shifts down into that slot.
        mDataSetSensorsDisabled.remove(1);
        mDataSetSensorsDisabled.remove(1);
        mDataSetSensorsDisabled.remove(1);
        // Uses the basic ventilation speed and times, but reports BASIC_VENTILATION_SENSOR_OFF
        // when tapped.
        mDataSetSensorsDisabled.add(1, new MultiModeRecyclerViewAdapter.Item(MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK, 0, getResources().getString(R.string.fan_speed), () -> BasicVentilationClick(false), false, fanSpeedMin, fanSpeedMax, fanSpeedStep, ventilationBasicSpeed, ventilationBasicFrom, ventilationBasicTo, null, null, null, null));

        if(sensorsSwitchActivated)
            mAdapter = new MultiModeRecyclerViewAdapter(mContext, mDataSet);
        else
            mAdapter = new MultiModeRecyclerViewAdapter(mContext, mDataSetSensorsDisabled);

        mAdapter.updateUnit(unit);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Swaps the shown list first, then posts SensorCheckedEvent with the new state.
     */
    private final CompoundButton.OnCheckedChangeListener mSensorSwitchChangeListener = (buttonView, isChecked) -> {
        updateSensorSwitch(isChecked);
        EventBus.getDefault().post(new SensorCheckedEvent(isChecked));
    };

    /**
     * Posts no event itself; it scrolls to the top and updates only mDataSet's sensors item, while
     * the other list's sensors item keeps the value it was created with.
     */
    public void updateSensorSwitch(boolean sensorSwitchValue) {
        mRecyclerView.scrollToPosition(0);
        mDataSet.get(0).switchActivated = sensorSwitchValue;
        if(sensorSwitchValue) {
            mAdapter.updateDataSet(mDataSet);
        } else {
            mAdapter.updateDataSet(mDataSetSensorsDisabled);
        }
    }

    /**
     * sensors is true from the full list's basic ventilation link and false from the sensors-off
     * fan speed link.
     */
    private void BasicVentilationClick(boolean sensors) {
        if (sensors)
            EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE.BASIC_VENTILATION));
        else
            EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE.BASIC_VENTILATION_SENSOR_OFF));
    }

    /**
     * Requires setup to have created mAdapter.
     */
    public void setupUnit(int unit) {
        mAdapter.updateUnit(unit);
    }

    /**
     * <h2>StartBoostTimerAnimation</h2>
     * <p>
     * Starts Boost Timer Animation
     */
    public void startBoostAnimation() {
        startBoostAnimationFrom(BOOST_TIME);
    }

    /**
     * Draws the starting arc and text so the frame shows the full value as it scales up, then
     * counts down in 100 ms ticks.
     */
    private void startBoostAnimationFrom(long time) {
        setCircularCountDownViewAngle(time);
        setBoostTime(time);
        boostAnimationScaleUp();
        // Each tick updates both the arc and the text; the text itself only changes once per
        // second because it shows whole seconds.
        mBoostCountDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCircularCountDownViewAngle(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };
        mBoostCountDownTimer.start();
    }

    /**
     * Hides the frame first, then cancels the timer if one was ever started, so its onFinish does
     * not run.
     */
    public void abortBoostAnimation() {
        boostAnimationScaleDown();
        if (mBoostCountDownTimer != null) {
            mBoostCountDownTimer.cancel();
        }
    }

    /**
     * Fires the toggle's listener, which posts BoostEvent(false) if the button was checked.
     */
    public void unCheckBoostButton() {
        mBoostToggleButton.setChecked(false);
    }

    /**
     * <h2>SetCircularCountDownViewAngle</h2>
     * <p>
     * Sets view angle
     *
     * @param milliseconds remaining time in milliseconds
     */
    private void setCircularCountDownViewAngle(long milliseconds) {
        // 360 degrees spread over the full boost time
        mCircularCountDownView.setAngle(milliseconds * 0.0004f);
        setBoostTime(milliseconds);
    }

    /**
     * <h2>CountDownFinish</h2>
     * <p>
     * Method called when count down completes
     */
    private void countDownFinish() {
        // Forces an empty arc and the time_midnight text instead of relying on the value left by
        // the last tick.
        mCircularCountDownView.setAngle(0);
        mBoostTimeTextView.setText(R.string.time_midnight);
        // Unchecking posts BoostEvent(false) through the toggle's listener.
        mBoostToggleButton.setChecked(false);
        boostAnimationScaleDown();
    }

    public void setCurrentTrigger(String currentTrigger) {
        // Null until setup builds the header; calls made before that are dropped.
        if (mCurrentTriggerText != null)
            mCurrentTriggerText.setText(currentTrigger);
    }

    /**
     * Index 1 is a different Item in each list (basic ventilation in one, fan speed in the other),
     * so both are updated to stay in step.
     */
    public void basicVentilationFanSpeedChanged(int value) {
        mDataSet.get(1).fanSpeed = value;
        mDataSetSensorsDisabled.get(1).fanSpeed = value;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sensed presence and sensed humidity exist only in mDataSet, at indexes 2 and 3, so the other
     * list is left alone.
     */
    public void sensedPresenceFanSpeedChanged(int value) {
        mDataSet.get(2).fanSpeed = value;
        mAdapter.notifyDataSetChanged();
    }

    public void sensedHumidityFanSpeedChanged(int value) {
        mDataSet.get(3).fanSpeed = value;
        mAdapter.notifyDataSetChanged();
    }
}
