/*
 * Wires the fan speed settings screen to its layout. The constructor looks up each view by id,
 * casts it and stores it in a field of the activity. It also attaches a debounced click listener
 * to the save button that calls saveBtnClicked. unbind undoes this by clearing the activity's
 * fields and the listener. It works once per binding, because it nulls target and throws on a
 * second call. Between the two calls, the only state kept is the activity reference and the save
 * button view in view7f0b0193.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class FanSpeedSettingsActivity_ViewBinding implements Unbinder {
  private FanSpeedSettingsActivity target;

  private View view7f0b0193;

  /**
   * Uses the activity window's decor view as the root for every lookup, so the activity's content
   * view must already be set or the required lookups fail.
   */
  public FanSpeedSettingsActivity_ViewBinding(FanSpeedSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FanSpeedSettingsActivity_ViewBinding(final FanSpeedSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: Butter Knife throws IllegalStateException, naming the quoted
    // field, when the id is missing or the view is not of the given class.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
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
    // The save button is looked up once and serves both as the mSaveBtn field and as the click
    // target, so its description names both.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'saveBtnClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", TextView.class);
    // Kept so unbind can detach the listener even after the activity's fields are cleared.
    view7f0b0193 = view;
    // The debouncing listener collapses rapid repeated taps into one call, so saveBtnClicked is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FanSpeedSettingsActivity target = this.target;
    // A null target means unbind already ran; failing here stops a second call from using the
    // cleared view7f0b0193.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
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

    // Removing the listener drops the anonymous class's reference to the activity, so the button
    // no longer keeps it reachable.
    view7f0b0193.setOnClickListener(null);
    view7f0b0193 = null;
  }
}
