/*
 * Runs the Sky unit's mode screen. The screen has a header with boost and pause toggles, one
 * shared countdown frame and ring, and the current trigger icon with its fan speed. Below the
 * header is a RecyclerView of seven mode rows. setup or setup2 must run first: each calls
 * setupHeader, which inflates the header and fills every header field, and then builds the rows
 * and their adapter. Device state is read through ACDeviceConnectionManager, and user actions
 * leave as EventBus posts. Events coming back in, delivered on the main thread, refresh the pause
 * countdown or rebuild the rows.
 */
package com.component.svara.views.calima;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.component.svara.adapters.SkyModeRecyclerViewAdapter;
import com.component.svara.events.BoostEvent;
import com.component.svara.events.FanSpeedItemClicked;
import com.component.svara.events.PauseEvent;
import com.component.svara.events.PauseTimeUpdateEvent;
import com.component.svara.events.SensorCheckedEvent;
import com.component.svara.events.SkyAirQualityItemClicked;
import com.component.svara.events.SkyAiringItemClicked;
import com.component.svara.events.SkyConstantSpeedItemClicked;
import com.component.svara.events.SkyHumidityItemClicked;
import com.component.svara.events.SkyLightQualityItemClicked;
import com.component.svara.events.SkyModeActiveEvent;
import com.component.svara.events.SkyPauseItemClicked;
import com.component.svara.events.SkyTimerItemClicked;
import com.component.svara.views.FanSpeedView;
import com.component.svara.views.SkyTimerView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.AutoResizeTextView;
import com.selvitia.utils.views.BaseView;
import com.selvitia.utils.views.CircularCountdownView;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.component.svara.acdeviceconnection.device.SkyDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Overrides BaseView.init to inflate the layout and register with EventBus. The header fields stay
 * null until setupHeader runs, so any method that touches the toggles, time texts, ring or trigger
 * views needs setup or setup2 to have been called first.
 */
public class SkyModeView extends BaseView {

    private static final String TAG = "SkyModeView";

    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Declared long, so products such as this constant times the stored pause value in
     * startPauseAnimation are worked out in long arithmetic and cannot overflow int.
     */
    private static final long MILLISECONDS_IN_MINUTE = 60 * 1000;

    /**
     * Default boost length used by startBoostAnimation: 10 × 60,000 = 600,000 ms, which shows
     * "10:00" and gives a ring angle of 360.
     */
    private static final long BOOST_TIME = MILLISECONDS_IN_MINUTE * 10;

    private SkyModeRecyclerViewAdapter mAdapter;

    /**
     * Rows last built by setup, setup2 or updateActiveRow, always added in the order timer,
     * humidity, constant speed, light, air quality, airing, pause. That gives indices 0 to 6,
     * which the fan speed setters at the end rely on.
     */
    private List<SkyModeRecyclerViewAdapter.Item> mDataSet;

    /**
     * Header frame that holds the countdown ring. Boost and pause both show and hide this single
     * frame, which is why starting a pause first aborts the boost display.
     */
    private RelativeLayout mCountDownFrame;

    /**
     * Ring shared by both countdowns. Each one writes its angle with the same
     * 0.0006-per-millisecond scale.
     */
    private CircularCountdownView mCircularCountDownView;

    /**
     * Shows mm:ss while a boost counts down, and the boost label from R.string.TextModeBoost
     * otherwise.
     */
    private TextView mBoostTimeTextView;

    /**
     * Shows h:mm while a pause counts down, and the pause label otherwise.
     */
    private TextView mPauseTimeTextView;

    /**
     * Kept so that a new boost, an abort or a restart can cancel the running timer before it is
     * replaced.
     */
    private CountDownTimer mBoostCountDownTimer;

    /**
     * Kept so a new pause or abortPauseAnimation can cancel the running pause timer.
     */
    private CountDownTimer mPauseCountDownTimer;

    /**
     * Its listener posts BoostEvent. It is made unclickable while a pause is on and made clickable
     * again when the pause ends or is unchecked.
     */
    private ToggleButton mBoostToggleButton;

    /**
     * Its listener posts PauseEvent and locks or unlocks the boost toggle.
     */
    private ToggleButton mPauseToggleButton;

    /**
     * Shows the fan speed as a leading space, the number and "RPM", written by
     * checkCurrentFanSpeed and setCurrentTrigger.
     */
    private AutoResizeTextView mCurrentTriggerText;

    private ImageView mCurrentTriggerImage;

    /**
     * Rows that updateSensorSwitch shows in place of mDataSet when the sensor switch is off.
     */
    private ArrayList<SkyModeRecyclerViewAdapter.Item> mDataSetSensorsDisabled;


    /**
     * Container the inflated header is appended to by setupHeader.
     */
    @BindView(R.id.header_root_frame)
    public FrameLayout mHeaderRootFrame;

    /**
     * Gets its layout manager once in init. Later code only swaps adapters on it.
     */
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    public SkyModeView(Context context) {
        super(context);
    }

    public SkyModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Delivered on the main thread because the handler touches the pause toggle and the countdown
     * views. The event's contents are not used; pause state is reread from the device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PauseTimeUpdateEvent event) {

