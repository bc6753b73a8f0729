/*
 * Home screen that shows a device's fan state, selected fan mode and RPM, and sends fan mode
 * changes through the presenter. A read starts in readDeviceViewHeader, and its result arrives as
 * an EventBus event. The event's handler fills the views from the presenter's zone or device item
 * and then restarts a 30-second Timer, which repeats the read without a dialog. Subscriptions and
 * the timer exist only between onResume and onPause, and onResume restarts the timer once a first
 * reading has set mIsTimerActive. The four mode buttons share one toggle flag, boost_enable, so a
 * click either selects a mode or cancels it, and option-list taps arrive as OpenOptionEvent and
 * open the matching settings screen.
 */
package com.component.mev.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.event.DeviceReadingCompleteEvent;
import com.component.mev.event.OpenOptionEvent;
import com.component.mev.event.ShowSettingsEvent;
import com.component.mev.event.ZoneViewReadingCompleteEvent;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.models.MevZoneItem;
import com.component.mev.presenter.MevHomeScreenPresenter;
import com.component.mev.utils.Utils;
import com.component.mev.view.OptionSelectView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The Nucleus annotation has the presenter factory create a MevHomeScreenPresenter, which the
 * methods below reach through getPresenter().
 */
@RequiresPresenter(MevHomeScreenPresenter.class)
public class MevHomeScreenActivity extends BaseActivity<MevHomeScreenPresenter> {

    /**
     * Positions in the option list; the fill methods add the four labels in this same order, 0 to
     * 3, and openOption switches on these values.
     */
    private static final int OPTION_FAN_SPEED = 0;
    private static final int OPTION_CO2 = 1;
    private static final int OPTION_HUMIDITY = 2;
    private static final int OPTION_ADVANCE_SETTINGS = 3;


    /**
     * Fan speed codes compared against getFanSpeed() of a zone or device item; any other code
     * leaves the button highlight as it was.
     */
    private static final int FAN_MODE_LOW = 1;
    private static final int FAN_MODE_NORMAL = 2;
    private static final int FAN_MODE_BOOST = 3;
    private static final int FAN_MODE_PURGE = 4;

    /**
     * Mode passed to the presenter on button clicks, separate from the numeric codes read back
     * from the device.
     */
    public enum FanMode {
        LOW,
        NORMAL,
        BOOST,
        PURGE
    }

    @BindView(R.id.option_select_view)
    protected OptionSelectView mOptionSelectView;

    @BindView(R.id.low)
    protected TextView mLowBtn;

    @BindView(R.id.normal)
    protected TextView mNormalBtn;

    @BindView(R.id.boost)
    protected TextView mBoostBtn;

    @BindView(R.id.purge)
    protected TextView mPurgeBtn;

    @BindView(R.id.rpm)
    protected TextView mRpmValue;


    /**
     * Replaced by rescheduleTimer on every restart.
     */
    private Timer mTimer;
    /**
     * Assigned only when a read shows a dialog and never set back to null, so once the first
     * dialog exists it stays non-null even after dismiss.
     */
    private DialogFragment mProgressDialog;
    private Context mContext;
    private MyTimerTask mMyTimerTask;
    /**
     * Last status code stored by fillMasterZoneInfo and handed to the warning screen; it stays 0
     * until a zone reading has arrived, because device readings do not set it.
     */
    private int mDeviceStatus;



    @BindView(R.id.fanstatusImg)
    protected ImageView fanstatus;


    /**
     * Set to true by the first reading that fills the screen; after that onResume restarts polling
     * instead of issuing a one-off read, and it is never set back to false.
     */
    private boolean mIsTimerActive = false;



