/*
 * Builds a settings screen from a header, holding a boost toggle and a countdown ring, above a
 * five-row list, and reports the user's choices as events on the default EventBus. setup must run
 * first: it inflates and adds the header, builds the rows and attaches the adapter. The other
 * public methods depend on the header views and adapter that setup creates. A boost countdown,
 * started by startBoostAnimation or restored by setup, scales the countdown frame in and updates
 * the ring and minutes:seconds text every 100 ms. When the countdown ends it resets them, unchecks
 * the toggle and scales the frame out. Switch and spinner changes write into their rows and
 * refresh the adapter, and the fan speed setters do the same for rows 1 and 2.
 */
package com.component.svara.views.calima;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.R2;
import com.component.svara.adapters.MultiModeRecyclerViewAdapter;
import com.component.svara.events.BoostEvent;
import com.component.svara.events.FanSpeedItemClicked;
import com.component.svara.events.LevelSelectedEvent;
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

public class DraftShutterModeView extends BaseView {
    /**
     * 1000 × 60 × 15 gives 900,000 ms, the full length of a boost started by startBoostAnimation.
     */
    private static final long BOOST_TIME = 1000L * 60 * 15;

    private MultiModeRecyclerViewAdapter mAdapter;
    /**
     * setup fixes the row order: 0 fan speed section, 1 sensed presence link, 2 sensed humidity
     * link, 3 silent hours, 4 automatic cycles. The listeners and the fan speed setters below
     * reach rows by these positions.
     */
    private List<MultiModeRecyclerViewAdapter.Item> mDataSet;

    /**
     * Null until a countdown has started; abortBoostAnimation checks for that before cancelling.
     */
    private CountDownTimer mBoostCountDownTimer;

    /**
     * These header views are looked up in setupHeader, so they stay null until setup runs.
     */
    private RelativeLayout mCountDownFrame;
    private ToggleButton mBoostToggleButton;
    private CircularCountdownView mCircularCountDownView;
    private TextView mBoostTimeTextView;
    private FrameLayout mHeader;
    private AutoResizeTextView mCurrentTriggerText;

    @BindView(R2.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R2.id.header_root_frame)
    public FrameLayout mHeaderRootFrame;

    public DraftShutterModeView(Context context) {
        super(context);
    }

    public DraftShutterModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraftShutterModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(mContext, R.layout.multi_mode_view, null);
        setRootView(mRootView);