        checkPauseIsActive();
    }

    @Override
    public void init(Context context) {
        mContext = context;

        // Inflated without a parent and then handed to setRootView, which installs it for this
        // view.
        mRootView = inflate(mContext, R.layout.multi_mode_view, null);

        // EventBus throws if the same subscriber registers twice, and onAttachedToWindow also
        // registers, so both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setRootView(mRootView);

        // The vertical layout manager is set once here. setup, setup2 and updateActiveRow later
        // replace only the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);

    }

    /**
     * Registers again after a detach so events resume when the view comes back to a window. The
     * guard skips registering when init has already done it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach, so no event handler runs on this view while it
        // is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Shrinks the shared frame and hides it when the animation ends. The visibility check keeps a
     * second abort from replaying the shrink on a frame that is already hidden.
     */
    private void boostAnimationScaleDown() {

        if (mCountDownFrame.getVisibility() != VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bounce);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // GONE is applied only once the shrink has finished, so the frame stays drawn
                // while it scales down.
                mCountDownFrame.setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCountDownFrame.startAnimation(animation);
    }

    /**
     * The frame is made visible before the grow animation starts, so a frame left GONE by a
     * scale-down can show the animation.
     */
    private void boostAnimationScaleUp() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bounce);
        mCountDownFrame.setVisibility(VISIBLE);
        mCountDownFrame.startAnimation(animation);
    }

    /**
     * Requests a refresh of the current trigger parameter from the device.
     */
    public void checkCurrentMode() {

        // The refresh is subscribed on an io thread and observed on the main thread. Both
        // callbacks are empty: the refreshed trigger is kept by the device and read later with
        // getParam, as checkCurrentFanSpeed does. The empty error callback stops a failed refresh
        // from being raised as an unhandled RxJava error.
        ACDeviceConnectionManager.getInstance().getDevice().updateParam(SkyDevice.Param
                .SENSOR_DATA_TRIGGER2.getName()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Requests a refresh of the fan speed from the device and shows the current trigger icon
     * and fan speed in the header.
     */

    public void checkCurrentFanSpeed() {


        // Only the fan speed is refreshed here. The trigger read in the success callback is
        // whatever value the device last held, which checkCurrentMode refreshes. The callback
        // writes header views, so setupHeader must have run before this method is called.
        ACDeviceConnectionManager.getInstance().getDevice().updateParam(SkyDevice.Param
                .SENSOR_DATA_FAN_SPEED.getName()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        // This runs on the main thread through observeOn, so the header views
                        // below can be changed directly.
                        short mFanSpeed = ACDeviceConnectionManager.getInstance().getDevice()
                                .getParam(SkyDevice.Param
                                .SENSOR_DATA_FAN_SPEED.getName(), Short.class);

                        //Trigger value reported by the device

                        int mUsedTrigger = ACDeviceConnectionManager.getInstance().getDevice()
                                .getParam(SkyDevice.Param
                                .SENSOR_DATA_TRIGGER2.getName(), Byte.class).intValue() & 0x0F;

                        // Only the low four bits of the trigger byte are used, through the & 0x0F
                        // above, so a byte with its high bit set still gives a value from 0 to 15.
                        // 8, 9, 10 and 12 to 15 fall to the default timer icon. Cases 3 and 11 both
                        // show the timer icon.
                        switch (mUsedTrigger) {
                            case 11:
                                mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                                break;
                            case 0:
                                //constant mode
                                mCurrentTriggerImage.setImageResource(R.drawable.constantspeed_icon);
                                break;
                            case 1:
                                //humidity mode
                                mCurrentTriggerImage.setImageResource(R.drawable.humidity_icon);
                                break;
                            case 2:
                                //light sensor
                                mCurrentTriggerImage.setImageResource(R.drawable.light_icon);
                                break;
                            case 3:
                                //timer
                                mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                                break;
                            case 7:
                                //boost
                                mCurrentTriggerImage.setImageResource(R.drawable.boost_icon);
                                break;
                            case 6:
                                //pause
                                mCurrentTriggerImage.setImageResource(R.drawable.pause_icon);
                                break;
                            case 5:
                                //airing
                                mCurrentTriggerImage.setImageResource(R.drawable.airing_icon);
                                break;
                            case 4:
                                mCurrentTriggerImage.setImageResource(R.drawable.airqualitysensor);
                                break;
                            default:
                                mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                                break;
                        }

                        // Example: a speed of 1200 shows " 1200RPM", with the leading space
                        // separating it from the icon.
                        mCurrentTriggerText.setText(" " + mFanSpeed + "RPM");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Called at the start of a boost and on every 100 ms tick through
     * setCircularCountDownViewAngle. Its input is the remaining time in milliseconds.
     */
    private void setBoostTime(long millis) {

        // Adds just under one second so the display rounds up. For example, 59,500 ms left becomes
        // 60,499 and shows "01:00" rather than "00:59", while 600,000 ms shows "10:00".
        millis = millis + 999;

        // Minutes and seconds are padded to two digits by choosing the format string. Seconds are
        // the total seconds minus the whole minutes. Example: 125,000 ms becomes 125,999, which is
        // 2 minutes and 125 - 120 = 5 seconds, shown as "02:05". More than 99 minutes shows three
        // minute digits.
        String minutes;

        //Add 0 to the minutes TextView if it contains only one number
        if (TimeUnit.MILLISECONDS.toMinutes(millis) < 10) {
            minutes = "0%d";
        } else {
            minutes = "%d";
        }

        String seconds = ":";
        //Add 0 to the seconds TextView if it contains only one number
        if (TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) < 10){
            seconds += "0%d";
        } else {
            seconds+= "%d";
        }

        //Update the boost time TextView
        mBoostTimeTextView.setText(String.format(minutes + seconds, TimeUnit.MILLISECONDS.toMinutes
                (millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    /**
     * Pause function
     */
    private void pauseAnimationScaleDown() {

        // Same steps as boostAnimationScaleDown on the same frame. Either method can hide a
        // countdown that the other one started.
        if (mCountDownFrame.getVisibility() != VISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bounce);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mCountDownFrame.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCountDownFrame.startAnimation(animation);
    }

    /**
     * Same grow step as boostAnimationScaleUp. Boost and pause share one frame, so this also
     * reveals the ring left over from a boost.
     */
    private void pauseAnimationScaleUp() {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bounce);
        mCountDownFrame.setVisibility(VISIBLE);
        mCountDownFrame.startAnimation(animation);
    }

    /**
     * Called when a pause starts and then once a second by the pause timer with the remaining
     * milliseconds.
     */
    private void setPauseTime(long millis) {

        // Convert millis field to minutes & hours
        int minutes = (int) ((millis / (MILLISECONDS_IN_MINUTE)) % 60);
        // Both values are truncated, not rounded: 90.5 minutes left shows "1:30". Hours wrap at
        // 24, so 25 hours shows hour 1. Minutes are padded to two digits, so 65 minutes shows
        // "1:05".
        int hours = (int) ((millis / (MILLISECONDS_IN_MINUTE * 60)) % 24);

        //Update the pause time TextView
        mPauseTimeTextView.setText(String.format("%d:%02d", hours, minutes));
    }

    /**
     * Setup HeaderLayout for Sky
     */
    private void setupHeader(boolean boostIsActive, int boostFanTime, boolean pauseIsActive, int
            pauseTime) {

        // Each call inflates a new header, points every header field at it and appends it to
        // mHeaderRootFrame. So setup, setup2 and any later header work all act on the newest
        // header.
        FrameLayout headerView = (FrameLayout) inflate(mContext, R.layout.sky_multi_mode_view_header, null);

        mCountDownFrame = (RelativeLayout) headerView.findViewById(R.id.count_down_frame);

        mCircularCountDownView = (CircularCountdownView) headerView.findViewById(R.id
                .count_down_foreground);

        mPauseToggleButton = (ToggleButton) headerView.findViewById(R.id.pause_toggle_button);

        mBoostToggleButton = (ToggleButton) headerView.findViewById(R.id.boost_toggle_button);

        mBoostTimeTextView = (TextView) headerView.findViewById(R.id.boost_time_text_view);

        mPauseTimeTextView = (TextView) headerView.findViewById(R.id.pause_time_text_view);

        mCurrentTriggerImage = (ImageView) headerView.findViewById(R.id.current_trigger_image);

        // Both time texts start with the mode names. The countdowns overwrite them, and the abort
        // and finish paths put the names back.
        mBoostTimeTextView.setText(getResources().getString(R.string.TextModeBoost));

        mPauseTimeTextView.setText(getResources().getString(R.string.TextModePause));

        // The ring is hidden here and the countdowns do not change its visibility. They only set
        // its angle.
        mCircularCountDownView.setVisibility(GONE);

        ImageView mCountDownBackground = (ImageView) headerView.findViewById(R.id
                .count_down_background);

        // SRC_ATOP tints only the pixels the background image already draws with countdown_color,
        // so its transparent areas stay transparent.
        mCountDownBackground.setColorFilter(SDKResourceHelper.getColor(mContext, R.color
                .countdown_color), PorterDuff.Mode.SRC_ATOP);

        mCurrentTriggerText = (AutoResizeTextView) headerView.findViewById(R.id
                .current_trigger_text);


        if (boostIsActive) {

            // The toggle is activated and checked before its listener is attached below, so
            // restoring a running boost from device state posts no BoostEvent.
            mBoostToggleButton.setActivated(true);

            //Check the Boost toggle button
            mBoostToggleButton.setChecked(true);

            // boostFanTime is in seconds. For example, 300 becomes 300,000 ms, shows "05:00" and
            // starts the ring at 180.
            startBoostAnimationFrom(boostFanTime * 1000);
        }

            // The listener only posts the request and starts no countdown itself. It also fires
            // when code unchecks the toggle, as countDownFinish does, which posts
            // BoostEvent(false).
            mBoostToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener
                    () {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        EventBus.getDefault().post(new BoostEvent(true));

                    } else {

                        EventBus.getDefault().post(new BoostEvent(false));
                    }
                }
            });

        //Disable Boost button if Pause is already active
        if (pauseIsActive) {

            // As with boost, the pause toggle is checked before its listener exists, so restoring
            // an active pause posts no PauseEvent.
            mPauseToggleButton.setActivated(true);

            //Check the Pause button
            mPauseToggleButton.setChecked(true);

            // pauseTime is in minutes and is multiplied in int arithmetic. For example, 90 becomes
            // 5,400,000 ms and shows "1:30". Values above 35,791 minutes would overflow int.
            startPauseAnimationFrom(pauseTime * 60 * 1000);

            // Boost stays locked while a pause runs. The pause listener and countPauseDownFinish
            // unlock it.
            mBoostToggleButton.setClickable(false);
        }

            // Checking posts PauseEvent(true) and locks boost. Unchecking posts PauseEvent(false),
            // unlocks boost and calls checkBoostIsActive, so a boost the device still reports as
            // active shows its countdown again.
            mPauseToggleButton.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        EventBus.getDefault().post(new PauseEvent(true));

                        //Disable Boost button
                        mBoostToggleButton.setClickable(false);

                    } else {

                        EventBus.getDefault().post(new PauseEvent(false));

                        //Enable Boost button
                        mBoostToggleButton.setClickable(true);

                        //Make boost button active
                        checkBoostIsActive();


                    }

                }
            });

        //Add header to the header container
        mHeaderRootFrame.addView(headerView);
    }

    /**
     * Rereads the pause flag and the pause minutes from the device. When the flag is zero nothing
     * changes, so a countdown that is already running keeps going.
     */
    public void checkPauseIsActive() {

        final boolean pauseIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), Byte.class).byteValue() != 0;

        // This is a signed byte, so stored values from 128 to 255 read as negative. A time of zero
        // or less makes CountDownTimer finish at once, which runs countPauseDownFinish.
        final byte pauseTimeValue = ACDeviceConnectionManager.getInstance().getDevice().getParam(
                SkyDevice.Param.PAUSE_TIME.getName(), Byte.class).byteValue();

        if (pauseIsActive) {

            // The running pause timer is cancelled and the label reset before a new countdown
            // starts. The toggle is then checked with its listener attached, so if it was
            // unchecked it posts PauseEvent(true) and locks boost.
            abortPauseAnimation();

            //Activate the Pause button
            mPauseToggleButton.setActivated(true);

            //Check the Pause button
            mPauseToggleButton.setChecked(true);

            // Example: 45 minutes gives 2,700,000 ms, shown as "0:45". startPauseAnimationFrom
            // also aborts any boost display.
            startPauseAnimationFrom(pauseTimeValue * 60 * 1000);
        }
    }

    /**
     * Restores the boost display from device state, and only when the boost flag is nonzero.
     * Checking the toggle here, with its listener attached, posts BoostEvent(true) if the toggle
     * was unchecked.
     */
    public void checkBoostIsActive() {

        final boolean boostIsActive = ACDeviceConnectionManager.getInstance().getDevice
                        ().getParam(SkyDevice.Param.BOOST_ACTIVE.getName(),
                        Byte.class).byteValue() != 0;

        // Remaining boost time in seconds, read as a signed short.
        final short boostFanTimeValue = (short) ACDeviceConnectionManager.getInstance()
                .getDevice().getParam(SkyDevice.Param.BOOST_FAN_TIME.getName(), Short.class);

                    if (boostIsActive) {

                        mBoostToggleButton.setActivated(true);

                        //Check the Boost toggle button
                        mBoostToggleButton.setChecked(true);

                        // Example: 120 seconds gives 120,000 ms, shown as "02:00".
                        // startBoostAnimationFrom cancels any earlier boost timer before starting
                        // the new one.
                        startBoostAnimationFrom(boostFanTimeValue * 1000);
                    }
    }

    /**
     * Setup the main canvas widget based on the parameters received from the model.
     */
    public void setup2(boolean boostIsActive, int boostFanTimeRemain, boolean
            isBasicVentilationPowerOff, boolean isBasicVentilationManualMode,
                       boolean isBasicVentilationCronMon, int basicVentilationFanSpeed, int
                               humidityFanSpeed, int sensedPresenceFanSpeed, int standbyFanSpeed, int
                               isStandby, int standbyLightUp, int unit, int standbyLightDown, int isStandbyManualMode,
                       int isStandbyAlwaysOn, int isStandbyCronMon, int
                               externalAirQualityValue, int externalAirQualitySensorFanSpeed,
                       boolean timeFunctionsActive,boolean humidityActive,
                       boolean constantOperationActive,boolean presenceActive,boolean
                               presenceGasActive,boolean automaticCyclesActive,boolean
                               pauseActive,int seconds) {
        // Each row's state comes from the boolean arguments, and every row gets zero for all fan
        // speed slots. The header is built from boostIsActive, boostFanTimeRemain, pauseActive and
        // seconds.
        Log.d(TAG, "MMView Setup");

        // Writes each row flag to standard output for debugging.
        System.out.println("The final value of active are =Boost active==" + boostIsActive);
        System.out.println("The final value of active are =timer active==" + timeFunctionsActive);
        System.out.println("The final value of active are =constant active==" +
                constantOperationActive);
        System.out.println("The final value of active are =lightQualityActive active==" +
                presenceActive);
        System.out.println("The final value of active are =airQualityActive active==" +
                presenceGasActive);
        System.out.println("The final value of active are =humidityActive active==" + humidityActive);
        System.out.println("The final value of active are =pauseActive active==" + pauseActive);



        // The header is built first, so its fields exist before any later call touches them.
        setupHeader(boostIsActive, boostFanTimeRemain, pauseActive, seconds);

        // A new list is made on each call. The order of the adds below fixes each row's index.
        mDataSet = new ArrayList<>();

        if (timeFunctionsActive){

            // A true flag picks SETTING_LINK and a false one picks SETTING_LINK_WITH_ALPHA. Both
            // variants keep the same icon, label, click action and switch listener, so only the
            // row type differs.
            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));
        }



        if (humidityActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK,R.drawable.humidity_icon, getResources().getString(R
                    .string.TextItemHumidity), () -> HumidityModeClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        } else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA,R.drawable.humidity_icon, getResources().getString(R
                    .string.TextItemHumidity), () -> HumidityModeClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        }

        if (constantOperationActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK, R.drawable.constantspeed_icon, getResources().getString(R.string
                    .TextItemConstSpeed), () -> ConstantSpeedModeClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        } else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.constantspeed_icon, getResources()
                    .getString(R.string.TextItemConstSpeed), () -> ConstantSpeedModeClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        }

        if (presenceActive){

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK, R.drawable.light_icon, getResources().getString(R
                    .string.TextItemLightSens), () -> LightSensorClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.light_icon, getResources().getString(R
                    .string.TextItemLightSens), () -> LightSensorClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        }

        if (presenceGasActive){

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK, R.drawable.airqualitysensor, getResources().getString(R
                    .string.LabelAirQuality), () -> AirQualityViewClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));
        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.airqualitysensor, getResources().getString(R
                    .string.LabelAirQuality), () -> AirQualityViewClick(),true, 0, 0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener,null,null,null));

        }

       if (automaticCyclesActive){

           mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                   .SETTING_LINK, R.drawable.airing_icon, getResources().getString(R.string
                   .LabelAiring), () -> AiringClick(),true, 0, 0, 0, 0, 0, 0,
                   mSensorSwitchChangeListener,null,null,null));
       }else {

           mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                   .SETTING_LINK_WITH_ALPHA, R.drawable.airing_icon, getResources().getString(R.string
                   .LabelAiring), () -> AiringClick(),true, 0, 0, 0, 0, 0, 0,
                   mSensorSwitchChangeListener,null,null,null));

       }

       if (pauseActive){

           mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                   .SETTING_LINK, R.drawable.pause_icon, getResources().getString(R.string
                   .TextModePause), () -> Pause(),true, 0, 0, 0, 0, 0, 0,
                   mSensorSwitchChangeListener,null,null,null));

       }else {

           mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                   .SETTING_LINK_WITH_ALPHA, R.drawable.pause_icon, getResources().getString(R.string
                   .TextModePause), () -> Pause(),true, 0, 0, 0, 0, 0, 0,
                   mSensorSwitchChangeListener,null,null,null));

       }

        // A new adapter wraps the list, receives the unit and is attached, replacing any earlier
        // adapter on the RecyclerView.
        mAdapter = new SkyModeRecyclerViewAdapter(mContext, mDataSet);

        mAdapter.updateUnit(unit);

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds the same seven rows as setup2, but each row's state comes from the device flags read
     * below. basicVentilationFanSpeed, humidityFanSpeed and sensedPresenceFanSpeed are passed into
     * every row.
     */
    public void setup(boolean boostIsActive, int boostFanTimeRemain, boolean
            isBasicVentilationPowerOff, boolean isBasicVentilationManualMode, boolean
                              isBasicVentilationCronMon, int basicVentilationFanSpeed, int humidityFanSpeed, int
                              sensedPresenceFanSpeed, int standbyFanSpeed, int isStandby, int standbyLightUp, int
                              unit, int standbyLightDown, int isStandbyManualMode, int isStandbyAlwaysOn, int isStandbyCronMon,
                      int externalAirQualityValue, int externalAirQualitySensorFanSpeed,
                      boolean timeFunctionsActive,boolean humidityActive,
                      boolean constantOperationActive,boolean presenceActive,boolean presenceGasActive,
                      boolean automaticCyclesActive,boolean pauseActive,int seconds) {

        Log.d(TAG, "MMView Setup");

        // Each flag is a byte read from the device, and any nonzero value counts as active. For
        // example, 1 and 255 both give true.
        final boolean timeFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), Byte.class).byteValue()
                != 0;

        final boolean humidityFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), Byte.class).byteValue() != 0;

        final boolean constantFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), Byte.class).byteValue()
                != 0;

        final boolean presenceFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), Byte.class).byteValue() != 0;

        final boolean airQualityFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), Byte.class).byteValue()!=0;

        final boolean airingFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), Byte.class).byteValue()!=0;



       final boolean pauseFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), Byte.class).byteValue() != 0;

        // The header uses the passed boost and pause values, while the pause row further down uses
        // the pause flag read above.
        setupHeader(boostIsActive, boostFanTimeRemain, pauseActive, seconds);

        mDataSet = new ArrayList<>();

        // The row order here must match setup2 and updateActiveRow, because the fan speed setters
        // address rows by index.
        if (timeFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter
                    .ITEM_TYPE.SETTING_LINK, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (humidityFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.humidity_icon, getResources().getString(R.string.TextItemHumidity),() -> HumidityModeClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.humidity_icon, getResources().getString(R.string.TextItemHumidity),() -> HumidityModeClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));
        }

        if (constantFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.constantspeed_icon, getResources().getString(R.string.TextItemConstSpeed),() -> ConstantSpeedModeClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.constantspeed_icon, getResources().getString(R.string.TextItemConstSpeed),() -> ConstantSpeedModeClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));
        }

        if (presenceFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.light_icon, getResources().getString(R.string.TextItemLightSens),() -> LightSensorClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.light_icon, getResources().getString(R.string.TextItemLightSens),() -> LightSensorClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (airQualityFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.airqualitysensor, getResources().getString(R.string.LabelAirQuality),() -> AirQualityViewClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.airqualitysensor, getResources().getString(R.string.LabelAirQuality),() -> AirQualityViewClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (airingFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.airing_icon, getResources().getString(R.string.LabelAiring),() -> AiringClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.airing_icon, getResources().getString(R.string.LabelAiring),() -> AiringClick(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (pauseFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.pause_icon, getResources().getString(R.string.TextModePause),() -> Pause(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.pause_icon, getResources().getString(R.string.TextModePause),() -> Pause(),
                    true, basicVentilationFanSpeed,
                    humidityFanSpeed, sensedPresenceFanSpeed, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        // The unit is handed to the new adapter before it is attached, so the first draw already
        // uses it.
        mAdapter = new SkyModeRecyclerViewAdapter(mContext, mDataSet);

        mAdapter.updateUnit(unit);

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Runs on the main thread on each SkyModeActiveEvent, because the rebuild replaces the
     * RecyclerView's adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkyModeActiveEvent event){
        updateActiveRow();
}

    /**
     * Rereads all seven device flags and rebuilds the list with zero fan speeds, in the same order
     * as setup. Then it attaches a new adapter, so the screen reflects the flags without a new
     * header.
     */
    public void updateActiveRow(){

        final boolean timeFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), Byte.class).byteValue()
                != 0;

        final boolean humidityFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), Byte.class).byteValue() != 0;

        final boolean constantFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), Byte.class).byteValue()
                != 0;

        final boolean presenceFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), Byte.class).byteValue() != 0;

        final boolean airQualityFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), Byte.class).byteValue()!=0;

        final boolean airingFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), Byte.class).byteValue()!=0;



        final boolean pauseFunctionIsActive = ACDeviceConnectionManager.getInstance().getDevice()
                .getParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), Byte.class).byteValue() != 0;

        // The list is replaced, not edited in place. Code that indexes mDataSet afterwards sees
        // the rebuilt rows.
        mDataSet = new ArrayList<>();

        if (timeFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter
                    .ITEM_TYPE.SETTING_LINK, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE
                    .SETTING_LINK_WITH_ALPHA, R.drawable.timer_icon, getResources().getString(R.string
                    .TextItemTimer), () -> TimerModeClick(), true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (humidityFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.humidity_icon, getResources().getString(R.string.TextItemHumidity),() -> HumidityModeClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.humidity_icon, getResources().getString(R.string.TextItemHumidity),() -> HumidityModeClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));
        }

        if (constantFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.constantspeed_icon, getResources().getString(R.string.TextItemConstSpeed),() -> ConstantSpeedModeClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.constantspeed_icon, getResources().getString(R.string.TextItemConstSpeed),() -> ConstantSpeedModeClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));
        }

        if (presenceFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.light_icon, getResources().getString(R.string.TextItemLightSens),() -> LightSensorClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.light_icon, getResources().getString(R.string.TextItemLightSens),() -> LightSensorClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (airQualityFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.airqualitysensor, getResources().getString(R.string.LabelAirQuality),() -> AirQualityViewClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.airqualitysensor, getResources().getString(R.string.LabelAirQuality),() -> AirQualityViewClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (airingFunctionIsActive) {

            SkyModeRecyclerViewAdapter.Item addcheck;
            mDataSet.add(addcheck = new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.airing_icon, getResources().getString(R.string.LabelAiring),() -> AiringClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            SkyModeRecyclerViewAdapter.Item addcheck1;
            mDataSet.add(addcheck1 = new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.airing_icon, getResources().getString(R.string.LabelAiring),() -> AiringClick(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        if (pauseFunctionIsActive) {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK,
                    R.drawable.pause_icon, getResources().getString(R.string.TextModePause),() -> Pause(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }else {

            mDataSet.add(new SkyModeRecyclerViewAdapter.Item(SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA,
                    R.drawable.pause_icon, getResources().getString(R.string.TextModePause),() -> Pause(),
                    true, 0,
                    0, 0, 0, 0, 0,
                    mSensorSwitchChangeListener, null, null, null));

        }

        // Attaching the new adapter makes the RecyclerView redraw every row from the rebuilt list.
        mAdapter = new SkyModeRecyclerViewAdapter(mContext, mDataSet);

            mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Needs an adapter from setup, setup2 or updateActiveRow. The list scrolls to the top first,
     * so the swapped rows are seen from their start.
     */
    public void updateSensorSwitch(boolean sensorActive) {
        mRecyclerView.scrollToPosition(0);

        // On shows the full row list and off shows mDataSetSensorsDisabled. Both lists go through
        // the same adapter.
        if (sensorActive) {
            mAdapter.updateDataSet(mDataSet);
        } else {
            mAdapter.updateDataSet(mDataSetSensorsDisabled);
        }
    }

    private void BasicVentilationClick(boolean sensorActive) {

        if (sensorActive) {
            EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE
                    .BASIC_VENTILATION));
        } else {
            EventBus.getDefault().post(new FanSpeedItemClicked(FanSpeedView.SENSOR_TYPE
                    .BASIC_VENTILATION_SENSOR_OFF));
        }

    }

    /**
     * Each row click only posts an event, and the subscribers decide what opens. Timer clicks
     * always carry SkyTimerView's BASIC_VENTILATION_SENSOR_OFF type.
     */
    private void TimerModeClick(){

        EventBus.getDefault().post(new SkyTimerItemClicked(SkyTimerView.SENSOR_TYPE
                .BASIC_VENTILATION_SENSOR_OFF));

    }

    private void HumidityModeClick(){

        EventBus.getDefault().post(new SkyHumidityItemClicked());

    }

    private void ConstantSpeedModeClick(){

        EventBus.getDefault().post(new SkyConstantSpeedItemClicked());

    }

    private void LightSensorClick(){

        EventBus.getDefault().post(new SkyLightQualityItemClicked());
    }

    private void AirQualityViewClick(){

        EventBus.getDefault().post(new SkyAirQualityItemClicked());

    }

    private void AiringClick(){

        EventBus.getDefault().post(new SkyAiringItemClicked());
    }

    /**
     * The pause row posts SkyPauseItemClicked. It does not touch the header pause toggle or its
     * countdown.
     */
    private void Pause(){
        EventBus.getDefault().post(new SkyPauseItemClicked());
    }


    /**
     * Forwards the unit to the current adapter, so setup, setup2 or updateActiveRow must have
     * created one first.
     */
    public void setupUnit(int unit) {
        mAdapter.updateUnit(unit);

    }

    /**
     * Passed to every row. A switch change first swaps the visible list through updateSensorSwitch
     * and then tells subscribers through SensorCheckedEvent.
     */
    private final CompoundButton.OnCheckedChangeListener mSensorSwitchChangeListener = (buttonView,
                                                                                        isChecked) -> {
        updateSensorSwitch(isChecked);
        EventBus.getDefault().post(new SensorCheckedEvent(isChecked));
    };


    /**
     * Start the boost animation for 10 minutes
     */
    public void startBoostAnimation() {

        // Example: BOOST_TIME starts the ring at 360 and shows "10:00".
        startBoostAnimationFrom(BOOST_TIME);
    }

    /**
     * The starting angle and time are drawn before the timer's first tick, and then the frame is
     * scaled up, so the countdown appears already filled in.
     */
    private void startBoostAnimationFrom(long timeInMillis) {

        System.out.println("The boost function is called");
        setCircularCountDownViewAngle(timeInMillis);
        setBoostTime(timeInMillis);
        boostAnimationScaleUp();
        // Ticks every 100 ms so the ring moves smoothly. A timer that is already running is
        // cancelled before the new one replaces the field reference.
        if (mBoostCountDownTimer != null) {
            mBoostCountDownTimer.cancel();
        }
        mBoostCountDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick moves the ring and rewrites mm:ss. One 100 ms step lowers the angle by
                // 0.06.
                setCircularCountDownViewAngle(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // At zero, countDownFinish resets the ring and label, unchecks the toggle and
                // hides the frame.
                countDownFinish();
            }
        };
        mBoostCountDownTimer.start();
    }

    /**
     * Abort the boost animation
     */
    public void abortBoostAnimation() {
        // The shrink is skipped if the frame is already hidden, but the timer is cancelled and the
        // label restored either way. The toggle is left as it is; unCheckBoostButton unchecks it
        // separately.
        boostAnimationScaleDown();
        if (mBoostCountDownTimer != null) {
            mBoostCountDownTimer.cancel();
        }
        mBoostTimeTextView.setText(getResources().getString(R.string.TextModeBoost));
    }

    /**
     * Unchecking fires the toggle's listener, which posts BoostEvent(false) if the toggle was
     * checked.
     */
    public void unCheckBoostButton() {
        mBoostToggleButton.setChecked(false);
    }

    /**
     * Start the pause animation for the stored pause time in minutes
     */
    public void startPauseAnimation() {

        // MILLISECONDS_IN_MINUTE is long, so the product is long. For example, a stored 30 gives
        // 1,800,000 ms, shown as "0:30".
        startPauseAnimationFrom(MILLISECONDS_IN_MINUTE * SharedPreferencesManager.getInstance().getPauseValue());
    }

    private void startPauseAnimationFrom(long millis) {

        System.out.println("The pause function is called");

        // Boost and pause share the frame and ring, so the boost timer is cancelled first.
        // Otherwise its ticks would keep redrawing the ring and the boost time under the pause.
        abortBoostAnimation();

        // Sets the first angle and the h:mm text before any tick. This is the only place a pause
        // sets the ring angle.
        setCircularPauseCountDownViewAngle(millis);

        pauseAnimationScaleUp();

        // Ticks once a second, because the pause text shows only hours and minutes and a finer
        // tick would not change it. A running pause timer is cancelled before it is replaced.
        if (mPauseCountDownTimer != null) {
            mPauseCountDownTimer.cancel();
        }
        mPauseCountDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause ticks update only the h:mm text, so the ring stays at its starting angle
                // until the pause ends.
                setPauseTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // At zero, countPauseDownFinish resets the display, unlocks boost and unchecks the
                // pause toggle.
                countPauseDownFinish();
            }
        };
        mPauseCountDownTimer.start();

    }

    /**
     * Abort the pause animation
     */
    public void abortPauseAnimation() {
        // The shrink is skipped if the frame is already hidden. The timer is cancelled and the
        // label restored, while the toggle and boost clickability are left as they are.
        pauseAnimationScaleDown();
        if (mPauseCountDownTimer != null) {
            mPauseCountDownTimer.cancel();

        }
        mPauseTimeTextView.setText(getResources().getString(R.string.TextModePause));
    }

    /**
     * Unchecking fires the pause listener if the toggle was checked. That posts PauseEvent(false),
     * unlocks boost and calls checkBoostIsActive.
     */
    public void unCheckPauseButton(){
        mPauseToggleButton.setChecked(false);
    }

    private void setCircularCountDownViewAngle(long millis) {
        // The angle is 0.0006 per millisecond: 600,000 ms gives 360, 300,000 gives 180 and 100
        // gives 0.06.
        mCircularCountDownView.setAngle(0.0006f * millis);
        setBoostTime(millis);
    }

    private void setCircularPauseCountDownViewAngle(long millis) {
        // Same scale as the boost ring, so a 60-minute pause of 3,600,000 ms starts at an angle of
        // 2,160.
        mCircularCountDownView.setAngle(0.0006f * millis);
        setPauseTime(millis);
    }


    /**
     * Runs when the boost timer reaches zero. Unchecking the toggle fires its listener, which
     * posts BoostEvent(false).
     */
    private void countDownFinish() {
        mCircularCountDownView.setAngle(0);
        mBoostTimeTextView.setText(getResources().getString(R.string.TextModeBoost));
        mBoostToggleButton.setChecked(false);
        boostAnimationScaleDown();
    }

    /**
     * Boost is unlocked before the pause toggle is unchecked. The uncheck fires the pause
     * listener, which posts PauseEvent(false). The final checkBoostIsActive brings back a boost
     * the device still flags.
     */
    private void countPauseDownFinish() {
        mCircularCountDownView.setAngle(0);
        mPauseTimeTextView.setText(getResources().getString(R.string.TextModePause));
        mBoostToggleButton.setClickable(true);
        mPauseToggleButton.setChecked(false);
        pauseAnimationScaleDown();
        checkBoostIsActive();
    }

    public void setCurrentTrigger(int trigger, int speed) {
        // mCurrentTriggerText is null until setupHeader has run. The image is assigned in the same
        // call, so this check covers both views. Unlike checkCurrentFanSpeed, trigger is used as
        // given, without masking to the low four bits.
        if (mCurrentTriggerText != null) {
            switch (trigger) {
                case 11:
                    mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                    break;
                case 0:
                    //constant mode
                    mCurrentTriggerImage.setImageResource(R.drawable.constantspeed_icon);
                    break;
                case 1:
                    //humidity mode
                    mCurrentTriggerImage.setImageResource(R.drawable.humidity_icon);
                    break;
                case 2:
                    //light sensor
                    mCurrentTriggerImage.setImageResource(R.drawable.light_icon);
                    break;
                case 3:
                    //timer
                    mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                    break;
                case 7:
                    //boost
                    mCurrentTriggerImage.setImageResource(R.drawable.boost_icon);
                    break;
                case 6:
                    //pause
                    mCurrentTriggerImage.setImageResource(R.drawable.pause_icon);
                    break;
                case 5:
                    //airing
                    mCurrentTriggerImage.setImageResource(R.drawable.airing_icon);
                    break;
                case 4:
                    mCurrentTriggerImage.setImageResource(R.drawable.airqualitysensor);
                    break;
                default:
                    mCurrentTriggerImage.setImageResource(R.drawable.timer_icon);
                    break;
            }

            // Example: trigger 1 with speed 850 shows the humidity icon and " 850RPM".
            mCurrentTriggerText.setText(" " + speed + "RPM");
        }
    }

    public void updateCurrentTrigger(){
    }


    /**
     * In the order setup builds, index 1 is the humidity row and index 2 the constant speed row.
     * So this sets the humidity row's fan speed and gives the constant speed row the
     * SETTING_LINK_WITH_ALPHA type. The same index is updated in the sensors-disabled list.
     */
    public void basicVentilationFanSpeedChanged(int fanSpeed) {

        mDataSet.get(1).fanSpeed = fanSpeed;
        mDataSet.get(2).type = SkyModeRecyclerViewAdapter.ITEM_TYPE.SETTING_LINK_WITH_ALPHA;
        mDataSetSensorsDisabled.get(1).fanSpeed = fanSpeed;

        // Asks the adapter to redraw every row, so the changed speed and type appear.
        mAdapter.notifyDataSetChanged();
    }

    public void sensedPresenceFanSpeedChanged(int fanSpeed) {

        // Index 2 is the constant speed row in the order setup builds. The sensors-disabled list
        // gets the same speed at the same index.
        mDataSet.get(2).fanSpeed = fanSpeed;
        mDataSetSensorsDisabled.get(2).fanSpeed = fanSpeed;

        mAdapter.notifyDataSetChanged();
    }

    public void sensedHumidityFanSpeedChanged(int fanSpeed) {

        // Index 3 is the light row in the order setup builds. The same index is updated in both
        // lists before every row is redrawn.
        mDataSet.get(3).fanSpeed = fanSpeed;
        mDataSetSensorsDisabled.get(3).fanSpeed = fanSpeed;

        mAdapter.notifyDataSetChanged();
    }
}
