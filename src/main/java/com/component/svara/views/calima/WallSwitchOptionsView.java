/*
 * Lets the user pick an extended runtime of 5, 10, 15, 30 or 60 minutes from one radio group, and
 * posts each choice as a RunningTimeChangedEvent. init inflates the layout and tints each radio
 * button's drawable with the accent colour. setup then checks the button that matches the stored
 * value and only afterwards attaches the listener, so showing the current value reports nothing.
 */
package com.component.svara.views.calima;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.events.RunningTimeChangedEvent;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

/**
 * <h1>Svara Wall Switch Options Setup View</h1>
 * Display A Dashboard Like Panel For Choosing Wall Switch Options
 */

public class WallSwitchOptionsView extends BaseView {

    /**
     * Holds the five buttons below; its checked id alone decides which minute value setup's
     * listener posts.
     */
    @BindView(R.id.extended_runtime_radio_group)
    protected RadioGroup mExtendedRuntimeRadioGroup;
    @BindView(R.id.extended_runtime_five_minutes_radio_button)
    protected RadioButton mFiveMinutesExtendedRuntimeRadioButton;
    @BindView(R.id.extended_runtime_ten_minutes_radio_button)
    protected RadioButton mTenMinutesExtendedRuntimeRadioButton;
    @BindView(R.id.extended_runtime_fifteen_minutes_radio_button)
    protected RadioButton mFifteenMinutesExtendedRuntimeRadioButton;
    @BindView(R.id.extended_runtime_thirty_minutes_radio_button)
    protected RadioButton mThirtyMinutesExtendedRuntimeRadioButton;
    @BindView(R.id.extended_runtime_sixty_minutes_radio_button)
    protected RadioButton mSixtyMinutesExtendedRuntimeRadioButton;

    /**
     * <p>Initializes a wall switch options view with the given context.</p>
     *
     * @param context current activity context.
     */
    public WallSwitchOptionsView( Context context )
    {
        // Call super
        super(context);
    }

    /**
     * <p>Initializes a wall switch options view with the given context and attributes.</p>
     *
     * @param context current activity context
     * @param attrs attrs view attributes (ex. clickable, text, enabled, etc)
     */
    public WallSwitchOptionsView( Context context, AttributeSet attrs )
    {
        // Call super
        super(context, attrs);
    }

    /**
     * <p>Initializes a wall switch options view with the given context and attributes.</p>
     *
     * @param context current activity context
     * @param attrs attrs view attributes (ex. clickable, text, enabled, etc)
     * @param defStyle defStyle view style.
     */
    public WallSwitchOptionsView( Context context, AttributeSet attrs, int defStyle )
    {
        // Call super
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( Context context )
    {
        // Save context object
        mContext = context;

        // Inflate wall switch options view layout
        mRootView = inflate(mContext, R.layout.wall_switch_options_view, null);

        // Set root view to be base view
        setRootView(mRootView);

        // Each button gets its own freshly loaded drawable, tinted with colorAccent over its own
        // pixels (SRC_ATOP); the five blocks differ only in which button they target.
        Drawable drawableFive = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawableFive.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mFiveMinutesExtendedRuntimeRadioButton.setButtonDrawable(drawableFive);

        Drawable drawableTen = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawableTen.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mTenMinutesExtendedRuntimeRadioButton.setButtonDrawable(drawableTen);

        Drawable drawableFifteen = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawableFifteen.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mFifteenMinutesExtendedRuntimeRadioButton.setButtonDrawable(drawableFifteen);

        Drawable drawableThirty = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawableThirty.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mThirtyMinutesExtendedRuntimeRadioButton.setButtonDrawable(drawableThirty);

        Drawable drawableSixty = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawableSixty.setColorFilter(SDKResourceHelper.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mSixtyMinutesExtendedRuntimeRadioButton.setButtonDrawable(drawableSixty);
    }

    public void setup(int runningTime) {
        // Detached first so the programmatic check below posts no RunningTimeChangedEvent.
        mExtendedRuntimeRadioGroup.setOnCheckedChangeListener(null);

        // Values other than 5, 10, 15, 30 or 60 match no case and leave the current selection as
        // it is.
        switch (runningTime) {
            case 5:
                mExtendedRuntimeRadioGroup.check(R.id.extended_runtime_five_minutes_radio_button);
                break;
            case 10:
                mExtendedRuntimeRadioGroup.check(R.id.extended_runtime_ten_minutes_radio_button);
                break;
            case 15:
                mExtendedRuntimeRadioGroup.check(R.id.extended_runtime_fifteen_minutes_radio_button);
                break;
            case 30:
                mExtendedRuntimeRadioGroup.check(R.id.extended_runtime_thirty_minutes_radio_button);
                break;
            case 60:
                mExtendedRuntimeRadioGroup.check(R.id.extended_runtime_sixty_minutes_radio_button);
                break;
        }

        // A new listener replaces the old one on each setup call; an id that matches no button,
        // such as -1 when the group is cleared, posts nothing.
        mExtendedRuntimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to the same minute values setup accepts, e.g.
                // the ten-minute button posts 10.
                if(checkedId == R.id.extended_runtime_five_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(5));
                } else if(checkedId == R.id.extended_runtime_ten_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(10));
                } else if(checkedId == R.id.extended_runtime_fifteen_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(15));
                } else if(checkedId == R.id.extended_runtime_thirty_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(30));
                } else if(checkedId == R.id.extended_runtime_sixty_minutes_radio_button) {
                    EventBus.getDefault().post(new RunningTimeChangedEvent(60));
                }
            }
        });
    }
}