    public MevHomeScreenActivity() {
        super(R.layout.mev_home_screen_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().isRegistered(this);
        // Fills the @BindView fields and wires the @OnClick handlers; every view access below
        // depends on this having run.
        ButterKnife.bind(this);

        mToolbar.setTitle(getString(R.string.app_name));
        mToolbar.setTitleTextColor(Color.WHITE);

        setupSettings();

        // Starts the first read 500 ms after onResume (held back while paused), with a progress
        // dialog. The result comes back through the EventBus subscribers below, which are
        // registered only between onResume and onPause.
        readOnceResumed(() -> readDeviceViewHeader(true));
    }

    /**
     * Starts a read with a progress dialog, the same kind of read as the first one from onCreate.
     */
    public void timeUpdateCompleted() {
        readDeviceViewHeader(true);
    }

    /**
     * Shows a new progress dialog only when asked, then asks the presenter to read zone info; the
     * timer passes false so polling runs silently. Each call with true replaces mProgressDialog
     * with a new instance.
     */
    public void readDeviceViewHeader(boolean showProgressDialog) {
        if(showProgressDialog) {
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        getPresenter().readZoneInfo(this);
    }

    @Override
    protected void onResume() {
        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // After the first reading, polling resumes with a full 30-second wait before the next
        // read.
        if(mIsTimerActive) {
            rescheduleTimer();
        } else if(mProgressDialog != null) {
            // The first read's result may have arrived while paused, so read again.
            getPresenter().readZoneInfo(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Events posted while paused are not delivered to this activity, which is why onResume may
        // need to read again.
        EventBus.getDefault().unregister(this);
        // A cancelled Timer cannot be restarted, so rescheduleTimer builds a new one on the next
        // resume.
        if( mTimer != null)
            mTimer.cancel();
        super.onPause();
    }

    /**
     * Dismisses the dialog left from the read, then fills the screen from the device item the
     * presenter holds.
     */
    @Subscribe
    public void onDeviceReadingCompleted(DeviceReadingCompleteEvent event) {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        fillMasterDeviceInfo(getPresenter().getDeviceItem());
    }

    /**
     * Zone counterpart of onDeviceReadingCompleted; the method is named after its event class.
     */
    @Subscribe
    public void ZoneViewReadingCompleteEvent(ZoneViewReadingCompleteEvent event) {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        fillMasterZoneInfo(getPresenter().getZoneItem());

        // Send the current timestamp to the device shortly after the zone info has been read
        new Handler().postDelayed(() -> getPresenter().setTimestamp(), 200);
    }

    /**
     * Updates the option list, status icon, selected mode and RPM text from a zone reading, then
     * restarts polling.
     */
    public void fillMasterZoneInfo(MevZoneItem mevZoneItem) {
        mDeviceStatus = mevZoneItem.getDeviceStatus();
        ArrayList<String> optionString = new ArrayList<String>() {{
            add(MevHomeScreenActivity.this.getString(R.string.TxtMevFanSpeed));
            add(MevHomeScreenActivity.this.getString(R.string.TxtMevC02));
            add(MevHomeScreenActivity.this.getString(R.string.TxtMevHumidity));
            add(MevHomeScreenActivity.this.getString(R.string.TxtMevAdvanceSettings));
        }};
        mOptionSelectView.updateOptionsListForZone(optionString, Arrays.asList(getResources().getStringArray(R.array.option_view_icon_path_array)), mevZoneItem);
        //FanState
        int fstate = mevZoneItem.getFanState();
        Utils.IsNightMode(this);
            // Picks the status icon from the fan state. 0x04 falls through to default and shows
            // the plain fan icon, like any unknown value. State 0x02 also sets boost_enable to 1,
            // so the next mode button click cancels instead of selecting.
            switch (fstate) {
                case 0x00://Alarm
                    fanstatus.setImageResource(R.drawable.ic_zirconia_alarm);
                    break;
                case 0x01:
                    fanstatus.setImageResource(R.drawable.ic_mev_silent_hours);
                    break;
                case 0x02:
                    boost_enable = 1;
                    fanstatus.setImageResource(R.drawable.ic_mev_user_override);
                    break;
                case 0x03:
                    fanstatus.setImageResource(R.drawable.ic_mev_ls);
                    break;
                case 0x04:

                default:
                    fanstatus.setImageResource(R.drawable.ic_mev_fan);
                    break;

            }


        int fanSpeed = mevZoneItem.getFanSpeed();
        // For example, a fan speed of 3 highlights Boost and clears the other three; 0 or 5
        // matches no case and keeps the previous highlight.
        switch (fanSpeed) {
            case FAN_MODE_LOW:
                enableLowBtn();
                break;
            case FAN_MODE_NORMAL:
                enableNormalBtn();
                break;
            case FAN_MODE_BOOST:
                enableBoostBtn();
                break;
            case FAN_MODE_PURGE:
                enablePurgeBtn();
                break;
            default:
                break;
        }
        String rpmValue = String.valueOf(mevZoneItem.getFanSpeedRPM());
        System.out.println(rpmValue);
        // An RPM of 1200 shows as "1200 RPM"; here the suffix is fixed text, unlike the string
        // resource used for device readings.
        mRpmValue.setText(rpmValue + " RPM");
        System.out.println(mevZoneItem.getTemperatureValue());
        System.out.println(mevZoneItem.getHumidityValue());

        // Each reading restarts the 30-second countdown, so the next poll comes 30 seconds after
        // the latest reading rather than on a fixed schedule.
        mIsTimerActive = true;
        rescheduleTimer();
    }

        /**
         * Device counterpart of fillMasterZoneInfo; unlike the zone version, it does not store a
         * device status, and it tints the status icon.
         */
        public void fillMasterDeviceInfo ( MevDeviceItem mevDeviceItem){

            ArrayList<String> optionString = new ArrayList<String>() {{
                add(MevHomeScreenActivity.this.getString(R.string.TxtMevFanSpeed));
                add(MevHomeScreenActivity.this.getString(R.string.TxtMevC02));
                add(MevHomeScreenActivity.this.getString(R.string.TxtMevHumidity));
                add(MevHomeScreenActivity.this.getString(R.string.TxtMevAdvanceSettings));
            }};
            mOptionSelectView.updateOptionsList(optionString, Arrays.asList(getResources().getStringArray(R.array.option_view_icon_path_array)), mevDeviceItem);
            //FanState
            int fstate = mevDeviceItem.getFanState();
            Utils.IsNightMode(this);
                // Same icon choice as for zones, including the 0x02 case that sets boost_enable.
                switch (fstate) {
                    case 0x00://Alarm
                        fanstatus.setImageResource(R.drawable.ic_zirconia_alarm);
                        break;
                    case 0x01:
                        fanstatus.setImageResource(R.drawable.ic_mev_silent_hours);
                        break;
                    case 0x02:
                        boost_enable = 1;
                        fanstatus.setImageResource(R.drawable.ic_mev_user_override);
                        break;
                    case 0x03:
                        fanstatus.setImageResource(R.drawable.ic_mev_ls);
                        break;
                    case 0x04:

                    default:
                        fanstatus.setImageResource(R.drawable.ic_mev_fan);
                        break;

                }


            // SRC_ATOP recolours the icon's visible pixels with primary_image_bg while keeping its
            // shape. The filter stays on the view, so icons set by later zone readings are drawn
            // tinted too.
            fanstatus.setColorFilter(getResources().getColor(R.color.primary_image_bg), android.graphics.PorterDuff.Mode.SRC_ATOP);
            int fanSpeed = mevDeviceItem.getFanSpeed();
            switch (fanSpeed) {
                case FAN_MODE_LOW:
                    enableLowBtn();
                    break;
                case FAN_MODE_NORMAL:
                    enableNormalBtn();
                    break;
                case FAN_MODE_BOOST:
                    enableBoostBtn();
                    break;
                case FAN_MODE_PURGE:
                    enablePurgeBtn();
                    break;
                default:
                    break;
            }
            // Uses the default locale for the number and the localized unit string, so 1200
            // becomes "1200", a space, then the unit text.
            mRpmValue.setText(String.format(Locale.getDefault(), "%d %s", mevDeviceItem.getFanSpeedRPM(), getString(R.string.TxtMevRPM)));
            System.out.println("mev item list final " + mevDeviceItem.getFwVersion());
            System.out.println(mevDeviceItem.getTemperatureValue());
            System.out.println(mevDeviceItem.getHumidityValue());

            mIsTimerActive = true;
            rescheduleTimer();
        }

        /**
         * Cancels any running timer and creates a new one that runs MyTimerTask first after 30000
         * ms and then every 30000 ms. A fresh Timer is required because a cancelled one rejects
         * new tasks.
         */
        private void rescheduleTimer () {
            if (mTimer != null)
                mTimer.cancel();
            mTimer = new Timer();
            mMyTimerTask = new MyTimerTask();
            mTimer.schedule(mMyTimerTask, 30000, 30000);
        }

        /**
         * Runs on the Timer's own background thread, so it posts the silent read to the main
         * thread, where the presenter call and any views are handled.
         */
        class MyTimerTask extends TimerTask{
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readDeviceViewHeader(false);
                    }
                });
            }
        };


