/*
 * Shows one ventilation zone's readings, profile, ventilation mode and play/pause/boost timer, and
 * turns the user's taps into EventBus events and local storage writes. The zone is loaded from
 * ZirconiaDatabaseStorage by the intent's "position" index, and initZoneView draws it.
 * initZoneView runs again whenever the stored item changes (a vent-mode update event or a cancel).
 * Clicks post BoostEvent, PauseEvent, CancelEvent or UpdateVentilationProfileEvent. The
 * boost/pause flags and the single CountDownTimer are shared by the click handlers, initZoneView
 * and the timer's finish callback. Events are received only between onResume and onPause.
 */
package com.component.zirconia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.event.BoostEvent;
import com.component.zirconia.event.CancelEvent;
import com.component.zirconia.event.ClickProfileEvent;
import com.component.zirconia.event.PauseEvent;
import com.component.mev.event.ShowSettingsEvent;
import com.component.zirconia.event.UpdateVentModeEvent;
import com.component.zirconia.event.UpdateVentilationProfileEvent;
import com.component.zirconia.fragments.BottomSheetFragment;
import com.component.zirconia.fragments.SelectVentModeFragment;
import com.component.zirconia.models.ZoneItem;
import com.component.zirconia.presenter.ZoneDetailsPresenter;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.TimerView;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.listeners.GenericCallbackWithString;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen for one zone; nucleus creates a ZoneDetailsPresenter for it, reached through
 * getPresenter() for zone renaming and vent-mode cancel. The boost and pause toggles are never
 * both true: every path that sets one clears the other, and the timer's finish and the fill click
 * clear both.
 */
@RequiresPresenter(ZoneDetailsPresenter.class)
public class ZoneDetailsActivity extends BaseActivity<ZoneDetailsPresenter> implements GenericCallbackWithString {

    @BindView(R.id.temp_image)
    protected ImageView mTempImage;

    @BindView(R.id.humidity_image)
    protected ImageView mHumidityImage;

    @BindView(R.id.co2_image)
    protected ImageView mCO2Image;

    /**
     * Despite its name, this holds the CO2 quality face icon chosen in initZoneView, not a number.
     */
    @BindView(R.id.co2_value)
    protected ImageView mCO2Value;

    @BindView(R.id.temperature_value)
    protected TextView mTemperatureValue;

    @BindView(R.id.fan_speed_layout)
    protected LinearLayout mFanSpeedLayout;

    @BindView(R.id.humidity_value)
    protected TextView mHumidityValue;

    @BindView(R.id.fan_speed_title)
    protected TextView mFanSpeedTitle;

    @BindView(R.id.mode_layout)
    protected LinearLayout mModeLayout;

    @BindView(R.id.mode_icon)
    protected ImageView mModeIcon;

    @BindView(R.id.mode_title)
    protected TextView mModeTitle;

    @BindView(R.id.play_view)
    protected ImageView mPlayView;

    @BindView(R.id.fill_layout)
    protected LinearLayout mFillLayout;

    @BindView(R.id.boost_layout)
    protected LinearLayout mBoostLayout;

    @BindView(R.id.boost_view)
    protected ImageView mBoostView;

    @BindView(R.id.pause_layout)
    protected LinearLayout mPauseLayout;

    @BindView(R.id.pause_view)
    protected ImageView mPauseView;

    @BindView(R.id.timer_view)
    protected TimerView mTimerView;

    @BindView(R.id.timer_layout)
    protected RelativeLayout mTimerLayout;

    @BindView(R.id.timer_value)
    protected TextView mTimerValue;

    @BindView(R.id.vent_mode_image)
    protected ImageView mVentModeImage;

    @BindView(R.id.vent_mode_title)
    protected TextView mVentModeTitle;

    /**
     * Profile labels filled by initZoneView; indexes 0 to 9 follow the bottom-sheet order that
     * openProfile uses to look up the chosen label.
     */
    ArrayList<String> mProfileArray = new ArrayList<>();

    ZoneItem mZoneItem;
    /**
     * Index of the zone in local storage, taken from the "position" intent extra (0 if absent);
     * used for both reading and writing the zone.
     */
    private int mPosition;
    /**
     * Kept so openProfile can dismiss the sheet once a profile event arrives; it is null when no
     * sheet is open.
     */
    BottomSheetFragment mBottomSheetFragment;

