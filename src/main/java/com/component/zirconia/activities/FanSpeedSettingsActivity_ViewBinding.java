/*
 * Connects FanSpeedSettingsActivity's annotated view fields to views found by id under a root
 * view, and routes save button clicks to saveBtnClicked. Construction looks up every view and
 * fails on a missing view or one of the wrong type, naming the quoted field in the message. unbind
 * reverses this once, nulling the fields and removing the click listener.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class FanSpeedSettingsActivity_ViewBinding implements Unbinder {

    /**
     * Held only until unbind, which also uses it to detect a second call.
     */
    private FanSpeedSettingsActivity target;
    /**
     * The save button, kept so unbind can remove the click listener set on it.
     */
    private View view2131427770;

    /**
     * Uses the window's decor view as the root, so the lookups search the whole activity window.
     */
    public FanSpeedSettingsActivity_ViewBinding(FanSpeedSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FanSpeedSettingsActivity_ViewBinding(final FanSpeedSettingsActivity target, View source) {
        this.target = target;
        target.mFanSpeedLevel1 = Utils.findRequiredViewAsType(source, R.id.fan_speed_level1, "field 'mFanSpeedLevel1'", TextView.class);
        target.mFanSpeedLevel2 = Utils.findRequiredViewAsType(source, R.id.fan_speed_level2, "field 'mFanSpeedLevel2'", TextView.class);
        target.mFanSpeedLevel3 = Utils.findRequiredViewAsType(source, R.id.fan_speed_level3, "field 'mFanSpeedLevel3'", TextView.class);
        target.mFanSpeedLevel4 = Utils.findRequiredViewAsType(source, R.id.fan_speed_level4, "field 'mFanSpeedLevel4'", TextView.class);
        target.mSeekBarFanSpeed1 = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_speed1, "field 'mSeekBarFanSpeed1'", SeekBar.class);
        target.mSeekBarFanSpeed2 = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_speed2, "field 'mSeekBarFanSpeed2'", SeekBar.class);
        target.mSeekBarFanSpeed3 = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_speed3, "field 'mSeekBarFanSpeed3'", SeekBar.class);
        target.mSeekBarFanSpeed4 = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_speed4, "field 'mSeekBarFanSpeed4'", SeekBar.class);
        target.mFanSpeedValue1 = Utils.findRequiredViewAsType(source, R.id.fan_speed_value1, "field 'mFanSpeedValue1'", TextView.class);
        target.mFanSpeedValue2 = Utils.findRequiredViewAsType(source, R.id.fan_speed_value2, "field 'mFanSpeedValue2'", TextView.class);
        target.mFanSpeedValue3 = Utils.findRequiredViewAsType(source, R.id.fan_speed_value3, "field 'mFanSpeedValue3'", TextView.class);
        target.mFanSpeedValue4 = Utils.findRequiredViewAsType(source, R.id.fan_speed_value4, "field 'mFanSpeedValue4'", TextView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
        // The save button is fetched once as a plain View and then cast for the field, because the
        // same view also gets the click listener.
        View view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'saveBtnClicked'");
        target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", TextView.class);
        view2131427770 = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap calls saveBtnClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.saveBtnClicked();
            }
        });
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FanSpeedSettingsActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFanSpeedLevel1 = null;
        target.mFanSpeedLevel2 = null;
        target.mFanSpeedLevel3 = null;
        target.mFanSpeedLevel4 = null;
        target.mSeekBarFanSpeed1 = null;
        target.mSeekBarFanSpeed2 = null;
        target.mSeekBarFanSpeed3 = null;
        target.mSeekBarFanSpeed4 = null;
        target.mFanSpeedValue1 = null;
        target.mFanSpeedValue2 = null;
        target.mFanSpeedValue3 = null;
        target.mFanSpeedValue4 = null;
        target.mContentLayout = null;
        target.mSaveBtn = null;
        target.mImageView = null;

        // Removing the listener drops the reference its anonymous class holds to the activity.
        view2131427770.setOnClickListener(null);
        view2131427770 = null;
    }
}