        LinearLayoutManager mLinearLayout = new LinearLayoutManager(mContext);
        // Only the layout manager is set here; setup attaches the adapter later.
        mRecyclerView.setLayoutManager(mLinearLayout);
    }

    private void boostAnimationScaleDown() {
        Animation boostAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bounce);
        boostAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The frame is hidden only when the shrink animation ends, so the bounce stays
                // visible while it plays.
                mCountDownFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        mCountDownFrame.startAnimation(boostAnimation);
    }

    private void boostAnimationScaleUp() {
        Animation boostAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bounce);

        // Made visible before the grow animation starts so the frame is drawn while it scales in.
        mCountDownFrame.setVisibility(View.VISIBLE);
        mCountDownFrame.startAnimation(boostAnimation);

    }

    private void setBoostTime(long millis) {
        // Adding just under a second makes the display round up. For example, 59,500 ms becomes
        // 60,499 ms and shows "01:00", and 900,000 ms shows "15:00".
        millis += 999;
        String format = (TimeUnit.MILLISECONDS.toMinutes(millis) < 10) ? "0%d" : "%d";
        format += ":";
        // Seconds are total seconds minus whole minutes, padded below 10. For example, 125,000 ms
        // becomes 125,999 ms, which is 2 min and 5 s, shown as "02:05".
        format += (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) >= 10) ? "%d" : "0%d";

        mBoostTimeTextView.setText(String.format(format,
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    private void setupHeader(boolean boostOn, int boostSeconds) {
        // Every call inflates a new header and adds it below, so calling setup again stacks
        // another header in mHeaderRootFrame.
        mHeader = (FrameLayout) inflate(mContext, R.layout.multi_mode_view_header, null);
        mCountDownFrame = mHeader.findViewById(R.id.count_down_frame);
        mBoostToggleButton = mHeader.findViewById(R.id.boost_toggle_button);
        mCircularCountDownView = mHeader.findViewById(R.id.count_down_foreground);
        mBoostTimeTextView = mHeader.findViewById(R.id.boost_time_text_view);
        ImageView mCountDownBackground = mHeader.findViewById(R.id.count_down_background);
        // SRC_ATOP paints the countdown colour only over the background image's non-transparent
        // pixels.
        mCountDownBackground.setColorFilter(
                SDKResourceHelper.getColor(mContext, R.color.countdown_color),
                PorterDuff.Mode.SRC_ATOP
        );
        mCurrentTriggerText = mHeader.findViewById(R.id.current_trigger_text);

        // The toggle is checked before its listener is attached below, so restoring a running
        // boost posts no BoostEvent.
        if(boostOn) {
            mBoostToggleButton.setChecked(true);
            // boostSeconds is the time left, converted to ms. For example, 300 s resumes the
            // countdown at 300,000 ms, showing "05:00".
            startBoostAnimationFrom(boostSeconds * 1000);
        }

        // Any later state change, whether from the user or from countDownFinish or
        // unCheckBoostButton, posts a BoostEvent carrying the new state.
        mBoostToggleButton.setOnCheckedChangeListener(
                (compoundButton, activated) -> EventBus.getDefault().post(new BoostEvent(activated))
        );

        mHeaderRootFrame.addView(mHeader);
    }

    public void setup(
            boolean boostOn, int boostSeconds,
            boolean silentHoursOn, boolean automaticCyclesOn,
            int titleColor, int textColor,
            int iconColor, int boxColor,
            int boxColor2, int boxColor3, int degree,
            int summaryColor, int summaryColor2, int summaryColor3,
            int iconColor2, int iconColor3, int iconColor4
    ) {
        setupHeader(boostOn, boostSeconds);

        // A fresh list replaces any earlier one. The lambdas below read mDataSet only when they
        // fire, so they act on this list.
        mDataSet = new ArrayList<>();

        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(
                MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_NO_SWITCH,
                R.drawable.fan_speed,
                getResources().getString(R.string.fan_speed),
                null,
                false,
                titleColor, textColor, iconColor,
                boxColor, summaryColor, summaryColor2, null,
                null, null, null
        ));

        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(
                MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                0,
                getResources().getString(R.string.sensed_presence_category),
                () -> EventBus.getDefault().post(new FanSpeedItemClicked(
                        FanSpeedView.SENSOR_TYPE.SENSED_PRESENCE
                )),
                false,
                0, textColor, iconColor,
                boxColor2, summaryColor3, iconColor2,null,
                null, null, null
        ));

        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(
                MultiModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                0,
                getResources().getString(R.string.sensed_humidity_category),
                () -> EventBus.getDefault().post(new FanSpeedItemClicked(
                        FanSpeedView.SENSOR_TYPE.SENSED_HUMIDITY
                )),
                false,
                titleColor, textColor, iconColor,
                boxColor3, iconColor3, iconColor4,null,
                null, null, null
        ));

        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(
                MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_TIME_SELECT,
                R.drawable.silent_hours,
                getResources().getString(R.string.silent_hours),
                null,
                silentHoursOn,
                titleColor, textColor, iconColor,
                0, 0, 0,
                (compoundButton, isChecked) -> {
                    // When the switch fires, all five rows exist, so size() - 2 is row 3, this
                    // silent hours row. Its flag is stored so the adapter rebinds the row with the
                    // new state.
                    mDataSet.get(mDataSet.size() - 2).switchActivated = isChecked;
                    mAdapter.notifyDataSetChanged();
                },
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The cast needs the spinner's tag to hold an Integer, the last position
                        // handled. A selection equal to it is ignored, so only a real change
                        // updates the tag and the row and posts TimeFromSelectedEvent.
                        if ((int) adapterView.getTag() != position) {
                            adapterView.setTag(position);
                            mDataSet.get(mDataSet.size() - 2).timeFromSelection = position;
                            EventBus.getDefault().post(new TimeFromSelectedEvent(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                },
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if ((int) adapterView.getTag() != position) {
                            adapterView.setTag(position);
                            // Same rule as the start-time spinner, storing the end-time position
                            // in row 3 and posting TimeToSelectedEvent.
                            mDataSet.get(mDataSet.size() - 2).timeToSelection = position;
                            EventBus.getDefault().post(new TimeToSelectedEvent(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                },
                null
        ));

        mDataSet.add(new MultiModeRecyclerViewAdapter.Item(
                MultiModeRecyclerViewAdapter.ITEM_TYPE.SECTION_LEVEL_SELECT,
                R.drawable.automatic_cycles,
                getResources().getString(R.string.automatic_cycles),
                null,
                automaticCyclesOn,
                titleColor, textColor, iconColor,
                0, 0, 0,
                (compoundButton, isChecked) -> {
                    // size() - 1 is row 4, this automatic cycles row.
                    mDataSet.get(mDataSet.size() - 1).switchActivated = isChecked;
                    mAdapter.notifyDataSetChanged();
                },
                null,
                null,
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Posts LevelSelectedEvent only when the position differs from the tag.
                        // Unlike the time spinners, it stores nothing in the tag or the row.
                        if ((int) adapterView.getTag() != position)
                            EventBus.getDefault().post(new LevelSelectedEvent(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        ));

        mAdapter = new MultiModeRecyclerViewAdapter(mContext, mDataSet);
        // The unit is applied before the adapter is attached, so the first bind already uses it.
        mAdapter.updateUnit(degree);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setupUnit(int degree) {
        // Needs setup to have run first, since mAdapter is null until then.
        mAdapter.updateUnit(degree);
    }

    public void startBoostAnimation() {
        startBoostAnimationFrom(BOOST_TIME);
    }

    private void startBoostAnimationFrom(long millis) {
        setCircularCountDownViewAngle(millis);
        setBoostTime(millis);

        boostAnimationScaleUp();

        // The timer ticks every 100 ms, and each tick redraws the ring and the time text from the
        // remaining milliseconds.
        mBoostCountDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinish) {
                setCircularCountDownViewAngle(millisUntilFinish);
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };

        mBoostCountDownTimer.start();
    }

    public void abortBoostAnimation() {
        boostAnimationScaleDown();

        // The timer is null if no countdown has ever started, but the shrink animation still runs.
        if(mBoostCountDownTimer != null) {
            mBoostCountDownTimer.cancel();
        }
    }

    public void unCheckBoostButton() {
        // If the toggle was checked, this fires its listener and posts BoostEvent(false).
        mBoostToggleButton.setChecked(false);
    }

    private void setCircularCountDownViewAngle(long millis) {
        // The factor 0.0004 per ms maps 900,000 ms to an angle of 360 and 450,000 ms to 180,
        // falling to 0 as the time runs out.
        mCircularCountDownView.setAngle(0.0004f * (float) millis);
        setBoostTime(millis);
    }

    private void countDownFinish() {
        mCircularCountDownView.setAngle(0f);
        // The last tick can arrive before zero, so the ring and text are set to their end state
        // here.
        mBoostTimeTextView.setText(R.string.time_midnight);

        // Unchecking fires the toggle listener and posts BoostEvent(false), and the frame then
        // shrinks and hides.
        mBoostToggleButton.setChecked(false);
        boostAnimationScaleDown();
    }

    public void setCurrentTrigger(String trigger) {
        mCurrentTriggerText.setText(trigger);
    }

    public void sensedPresenceFanSpeedChanged(int fanSpeed) {
        // Row 1 is the sensed presence link.
        mDataSet.get(1).fanSpeed = fanSpeed;
        mAdapter.notifyDataSetChanged();
    }

    public void sensedHumidityFanSpeedChanged(int fanSpeed) {
        // Row 2 is the sensed humidity link.
        mDataSet.get(2).fanSpeed = fanSpeed;
        mAdapter.notifyDataSetChanged();
    }
}