        /**
         * Opens the warning screen with the last stored device status as the "DeviceStatus" extra.
         */
        @Subscribe
        public void showSettings (ShowSettingsEvent event){
            Intent intent = new Intent(this, MevWarningActivity.class);
            intent.putExtra("DeviceStatus", mDeviceStatus);
            startActivity(intent);
        }

        /**
         * Positions 0 to 3 open their screens; any other position does nothing. CO2 and humidity
         * share one threshold screen and are told apart by the "screenType" extra, which travels
         * as a Serializable enum.
         */
        @Subscribe
        public void openOption (OpenOptionEvent event){
            int position = event.getPosition();


            switch (position) {
                case OPTION_FAN_SPEED:
                    Intent fanSettingsIntent = new Intent(this, FanSpeedSettingsActivity.class);
                    startActivity(fanSettingsIntent);
                    break;


                case OPTION_CO2:
                    Intent co2ThresHoldIntent = new Intent(this, MevThresholdSettingsActivity.class);
                    co2ThresHoldIntent.putExtra("screenType", ScreenType.CO2);
                    startActivity(co2ThresHoldIntent);
                    break;

                case OPTION_HUMIDITY:
                    Intent humidityThresHoldIntent = new Intent(this, MevThresholdSettingsActivity.class);
                    humidityThresHoldIntent.putExtra("screenType", ScreenType.HUMIDITY);
                    startActivity(humidityThresHoldIntent);
                    break;

                case OPTION_ADVANCE_SETTINGS:
                    Intent advanceSettingsIntent = new Intent(this, MevSettingsActivity.class);
                    Intent options = advanceSettingsIntent;
                    startActivity(options);
                    break;
            }


        }