    /**
     * Local boost toggle; onBoostClick flips it, and it decides whether the next boost tap starts
     * or stops the countdown.
     */
    boolean isBoostActive;
    boolean isPauseActive;
    /**
     * The only live countdown; startTimer cancels any previous one before replacing it.
     */
    CountDownTimer mCountDownTimer;
    private static final String CELSIUS_SYMBOL = "°C";
    private static final int TIMER_LENGTH = 3600000; // an hour
    /**
     * Whether the zone reports an FCU; without one, the play, pause, boost, fan speed and
     * vent-mode controls are disabled.
     */
    boolean isFCUPresent;

    /**
     * Hands the layout id to BaseActivity, which inflates it.
     */
    public ZoneDetailsActivity() {
        super(R.layout.zone_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // ButterKnife must bind before anything touches the views, and mPosition must be set
        // before initZoneView reads storage.
        super.onCreate(savedInstance);
        ButterKnife.bind(this);
        mPosition = getIntent().getIntExtra("position", 0);
        setupSettings();
        // The timer row starts hidden; initZoneView shows it again only when the stored zone has
        // an active timer.
        mTimerLayout.setVisibility(View.GONE);
        initZoneView();
    }

    @Override
    protected void onResume() {
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second onResume that had no onPause between.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    protected void onPause() {

        // Pairs with onResume, so events posted while the screen is paused never reach these
        // handlers.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks from writing to views after the activity is gone.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The intent is built for every item, even rename, but it is only started for the humidity
        // and CO2 items. The method returns true for any item.
        int id = item.getItemId();
        Intent intent = new Intent(this, ZoneThresholdSettingsActivity.class);
        intent.putExtra("zoneId", mZoneItem.getZoneId());

        if (id == R.id.action_humidity) {
            intent.putExtra("isHumidityOption", true);  // false if CO2 notification selected
            startActivity(intent);
        } else if (id == R.id.action_co2) {
            intent.putExtra("isHumidityOption", false);
            startActivity(intent);
        } else if (id == R.id.action_change_zone_name) {  // change zone name
            showChangeZoneNameView();
        }

        return true;
    }

    /**
     * Reloads the zone from storage and redraws every part of the screen from it; if storage
     * returns null, nothing is updated.
     */
    private void initZoneView() {
        mZoneItem = ZirconiaDatabaseStorage.getInstance(this).readAddedZone(mPosition);
        if (mZoneItem != null) {
            mToolbar.setTitle(mZoneItem.getZoneName());
            mToolbar.setTitleTextColor(Color.WHITE);

            // Produces text such as "<current speed label>: <level label> 2" from the zone's fan
            // speed.
            mFanSpeedTitle.setText(String.format(Locale.getDefault(), "%s: %s %d", getResources().getString(R.string.LabelcurrentSpeed), getResources().getString(R.string.TextLvl), mZoneItem.getFanSpeed()));
            mTemperatureValue.setText(String.format(Locale.getDefault(), "%.1f%s", mZoneItem.getIntTemperature(), CELSIUS_SYMBOL));
            mHumidityValue.setText(String.format(Locale.getDefault(), "%.1f%%", mZoneItem.getIntHumidity()));

            int co2 = mZoneItem.getIntCO2Value();
            // CO2 face thresholds: 0 shows no icon, 1500 and up is sad, 1001 to 1499 is average,
            // and anything else is smiley. For example, 1200 is average and 1000 is smiley.
            if (co2 == 0) {   // icon visibility hidden
                mCO2Value.setImageDrawable(null);
            } else if (co2 >= 1500) {
                mCO2Value.setImageResource(R.drawable.ic_zirconia_sad_face);
            } else if (co2 < 1500 && co2 > 1000) {
                mCO2Value.setImageResource(R.drawable.ic_zirconia_average_face);
            } else {
                mCO2Value.setImageResource(R.drawable.ic_zirconia_smiley_face);
            }
            mCO2Value.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

            // In night mode the three sensor icons are drawn through the NEGATIVE colour matrix.
            if (Utils.IsNightMode(this)) {
                mTempImage.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
                mHumidityImage.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
                mCO2Image.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
            }

            mProfileArray.add(getString(R.string.TextDefault));
            mProfileArray.add(getString(R.string.TextSleepingRoom));
            mProfileArray.add(getString(R.string.TextChildrenRoom));
            mProfileArray.add(getString(R.string.TextBathroom));
            mProfileArray.add(getString(R.string.TextLivingRoom));
            mProfileArray.add(getString(R.string.TextKitchen));
            mProfileArray.add(getString(R.string.TextHoliday));
            mProfileArray.add(getString(R.string.TextCellarHeatRecovery));
            mProfileArray.add(getString(R.string.TextCellarVentilation));
            mProfileArray.add(getString(R.string.TextSummerVentilation));

            // Stored profile codes are 0 to 6 for room profiles and negative for cellar and summer
            // profiles (-3, -2, -4). Any other code falls back to Default.
            switch (mZoneItem.getVentilationProfile()) {
                case 0:
                    mModeTitle.setText(getString(R.string.TextDefault));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_default);
                    break;
                case 1:
                    mModeTitle.setText(getString(R.string.TextSleepingRoom));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_sleeping_room);
                    break;
                case 2:
                    mModeTitle.setText(getString(R.string.TextChildrenRoom));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_children_room);
                    break;
                case 3:
                    mModeTitle.setText(getString(R.string.TextBathroom));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_bathroom);
                    break;
                case 4:
                    mModeTitle.setText(getString(R.string.TextLivingRoom));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_living_room);
                    break;
                case 5:
                    mModeTitle.setText(getString(R.string.TextKitchen));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_kitchen);
                    break;
                case 6:
                    mModeTitle.setText(getString(R.string.TextHoliday));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_holiday);
                    break;
                case -3:
                    mModeTitle.setText(getString(R.string.TextCellarHeatRecovery));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_cellar_heat_recovery);
                    break;
                case -2:
                    mModeTitle.setText(getString(R.string.TextCellarVentilation));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_cellar_ventilation);
                    break;
                case -4:
                    mModeTitle.setText(getString(R.string.TextSummerVentilation));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_summer_mode);
                    break;
                default:
                    mModeTitle.setText(getString(R.string.TextDefault));
                    mModeIcon.setImageResource(R.drawable.ic_zirconia_default);
                    break;
            }
            mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

            int index = mZoneItem.getVentilationMode();
            // An out-of-range mode index is reset to 0 so the icon array lookup cannot overflow at
            // the top end.
            if (index >= Constants.mVentilationModeIcon.length) {
                index = 0;
            }
            mVentModeImage.setImageResource(Constants.mVentilationModeIcon[index]);
            mVentModeImage.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

            // The stored timer is in seconds, so 90 becomes 90000 ms. The dial is drawn against
            // the full hour and the countdown resumes from that remainder. The boost/pause flags
            // are loaded from the item only in this branch.
            if (mZoneItem.isTimerActive()) {
                mPlayView.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                long timeOut = mZoneItem.getTimer() * 1000;
                mTimerView.update(TIMER_LENGTH, (int) timeOut);
                startTimer(timeOut);
                isBoostActive = mZoneItem.isBoostActive();
                isPauseActive = !isBoostActive && mZoneItem.isPauseActive();

                if (mZoneItem.isBoostActive()) {
                    mBoostView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
                } else if (mZoneItem.isPauseActive()) {
                    mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
                    mPauseView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                }
                mTimerLayout.setVisibility(View.VISIBLE);
            } else {
                mPlayView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
                mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
                mTimerLayout.setVisibility(View.GONE);
            }

            // The tints set above are overridden here: play mode 0 highlights play, 1 pause, 2
            // boost, and any other value leaves all three unhighlighted.
            int playMode = mZoneItem.getPlayMode();
            mPlayView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
            mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
            mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
            if (playMode == 0) {
                mPlayView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            } else if (playMode == 1) {
                mPauseView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            } else if (playMode == 2) {
                mBoostView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }

            // Disabled layouts stop taps from reaching their click handlers, and the half alpha
            // dims them. The vent-mode title and image are disabled but not dimmed.
            isFCUPresent = mZoneItem.isFCUPresent();

            mFillLayout.setEnabled(isFCUPresent);
            mPlayView.setAlpha(isFCUPresent ? 1.0f : 0.5f);

            mPauseLayout.setEnabled(isFCUPresent);
            mPauseView.setAlpha(isFCUPresent ? 1.0f : 0.5f);

            mBoostLayout.setEnabled(isFCUPresent);
            mBoostView.setAlpha(isFCUPresent ? 1.0f : 0.5f);

            mFanSpeedLayout.setEnabled(isFCUPresent);
            mFanSpeedLayout.setAlpha(isFCUPresent ? 1.0f : 0.5f);

            mVentModeTitle.setEnabled(isFCUPresent);
            mVentModeImage.setEnabled(isFCUPresent);
        }
    }

    @OnClick(R.id.mode_layout)
    void onModeCardClick() {
        // The profile the user picks in this sheet comes back as a ClickProfileEvent handled by
        // openProfile.
        mBottomSheetFragment = new BottomSheetFragment();
        mBottomSheetFragment.show(getSupportFragmentManager(), mBottomSheetFragment.getTag());
    }

    @Subscribe
    public void openProfile(ClickProfileEvent event) {
        // Dismisses and forgets the sheet so a later event cannot dismiss it twice.
        if (mBottomSheetFragment != null) {
            mBottomSheetFragment.dismiss();
            mBottomSheetFragment = null;
        }
        mModeTitle.setText(mProfileArray.get(event.getPosition()));
        mModeIcon.setImageResource(Constants.mVentProfileIcon[event.getPosition()]);

        // list positions past the room profiles map to negative profile codes
        int profile = event.getPosition();
        // Positions 0 to 6 are used as the profile code unchanged. For example, picking position 8
        // (cellar ventilation) yields -2, matching the code initZoneView maps back to that label.
        switch (event.getPosition()) {
            case 7:
                profile = -3;
                break;
            case 8:
                profile = -2;
                break;
            case 9:
                profile = -4;
                break;
            case 10:
                profile = -5;
                break;
        }
        // The device update is posted first, then storage is written twice: the MODE parameter by
        // position, and the whole item inside a transaction.
        EventBus.getDefault().post(new UpdateVentilationProfileEvent(mZoneItem.getZoneId(), profile));

        ZirconiaDatabaseStorage.getInstance(this).writeParam(mPosition, ZirconiaDatabaseStorage.Param.MODE, profile);

        ZirconiaDatabaseStorage.getInstance(this).openTransaction();
        mZoneItem.setVentilationProfile(profile);
        ZirconiaDatabaseStorage.getInstance(this).updateZoneItem(mZoneItem);
        ZirconiaDatabaseStorage.getInstance(this).closeTransaction();
    }

    @Subscribe
    public void updateVentilationMode(UpdateVentModeEvent event) {
        // Redraws from storage, so it relies on the new mode already being saved when the event
        // arrives.
        initZoneView();
    }

    private void startTimer(long timeOut) {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        // Ticks every 100 ms to refresh the hh:mm:ss text.
        mCountDownTimer = new CountDownTimer(timeOut, 100) {
            @Override
            public void onTick(long milli) {
                setTimeValue(milli);
            }

            @Override
            public void onFinish() {
                // On finish the UI returns to the idle state: both toggles are cleared, the timer
                // row is hidden and play is highlighted.
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();

                isBoostActive = false;
                isPauseActive = false;
                mTimerLayout.setVisibility(View.GONE);

                mPlayView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
                mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

            }
        };
        mCountDownTimer.start();
    }

    private void setTimeValue(long milli) {
        // Adds one second so the display rounds up instead of down. For example, 59950 ms becomes
        // 60950 and shows 00:01:00 rather than 00:00:59; a start of 3599000 shows 01:00:00.
        milli += 1000;
        String HH = "%d";
        // Each field is zero-padded to two digits by switching its format, so 5 minutes prints as
        // "05". Hours of 10 or more print unpadded.
        if (TimeUnit.MILLISECONDS.toHours(milli) < 10) {
            HH = "0%d";
        }
        String MM = "%d";
        if (TimeUnit.MILLISECONDS.toMinutes(milli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milli)) < 10) {
            MM = "0%d";
        }
        String SS = "%d";
        if (TimeUnit.MILLISECONDS.toSeconds(milli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milli)) < 10) {
            SS = "0%d";
        }

        String time = HH + ":" + MM + ":" + SS;
        // Minutes and seconds are the remainders after whole hours and whole minutes are removed.
        // For example, 3723000 ms gives 1, 2 and 3, shown as 01:02:03.
        mTimerValue.setText(String.format(time, TimeUnit.MILLISECONDS.toHours(milli),
                TimeUnit.MILLISECONDS.toMinutes(milli) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milli)),
                TimeUnit.MILLISECONDS.toSeconds(milli) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milli))));
    }

    @OnClick(R.id.fill_layout)
    void onFillClick() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        isBoostActive = false;
        isPauseActive = false;
        mTimerLayout.setVisibility(View.GONE);
        mPlayView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        EventBus.getDefault().post(new CancelEvent(mZoneItem.getZoneId()));
    }

    @OnClick(R.id.boost_layout)
    void onBoostClick() {
        // All visuals are chosen from the toggle's old value. Turning boost on shows the timer and
        // highlights boost; turning it off hides the timer and leaves no control highlighted.
        mTimerLayout.setVisibility(isBoostActive ? View.GONE : View.VISIBLE);
        mPlayView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mPauseView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mBoostView.setColorFilter(getResources().getColor(isBoostActive ? R.color.primary_image_bg : R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        if (!isBoostActive) {
            // Both the dial and the text countdown start at 3599000 ms (59:59), and pause is
            // cleared so only boost is active.
            mTimerView.start(TIMER_LENGTH - 1000);
            startTimer(TIMER_LENGTH - 1000);
            isPauseActive = false;
        } else
            mTimerView.stop();

        isBoostActive = !isBoostActive;
        // The same BoostEvent is posted whether boost is being turned on or off.
        EventBus.getDefault().post(new BoostEvent(mZoneItem.getZoneId()));
    }

    @OnClick(R.id.pause_layout)
    void onPauseClick() {
        mTimerLayout.setVisibility(isPauseActive ? View.GONE : View.VISIBLE);
        mPlayView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mPauseView.setColorFilter(getResources().getColor(isPauseActive ? R.color.primary_image_bg : R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mBoostView.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

        if (!isPauseActive) {
            mTimerView.start(TIMER_LENGTH - 1000);
            startTimer(TIMER_LENGTH - 1000);

            isBoostActive = false;
        } else
            mTimerView.stop();

        isPauseActive = !isPauseActive;
        EventBus.getDefault().post(new PauseEvent(mZoneItem.getZoneId()));
    }

    @OnClick(R.id.vent_mode_title)
    void onVentTitleClick() {
        ShowSelectVentModeDialog();
    }

    @OnClick(R.id.vent_mode_image)
    void onVentImageClick() {
        ShowSelectVentModeDialog();
    }

    /**
     * Offers two actions. Set opens SelectVentModeFragment for this zone position. Cancel stores
     * mode 0, turns the timer off and zeroes it, tells the presenter, then redraws, which hides
     * the timer row because the timer is no longer active.
     */
    private void ShowSelectVentModeDialog() {
        CharSequence[] items = new CharSequence[]{getString(R.string.TextSetVentilationMode), getString(R.string.TextCancelVentilationMode)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            SelectVentModeFragment selectVentModeFragment = new SelectVentModeFragment(mPosition);
                            selectVentModeFragment.setCancelable(true);
                            selectVentModeFragment.show(getSupportFragmentManager(), selectVentModeFragment.getTag());
                            break;
                        case 1:
                            ZirconiaDatabaseStorage.getInstance(this).openTransaction();
                            mZoneItem.setVentilationMode(0);  /* Off */
                            mZoneItem.setTimerActive(false);
                            mZoneItem.setTimer(0);
                            ZirconiaDatabaseStorage.getInstance(this).updateZoneItem(mZoneItem);
                            ZirconiaDatabaseStorage.getInstance(this).closeTransaction();
                            getPresenter().cancelVentilationMode();
                            initZoneView();
                            break;

                    }
                    dialog.dismiss();
                });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog creates its buttons only on show(), so the cancel button can be styled only
        // after alert.show().
        final Button cancelBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelBtn.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        cancelBtn.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));
    }

    /**
     * Lets another component open this screen's settings menu by posting a ShowSettingsEvent.
     */
    @Subscribe
    public void showZoneSettings(ShowSettingsEvent event) {
        openOptionsMenu();
    }

    public void showChangeZoneNameView() {
        ChangeDeviceNameDialog newFragment = new ChangeDeviceNameDialog();
        newFragment.setIsZoneView(true);
        // The current toolbar title is offered as the old name, or an empty string if there is no
        // title.
        String oldName = "";
        if (mToolbar.getTitle() != null) {
            oldName = mToolbar.getTitle().toString();
        }
        newFragment.setOldName(oldName);
        newFragment.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    @Override
    public void callback(String response) {
        if (getPresenter() != null) {
            try {
                String zoneName = response;
                getPresenter().setZoneName(mZoneItem.getZoneId(), zoneName);  // Set new zone name
                mToolbar.setTitle(zoneName);

                // update local database
                ZirconiaDatabaseStorage.getInstance(this).openTransaction();
                mZoneItem.setZoneName(zoneName);
                ZirconiaDatabaseStorage.getInstance(this).updateZoneItem(mZoneItem);
                ZirconiaDatabaseStorage.getInstance(this).closeTransaction();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
