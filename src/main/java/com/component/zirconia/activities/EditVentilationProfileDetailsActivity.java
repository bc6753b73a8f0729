/*
 * Lets the user edit one ventilation profile slot through four rows: start hour, days, fan level
 * and mode. The slot is either a fresh one or the one already held in mVentilationProfileSlot.
 * onCreate fills the working fields mTimeIndex, mTimeRemainder, mFanSpeedPosition and mMode from
 * the intent extras and the slot, and row clicks, the seek bar, the day picker result and a
 * VentilationModeEvent then change them. When a ButtonClickedEvent arrives, the fields are written
 * back into the slot; a slot that clashes with another in start time and days brings up an alert,
 * otherwise the activity finishes with RESULT_OK. Events reach it only between onResume and
 * onPause, while it is registered with EventBus.
 */
package com.component.zirconia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.mev.event.ButtonClickedEvent;
import com.component.zirconia.event.VentilationModeEvent;
import com.component.zirconia.fragments.VentProfileModeFragment;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditVentilationProfileDetailsActivity extends BaseActivity {

    @BindView(R.id.timer_layout)
    protected RelativeLayout mTimerLayout;
    @BindView(R.id.calendar_layout)
    protected RelativeLayout mCalendarLayout;
    @BindView(R.id.level_layout)
    protected RelativeLayout mLevelLayout;
    @BindView(R.id.mode_layout)
    protected RelativeLayout mModeLayout;
    @BindView(R.id.time_value)
    protected TextView mStartTime;
    @BindView(R.id.calendar_value)
    protected TextView mCalendarTime;
    @BindView(R.id.seekBar_fan_level)
    protected SeekBar mSeekBarFanLevel;
    @BindView(R.id.level_value)
    protected TextView mVentProfileLevel;
    @BindView(R.id.mode_value)
    protected ImageView mModeIcon;
    @BindView(R.id.number_picker)
    protected NumberPicker mPicker;

    @BindView(R.id.timer_image)
    protected ImageView mTimerImage;
    @BindView(R.id.calendar_image)
    protected ImageView mCalendarImage;
    @BindView(R.id.fan_image)
    protected ImageView mFanImage;
    @BindView(R.id.mode_image)
    protected ImageView mModeImage;

    /**
     * Request code that links the day picker started from the calendar row to its result in
     * onActivityResult.
     */
    private static final int DAY_PICKER_REQUEST = 1000;

    /**
     * Start hour 0..23; it is also the picker value and the index into timePickerVals.
     */
    private int mTimeIndex;
    /**
     * Seconds past the hour kept from a loaded start time; changing the hour clears it, so 07:30
     * moved to hour 8 becomes 08:00, not 08:30.
     */
    private int mTimeRemainder;
    /**
     * Event mode: 0 stops the fan, and 1 and 2 are the two running modes whose icons setMode
     * shows.
     */
    private int mMode;
    /**
     * Index into mFanSpeedIntervalList, kept equal to the seek bar progress.
     */
    private int mFanSpeedPosition;
    /**
     * True while the mode stops the fan; the seek bar listener and the level row ignore input
     * then.
     */
    private boolean mIsStopVentMode;
    /**
     * Fan levels indexed by seek bar progress, so progress 2 means level 3.
     */
    private List<Integer> mFanSpeedIntervalList = new ArrayList<>(Arrays.asList(1, 2, 3, 4));

    /**
     * Hour labels for the picker; entry i reads as hour i.
     */
    private String[] timePickerVals = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
            "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00" };

    public EditVentilationProfileDetailsActivity() {
        super(R.layout.edit_vent_profile_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any of the annotated views below is used.
        ButterKnife.bind(this);
        header.setVisibility(View.GONE);
        // This one id both picks the title from mCustomVentProfileArray and becomes the profile id
        // of a new slot; it defaults to 0.
        int rowId = getIntent().getIntExtra("ProfileId", 0);
        String rowName = (String) mCustomVentProfileArray.get(rowId);
        boolean isNewItemAdding = getIntent().getBooleanExtra("isNewItemAdding", false);
        mToolbar.setTitle(rowName);
        mToolbar.setTitleTextColor(Color.WHITE);
        setupToolbarButton();

        mPicker.setVisibility(View.GONE);
        // Keeps the picker's inner text field from taking focus, so the hour changes only by
        // scrolling.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mTimerImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mCalendarImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mFanImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mModeImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // A new slot starts in stop mode at hour 0 with the lowest level shown, and takes the
        // first row id no stored slot uses.
        if (isNewItemAdding) {
            mVentilationProfileSlot = new VentilationProfile();
            mVentilationProfileSlot.setProfileID(rowId);
            mTimeIndex = 0;
            mMode = 0;
            mIsStopVentMode = true;
            mSeekBarFanLevel.setEnabled(false);
            mVentilationProfileSlot.setRowID(getAvailableRowId());
            mFanSpeedPosition = 0;
            // Runs before the listener is attached, so it does not mark the level row active.
            mSeekBarFanLevel.setProgress(mFanSpeedPosition);
            mVentProfileLevel.setText(String.format(Locale.getDefault(), "%s: %d",
                    getResources().getString(R.string.TextLvl), mFanSpeedIntervalList.get(mFanSpeedPosition)));
        } else {
            // The start time is in seconds from midnight. For example, 27000 gives hours 7 and
            // minutes 30, shown as "07:30". The hour is kept in mTimeIndex and the rest in
            // mTimeRemainder, and saving writes mTimeIndex * 3600 + mTimeRemainder.
            int startTime = mVentilationProfileSlot.getStartTime();
            // This branch reads mVentilationProfileSlot, which must already hold the slot being
            // edited.
            int hours = startTime / 3600;
            int minutes = (startTime % 3600) / 60;
            mTimeIndex = hours;
            mTimeRemainder = startTime % 3600;
            String time = String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
            mStartTime.setText(time);
            fillDayValue(mVentilationProfileSlot.getDayBitMask());
            int fanSpeed = mVentilationProfileSlot.getEventValue();
            // A stored 0 (stopped) has no entry in the list and falls back to position 0, which
            // shows as level 1.
            mFanSpeedPosition = (fanSpeed == 0) ? 0 : mFanSpeedIntervalList.indexOf(fanSpeed);
            mSeekBarFanLevel.setProgress(mFanSpeedPosition);
            mVentProfileLevel.setText(String.format(Locale.getDefault(), "%s: %d",
                    getResources().getString(R.string.TextLvl), mFanSpeedIntervalList.get(mFanSpeedPosition)));
            // setMode also enables or disables the seek bar to match the mode.
            mMode = mVentilationProfileSlot.getEventMode();
            setMode(mMode);
        }

        // Progress is used directly as a list index, so the bar's maximum must not exceed 3.
        mSeekBarFanLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Input is dropped in stop mode, including programmatic progress changes.
                if (mIsStopVentMode) {
                    return;
                }
                mTimerLayout.setActivated(false);
                mCalendarLayout.setActivated(false);
                mLevelLayout.setActivated(true);
                mModeLayout.setActivated(false);
                mVentProfileLevel.setText(String.format(Locale.getDefault(), "%s: %d",
                        getResources().getString(R.string.TextLvl), mFanSpeedIntervalList.get(progress)));
                mFanSpeedPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onResume() {
        // The guard stops a second register call, which would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While another screen such as the day picker is in front, mode and save events are not
        // handled.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    // First row id in 0..19 not used by an existing slot, 0 if all are taken
    private int getAvailableRowId() {
        List<VentilationProfile> profiles = mBaseVentilationProfileSlots.getVentilationProfileSlots();
        int rowId = 0;

        // With slots on rows 0, 1 and 3, i = 0 and 1 are taken and the loop returns 2.
        for (int i = 0; i < 20; i++) {
            boolean isIdFree = true;
            for (VentilationProfile profile : profiles) {
                if (profile.getRowID() == i) {
                    isIdFree = false;
                    break;
                }
            }
            if (isIdFree) {
                rowId = i;
                break;
            }
        }

        return rowId;
    }

    @Subscribe
    public void onButtonEvent(ButtonClickedEvent buttonClickedEvent) {
        // Start time, level and mode reach the slot only here; the day mask was already written
        // when the day picker returned. Hour 8 with remainder 0 gives 28800.
        mVentilationProfileSlot.setStartTime(mTimeIndex * 3600 + mTimeRemainder);
        // A stopped slot stores 0, otherwise the level at the current position; position 2 stores
        // 3.
        mVentilationProfileSlot.setEventValue((mMode == 0) ? 0 : mFanSpeedIntervalList.get(mFanSpeedPosition));
        mVentilationProfileSlot.setEventMode(mMode);
        // On a clash the screen stays open with the edited values, so the user can change them and
        // save again.
        if (isSlotAlreadyAdded(mVentilationProfileSlot)) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.TextVentProfileEventAlreadyExist)
                    .setPositiveButton(android.R.string.ok, (DialogInterface dialog1, int which) -> dialog1.dismiss())
                    .setCancelable(false)
                    .create();
            // getButton is called after show because the button views exist only once the dialog
            // is shown.
            dialog.show();
            Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            pButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        }
        else {
            // The edited values stay in mVentilationProfileSlot for whoever handles this result.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Clash means same start time, at least one shared day bit and a different row id; the row id
     * check keeps a slot from clashing with itself. A slot at 07:00 on mask 0b011 clashes with
     * another at 07:00 on 0b001, since 3 & 1 = 1, while a mask of 0 never clashes.
     */
    private boolean isSlotAlreadyAdded(VentilationProfile vpsSlot) {
        for (VentilationProfile ventilationProfileSlot : mBaseVentilationProfileSlots.getVentilationProfileSlots()) {
            if (ventilationProfileSlot.getStartTime() == vpsSlot.getStartTime()
                    && ((ventilationProfileSlot.getDayBitMask() & vpsSlot.getDayBitMask()) != 0)
                    && ventilationProfileSlot.getRowID() != vpsSlot.getRowID())
                return true;
        }
        return false;
    }

    @Subscribe
    public void onEvent(final VentilationModeEvent event) {
        setMode(event.getVentilationMode());
    }

    /**
     * Shared by the load path in onCreate and by VentilationModeEvent, so the icon, the seek bar
     * state and mIsStopVentMode always follow mMode.
     */
    private void setMode(int mode) {
        mMode = mode;
        mIsStopVentMode = (mMode == 0);
        mSeekBarFanLevel.setEnabled(!mIsStopVentMode);
        switch (mode) {
            case 2:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_ventilation_mode);
                break;
            case 1:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_heat_recovery_fan);
                break;
            case 0:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
            // An unknown mode is shown as stopped, but mMode keeps the value, so a save writes it
            // back along with a fan level, since only mode 0 zeroes the value.
            default:
                mIsStopVentMode = true;
                mSeekBarFanLevel.setEnabled(false);
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
        }

        mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    @OnClick(R.id.timer_layout)
    public void onTimerLayoutClick() {
        mTimerLayout.setActivated(true);
        mCalendarLayout.setActivated(false);
        mLevelLayout.setActivated(false);
        mModeLayout.setActivated(false);
        mPicker.setVisibility(View.VISIBLE);
        // The range is set before the labels because the 24 displayed values must cover min..max.
        mPicker.setMaxValue(23);
        mPicker.setMinValue(0);
        mPicker.setDisplayedValues(timePickerVals);
        mPicker.setValue(mTimeIndex);
        // Each click installs a new listener, replacing the previous one.
        mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mTimeIndex = mPicker.getValue();
                mTimeRemainder = 0;
                mStartTime.setText(timePickerVals[mTimeIndex]);
            }
        });
    }

    @OnClick(R.id.calendar_layout)
    public void onCalendarLayoutClick() {
        mTimerLayout.setActivated(false);
        mCalendarLayout.setActivated(true);
        mLevelLayout.setActivated(false);
        mModeLayout.setActivated(false);
        Intent dayPicker = new Intent(this, VentilationProfileDayPicker.class);
        // The picker starts from the current mask; the new mask comes back through
        // onActivityResult.
        dayPicker.putExtra("dayBitMask", mVentilationProfileSlot.getDayBitMask());
        startActivityForResult(dayPicker, DAY_PICKER_REQUEST);
    }

    @OnClick(R.id.level_layout)
    public void onLevelLayoutClick() {
        // The level row cannot be selected while the fan is stopped.
        if (mIsStopVentMode) {
            return;
        }
        mTimerLayout.setActivated(false);
        mCalendarLayout.setActivated(false);
        mLevelLayout.setActivated(true);
        mModeLayout.setActivated(false);
        mPicker.setVisibility(View.GONE);
    }

    @OnClick(R.id.mode_layout)
    public void onModeLayoutClick() {
        mTimerLayout.setActivated(false);
        mCalendarLayout.setActivated(false);
        mLevelLayout.setActivated(false);
        mModeLayout.setActivated(true);
        mPicker.setVisibility(View.GONE);
        // The dialog opens on the current mode.
        VentProfileModeFragment ventProfileModeFragment = new VentProfileModeFragment(mMode);
        ventProfileModeFragment.setCancelable(true);
        ventProfileModeFragment.show(getSupportFragmentManager(), ventProfileModeFragment.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DAY_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an accepted pick changes the days; a cancelled picker leaves them
                // unchanged. A missing extra reads as 0, which means no days and an empty label.
                int dayMask = data.getIntExtra("dayBitMask", 0);
                mVentilationProfileSlot.setDayBitMask(dayMask);
                fillDayValue(dayMask);
            }
        }
    }

    /**
     * Bits 0 to 6 select captions 0 to 6 of weekdays_short_array, joined by ", ". Mask 5 (0b101)
     * gives caption 0, ", ", caption 2. Higher bits are ignored.
     */
    private void fillDayValue(int dayMask) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> daysCaption = Arrays.asList(getResources().getStringArray(
                R.array.weekdays_short_array));
        if ((dayMask & 0b00000001) != 0) stringBuilder.append(daysCaption.get(0));
        if ((dayMask & 0b00000010) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(1));
        }
        if ((dayMask & 0b00000100) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(2));
        }
        if ((dayMask & 0b00001000) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(3));
        }
        if ((dayMask & 0b00010000) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(4));
        }
        if ((dayMask & 0b00100000) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(5));
        }
        if ((dayMask & 0b01000000) != 0) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(daysCaption.get(6));
        }
        mCalendarTime.setText(stringBuilder.toString());
    }

}
