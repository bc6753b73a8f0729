/*
 * Presents four humidity sensitivity levels as radio buttons tinted with the accent color and
 * reports user choices as HumiditySensitivityChangedEvent posts on the default EventBus. After
 * init builds the layout, a caller passes the current level to setup, numbered 0 to 3 from no
 * detection up to high. setup checks the matching button silently and only then installs the
 * listener, so events come only from later user changes. Each button posts the same number that
 * setup takes for it, so a value read back from an event can be passed to setup unchanged.
 */
package com.component.svara.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.events.HumiditySensitivityChangedEvent;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class SensedHumidityOptionsView extends BaseView {
    public SensedHumidityOptionsView(Context context) {
        super(context);
    }

    public SensedHumidityOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensedHumidityOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void init(Context context) {
        this.mContext = context;

        mRootView = inflate(mContext, R.layout.sensed_humidity_options_view, null);
        setRootView(mRootView);

        // The four button fields must already be bound here, or setButtonDrawable fails on null.
        // Each button gets a radio drawable from its own getDrawable call with an SRC_ATOP accent
        // filter, which recolors the drawable's opaque pixels.
        Drawable buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mNoDetectionRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mLowSensitivityRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mMediumSensitivityRadioButton.setButtonDrawable(buttonDrawable);

        buttonDrawable = SDKResourceHelper.getDrawable(this.mContext, R.drawable.radio_button);
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(this.mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        mHighSensitivityRadioButton.setButtonDrawable(buttonDrawable);

    }

    @BindView(R.id.sensor_radio_group)
    protected RadioGroup mSensorRadioGroup;

    @BindView(R.id.no_detection_radio_button)
    protected RadioButton mNoDetectionRadioButton;

    @BindView(R.id.low_sensitivity_radio_button)
    protected RadioButton mLowSensitivityRadioButton;

    @BindView(R.id.medium_sensitivity_radio_button)
    protected RadioButton mMediumSensitivityRadioButton;

    @BindView(R.id.high_sensitivity_radio_button)
    protected RadioButton mHighSensitivityRadioButton;

    /**
     * Removing the listener first matters because RadioGroup.check notifies any attached listener.
     * Without this, a listener left from an earlier setup call would post an event for a value
     * that came from the caller, not the user.
     */
    public void setup(int sensitivity) {
        mSensorRadioGroup.setOnCheckedChangeListener(null);
        // Values other than 0 to 3 leave the current selection as it was. For example, setup(2)
        // checks medium without posting, and a later tap on high posts 3.
        switch (sensitivity) {
            case 0: {
                mSensorRadioGroup.check(R.id.no_detection_radio_button);
                break;
            }
            case 1: {
                mSensorRadioGroup.check(R.id.low_sensitivity_radio_button);
                break;
            }
            case 2: {
                mSensorRadioGroup.check(R.id.medium_sensitivity_radio_button);
                break;
            }
            case 3: {
                mSensorRadioGroup.check(R.id.high_sensitivity_radio_button);
                break;
            }
        }

        mSensorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.no_detection_radio_button) {
                    EventBus.getDefault().post(new HumiditySensitivityChangedEvent(0));
                } else if (checkedId == R.id.low_sensitivity_radio_button) {
                    EventBus.getDefault().post(new HumiditySensitivityChangedEvent(1));
                } else if (checkedId == R.id.medium_sensitivity_radio_button) {
                    EventBus.getDefault().post(new HumiditySensitivityChangedEvent(2));
                } else if (checkedId == R.id.high_sensitivity_radio_button) {
                    EventBus.getDefault().post(new HumiditySensitivityChangedEvent(3));
                }
            }
        });

    }

}