        /**
         * Shared toggle for all four mode buttons. 1 means a mode is active, set either by a click
         * or by fan state 0x02, so any further click cancels it; 0 means the next click selects.
         */
        int boost_enable = 0;

        /**
         * With the toggle at 0, Low is highlighted and sent as the new mode. With it at 1, every
         * button is cleared and a cancel is sent, whichever mode was active.
         */
        @OnClick(R.id.low)
        public void onLowBtnClick () {
            if(boost_enable == 1)
            {
                        disableBtn();
                    boost_enable = 0;
                    getPresenter().updateFanCancelMode(FanMode.LOW);
            }
            else {
                    boost_enable = 1;
                    enableLowBtn();
                    getPresenter().updateFanMode(FanMode.LOW);
            }
        }

        /**
         * Clears the highlight on all four buttons and gives them white text, the unselected look.
         */
        private void disableBtn () {
            mLowBtn.setActivated(false);
            mNormalBtn.setActivated(false);
            mBoostBtn.setActivated(false);
            mPurgeBtn.setActivated(false);

            mLowBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mNormalBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mBoostBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mPurgeBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            }

        /**
         * Highlights Low with black text and resets the other three, so at most one button looks
         * selected.
         */
        private void enableLowBtn () {
            mLowBtn.setActivated(true);
            mNormalBtn.setActivated(false);
            mBoostBtn.setActivated(false);
            mPurgeBtn.setActivated(false);

            mLowBtn.setTextColor(android.graphics.Color.parseColor("#000000"));
            mNormalBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mBoostBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mPurgeBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
        }

        /**
         * Same toggle as onLowBtnClick; its cancel call also passes FanMode.LOW.
         */
        @OnClick(R.id.normal)
        public void onNormalBtnClick () {
            if(boost_enable == 1)
            {
                        disableBtn();
                    boost_enable = 0;
                    getPresenter().updateFanCancelMode(FanMode.LOW);

            }
            else {
                    boost_enable = 1;
                    enableNormalBtn();
                    getPresenter().updateFanMode(FanMode.NORMAL);

            }
        }
        /**
         * Same pattern as enableLowBtn, with Normal as the selected button.
         */
        private void enableNormalBtn () {
            mLowBtn.setActivated(false);
            mNormalBtn.setActivated(true);
            mBoostBtn.setActivated(false);
            mPurgeBtn.setActivated(false);

            mLowBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mNormalBtn.setTextColor(android.graphics.Color.parseColor("#000000"));
            mBoostBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mPurgeBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
        }

        /**
         * Same toggle as onLowBtnClick for Boost; the cancel call passes FanMode.LOW here as well.
         */
        @OnClick(R.id.boost)
        public void onBootBtnClick () {
            if(boost_enable == 1)
            {
                disableBtn();
                boost_enable = 0;
                getPresenter().updateFanCancelMode(FanMode.LOW);

            }
            else {
                boost_enable = 1;
                enableBoostBtn();
                getPresenter().updateFanMode(FanMode.BOOST);

            }
        }

        /**
         * Same pattern as enableLowBtn, with Boost as the selected button.
         */
        private void enableBoostBtn () {
            mLowBtn.setActivated(false);
            mNormalBtn.setActivated(false);
            mBoostBtn.setActivated(true);
            mPurgeBtn.setActivated(false);

            mLowBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mNormalBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mBoostBtn.setTextColor(android.graphics.Color.parseColor("#000000"));
            mPurgeBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
        }

        /**
         * Same toggle as onLowBtnClick for Purge; the cancel call passes FanMode.LOW here as well.
         */
        @OnClick(R.id.purge)
        public void onPurgeBtnClick () {
            if(boost_enable == 1)
            {
                disableBtn();
                boost_enable = 0;
                getPresenter().updateFanCancelMode(FanMode.LOW);

            }
            else {
                boost_enable = 1;
                enablePurgeBtn();
                getPresenter().updateFanMode(FanMode.PURGE);

            }
        }

        /**
         * Same pattern as enableLowBtn, with Purge as the selected button.
         */
        private void enablePurgeBtn () {
            mLowBtn.setActivated(false);
            mNormalBtn.setActivated(false);
            mBoostBtn.setActivated(false);
            mPurgeBtn.setActivated(true);

            mLowBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mNormalBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mBoostBtn.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            mPurgeBtn.setTextColor(android.graphics.Color.parseColor("#000000"));
        }

    }
