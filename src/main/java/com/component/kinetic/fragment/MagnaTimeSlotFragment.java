/*
 * Abstract editor for a TimeSlot that a subclass supplies through setTimeSlot. It shows the start
 * and end times, the fan mode name and a day-of-week strip, and opens a picker for each. Picker
 * results arrive as events through the EventBus registration inherited from BaseMagnaFragment.
 * Each result updates the slot in place and refreshes only the affected view. TimeSelectedEvent is
 * told apart by a request code string, so the start and end pickers share one handler. The slot
 * must be set before any clicks or events arrive, because those paths use it without a null check.
 */
package com.component.kinetic.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.event.DaysSelectedEvent;
import com.component.kinetic.event.FanModeSelectedEvent;
import com.component.kinetic.event.TimeSelectedEvent;
import com.component.kinetic.fragment.dialogs.SelectDaysOfWeekDialogFragment;
import com.component.kinetic.fragment.dialogs.SelectFanModeDialogFragment;
import com.component.kinetic.model.Days;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.Time;
import com.component.kinetic.model.TimeSlot;

import org.greenrobot.eventbus.Subscribe;

public abstract class MagnaTimeSlotFragment extends BaseMagnaFragment {

    /**
     * Request codes passed to pickTime and matched in onTimeSelected; the two must stay distinct.
     */
    private static final String REQUEST_CODE_TIME_SLOT_START_TIME = "timeSlotStartTime";
    private static final String REQUEST_CODE_TIME_SLOT_END_TIME = "timeSlotEndTime";

    /**
     * Set by subclasses; the selection handlers mutate this same object.
     */
    private TimeSlot mTimeSlot;

    @BindView(R.id.startTimeValue)
    TextView startTimeView;

    @BindView(R.id.endTimeValue)
    TextView endTimeView;

    @BindView(R.id.modeValue)
    TextView modeValue;

    @BindView(R.id.daysButton)
    TextView daysView;

    protected MagnaTimeSlotFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    protected void setTimeSlot(TimeSlot timeSlot) {
        mTimeSlot = timeSlot;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Called from BaseMagnaFragment.onViewCreated before updateUI, so the fields are bound for
        // the first refresh.
        ButterKnife.bind(this, view);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Skips the refresh until a slot is set and the device is available; updateUI also runs on
        // each MagnaUpdateUIEvent.
        if (mTimeSlot == null || getDevice() == null) {
            return;
        }

        setTimeToTextView(startTimeView, mTimeSlot.getStartTime());
        setTimeToTextView(endTimeView, mTimeSlot.getEndTime());
        updateDaysButton();
        updateModeButton();
    }

    private void updateModeButton() {
        FanMode fanMode = mTimeSlot.getFanMode();
        // A slot without a fan mode leaves the label's current text unchanged.
        if (fanMode == null) {
            return;
        }

        String mode = getDevice().getFanModeName(getContext(), fanMode);
        modeValue.setText(mode);
    }

    @OnClick(R.id.startTimeValue)
    public void onSilentHoursFromClick() {
        pickTime(REQUEST_CODE_TIME_SLOT_START_TIME, mTimeSlot.getStartTime());
    }

    @OnClick(R.id.endTimeValue)
    public void onSilentHoursToClick() {
        pickTime(REQUEST_CODE_TIME_SLOT_END_TIME, mTimeSlot.getEndTime());
    }

    @Subscribe
    public void onTimeSelected(TimeSelectedEvent event) {
        Time time = event.getTime();
        // Codes from other pickers match no case and are ignored; a null code would throw
        // NullPointerException from the string switch.
        switch (event.getRequestCode()) {
            case REQUEST_CODE_TIME_SLOT_START_TIME:
                mTimeSlot.setStartTime(time);
                setTimeToTextView(startTimeView, time);
                break;
            case REQUEST_CODE_TIME_SLOT_END_TIME:
                mTimeSlot.setEndTime(time);
                setTimeToTextView(endTimeView, time);
                break;
        }
    }

    @OnClick(R.id.modeValue)
    public void selectMode() {
        // Opens the dialog in the child fragment manager, seeded with the slot's current fan mode.
        SelectFanModeDialogFragment.create(mTimeSlot.getFanMode()).show(getChildFragmentManager(), null);
    }

    @OnClick(R.id.daysButton)
    public void selectDays() {
        // Opens the dialog in the child fragment manager, seeded with the slot's current days.
        SelectDaysOfWeekDialogFragment.create(mTimeSlot.getDays()).show(getChildFragmentManager(), null);
    }

    @Subscribe
    public void onDaysSelected(DaysSelectedEvent event) {
        mTimeSlot.setDays(event.getDays());
        updateDaysButton();
    }

    @Subscribe
    public void onFanModeSelected(FanModeSelectedEvent event) {
        mTimeSlot.setFanMode(event.getFanMode());
        updateModeButton();
    }

    /**
     * Builds one letter per day, taking the i-th character of days_abbreviation, with three spaces
     * between letters, and styles each letter as selected or not. The string must have at least
     * Days.DAYS.length characters, or substring throws.
     */
    private void updateDaysButton() {
        Days days = mTimeSlot.getDays();
        String daysStr = getString(R.string.days_abbreviation);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        for (int i = 0; i < Days.DAYS.length; i++) {
            if (i > 0) {
                ssb.append("   ");
            }
            ssb.append(daysStr.substring(i, i + 1));
            int style = days.isDaySelected(Days.DAYS[i]) ? R.style.DaySelected : R.style.DayNotSelected;
            TextAppearanceSpan span = new TextAppearanceSpan(getContext(), style);
            // pos is the letter just appended, so the span covers exactly that character; after
            // i=1 the text is a letter, three spaces and a letter, and pos is 4.
            int pos = ssb.length() - 1;
            ssb.setSpan(span, pos, pos + 1, 0);
        }
        daysView.setText(ssb);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the fragment instance across configuration changes, so mTimeSlot survives when the
        // activity is recreated.
        setRetainInstance(true);
    }
}
