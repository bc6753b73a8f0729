/*
 * Shows two themed switches, one for weekdays and one for weekends, and posts each user toggle on
 * the default EventBus as a weekday or weekend event carrying the new checked state. init inflates
 * the layout, hands it to setRootView and only then adds the switches to the frames bound from it.
 * setup relies on init having created the switches, and it sets their starting state without
 * posting any events.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.events.BasicVentilationWeekDaysChecked;
import com.component.svara.events.BasicVentilationWeekEndsChecked;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class BasicVentilationOptionsView extends BaseView  {

    @BindView(R.id.basic_ventilation_weekdays_switch_frame)
    protected RelativeLayout mWeekdaysSwitchFrame;

    /**
     * Created in code rather than taken from the layout, so it stays null until init runs.
     */
    private SwitchCompat mWeekdaysSwitch;

    @BindView(R.id.basic_ventilation_weekends_switch_frame)
    protected RelativeLayout mWeekendsSwitchFrame;

    private SwitchCompat mWeekendsSwitch;

    public BasicVentilationOptionsView(Context context) {
        super(context);
    }

    public BasicVentilationOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicVentilationOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;

        // The layout is inflated with no parent, so MATCH_PARENT layout params are set on it
        // before it is passed to setRootView.
        mRootView = inflate(context, R.layout.basic_ventilation_options_view, null);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setRootView(mRootView);

        // Both switches share one wrapper context, so both are built with the SwitchTheme style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.SwitchTheme);

        mWeekdaysSwitch = new SwitchCompat(contextThemeWrapper);
        mWeekdaysSwitchFrame.addView(mWeekdaysSwitch);

        mWeekendsSwitch = new SwitchCompat(contextThemeWrapper);
        mWeekendsSwitchFrame.addView(mWeekendsSwitch);
    }

    public void setup(boolean weekdays, boolean weekends) {
        // The listeners are removed first so that the setChecked calls below post nothing. For
        // example, setup(true, false) fires no events even when the states change.
        mWeekdaysSwitch.setOnCheckedChangeListener(null);
        mWeekendsSwitch.setOnCheckedChangeListener(null);

        mWeekdaysSwitch.setChecked(weekdays);
        mWeekendsSwitch.setChecked(weekends);

        // The listeners are attached only after the state is set, so each later user toggle posts
        // one event. A second call to setup replaces these listeners rather than adding to them.
        mWeekdaysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventBus.getDefault().post(new BasicVentilationWeekDaysChecked(isChecked));
            }
        });

        mWeekendsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventBus.getDefault().post(new BasicVentilationWeekEndsChecked(isChecked));
            }
        });
    }

}
