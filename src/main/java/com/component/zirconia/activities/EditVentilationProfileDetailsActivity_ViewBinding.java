/*
 * Connects EditVentilationProfileDetailsActivity to its layout for ButterKnife. The constructor
 * finds each view by id under a root view, casts it into the activity's matching field, and routes
 * clicks on the four row layouts to the activity's click handlers. unbind reverses this by nulling
 * every bound field and detaching the four listeners, and may run only once per binding.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class EditVentilationProfileDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private EditVentilationProfileDetailsActivity target;

    /**
     * The four clickable rows are kept so unbind can remove their listeners.
     */
    private View timerLayoutView;
    private View calendarLayoutView;
    private View levelLayoutView;
    private View modeLayoutView;

    /**
     * Uses the window's decor view as the root, so every id is looked up across the whole activity
     * layout.
     */
    public EditVentilationProfileDetailsActivity_ViewBinding(EditVentilationProfileDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditVentilationProfileDetailsActivity_ViewBinding(final EditVentilationProfileDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message naming this field and method if the layout lacks
        // the id, and the cast then checks that the view is a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.timer_layout, "field 'mTimerLayout' and method 'onTimerLayoutClick'");
        target.mTimerLayout = Utils.castView(view, R.id.timer_layout, "field 'mTimerLayout'", RelativeLayout.class);
        timerLayoutView = view;
        // DebouncingOnClickListener drops a rapid repeat click before the handler runs, so one
        // quick double tap does not start the row's action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimerLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_layout, "field 'mCalendarLayout' and method 'onCalendarLayoutClick'");
        target.mCalendarLayout = Utils.castView(view, R.id.calendar_layout, "field 'mCalendarLayout'", RelativeLayout.class);
        calendarLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCalendarLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_layout, "field 'mLevelLayout' and method 'onLevelLayoutClick'");
        target.mLevelLayout = Utils.castView(view, R.id.level_layout, "field 'mLevelLayout'", RelativeLayout.class);
        levelLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLevelLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.mode_layout, "field 'mModeLayout' and method 'onModeLayoutClick'");
        target.mModeLayout = Utils.castView(view, R.id.mode_layout, "field 'mModeLayout'", RelativeLayout.class);
        modeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onModeLayoutClick();
            }
        });
        // The remaining views have no click handlers; they are only found, type-checked and
        // stored.
        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'mStartTime'", TextView.class);
        target.mCalendarTime = Utils.findRequiredViewAsType(source, R.id.calendar_value, "field 'mCalendarTime'", TextView.class);
        target.mSeekBarFanLevel = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_level, "field 'mSeekBarFanLevel'", SeekBar.class);
        target.mVentProfileLevel = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'mVentProfileLevel'", TextView.class);
        target.mModeIcon = Utils.findRequiredViewAsType(source, R.id.mode_value, "field 'mModeIcon'", ImageView.class);
        target.mPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'mPicker'", NumberPicker.class);
        target.mTimerImage = Utils.findRequiredViewAsType(source, R.id.timer_image, "field 'mTimerImage'", ImageView.class);
        target.mCalendarImage = Utils.findRequiredViewAsType(source, R.id.calendar_image, "field 'mCalendarImage'", ImageView.class);
        target.mFanImage = Utils.findRequiredViewAsType(source, R.id.fan_image, "field 'mFanImage'", ImageView.class);
        target.mModeImage = Utils.findRequiredViewAsType(source, R.id.mode_image, "field 'mModeImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared at once, marking this binding as used
        // before the views are released.
        EditVentilationProfileDetailsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTimerLayout = null;
        target.mCalendarLayout = null;
        target.mLevelLayout = null;
        target.mModeLayout = null;
        target.mStartTime = null;
        target.mCalendarTime = null;
        target.mSeekBarFanLevel = null;
        target.mVentProfileLevel = null;
        target.mModeIcon = null;
        target.mPicker = null;
        target.mTimerImage = null;
        target.mCalendarImage = null;
        target.mFanImage = null;
        target.mModeImage = null;

        // Detaching the listeners removes the rows' references back to the activity held by the
        // anonymous click classes.
        timerLayoutView.setOnClickListener(null);
        timerLayoutView = null;
        calendarLayoutView.setOnClickListener(null);
        calendarLayoutView = null;
        levelLayoutView.setOnClickListener(null);
        levelLayoutView = null;
        modeLayoutView.setOnClickListener(null);
        modeLayoutView = null;
    }
}
