/*
 * Connects MevThresholdSettingsActivity's view fields to views found by id under a root view. It
 * also routes clicks on the save button and the two fan-mode rows to saveBtnClicked,
 * lowTempSpeedClick and highTempSpeedClick. Each lookup fails with an exception naming the field
 * when the id is missing or the view has the wrong type. unbind clears every field and click
 * listener and may be called only once.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevThresholdSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private MevThresholdSettingsActivity target;

  /**
   * Each of these three fields keeps a view that received a click listener, so that unbind can
   * remove the listener.
   */
  private View view2131427610;

  private View view2131427566;

  private View view2131427731;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public MevThresholdSettingsActivity_ViewBinding(MevThresholdSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MevThresholdSettingsActivity_ViewBinding(final MevThresholdSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mFirstSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.first_seekbar_layout, "field 'mFirstSeekBarLayout'", RelativeLayout.class);
    target.mFirstSeekBarTitle = Utils.findRequiredViewAsType(source, R.id.first_seekbar_title, "field 'mFirstSeekBarTitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mFirstSeekBar = Utils.findRequiredViewAsType(source, R.id.first_seekbar, "field 'mFirstSeekBar'", SeekBar.class);
    target.mFirstSeekBarValue = Utils.findRequiredViewAsType(source, R.id.first_seekbar_value, "field 'mFirstSeekBarValue'", TextView.class);
    target.mSecondSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.second_seekbar_layout, "field 'mSecondSeekBarLayout'", RelativeLayout.class);
    target.mSecondSeekBarTitle = Utils.findRequiredViewAsType(source, R.id.second_seekbar_title, "field 'mSecondSeekBarTitle'", TextView.class);
    target.mSecondSeekBar = Utils.findRequiredViewAsType(source, R.id.second_seekbar, "field 'mSecondSeekBar'", SeekBar.class);
    target.mSecondSeekBarValue = Utils.findRequiredViewAsType(source, R.id.second_seekbar_value, "field 'mSecondSeekBarValue'", TextView.class);
    // Looked up once as a plain View and then cast, because the same view serves both as the field
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'saveBtnClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", TextView.class);
    view2131427731 = view;
    // The debouncing listener drops a click that arrives while another is still being handled, so
    // a double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtnClicked();
      }
    });
    target.mRiseLayout = Utils.findRequiredViewAsType(source, R.id.rise_layout, "field 'mRiseLayout'", LinearLayout.class);
    target.mAmbientRise = Utils.findRequiredViewAsType(source, R.id.ambient_rise, "field 'mAmbientRise'", CheckBox.class);
    target.mRapidRise = Utils.findRequiredViewAsType(source, R.id.rapid_rise, "field 'mRapidRise'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.low_temp_fan_mode_layout, "field 'mLowTempSpeedLayout' and method 'lowTempSpeedClick'");
    target.mLowTempSpeedLayout = Utils.castView(view, R.id.low_temp_fan_mode_layout, "field 'mLowTempSpeedLayout'", RelativeLayout.class);
    view2131427610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowTempSpeedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.high_temp_fan_mode_layout, "field 'mHighTempSpeedLayout' and method 'highTempSpeedClick'");
    target.mHighTempSpeedLayout = Utils.castView(view, R.id.high_temp_fan_mode_layout, "field 'mHighTempSpeedLayout'", RelativeLayout.class);
    view2131427566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.highTempSpeedClick();
      }
    });
    target.mLowTempFanMode = Utils.findRequiredViewAsType(source, R.id.low_fan_speed_mode, "field 'mLowTempFanMode'", TextView.class);
    target.mHighTempFanMode = Utils.findRequiredViewAsType(source, R.id.high_fan_speed_mode, "field 'mHighTempFanMode'", TextView.class);
    target.c02TextView = Utils.findRequiredViewAsType(source, R.id.c02Value, "field 'c02TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MevThresholdSettingsActivity target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches any later call.
    this.target = null;

    target.mImageView = null;
    target.mFirstSeekBarLayout = null;
    target.mFirstSeekBarTitle = null;
    target.mTitle = null;
    target.mFirstSeekBar = null;
    target.mFirstSeekBarValue = null;
    target.mSecondSeekBarLayout = null;
    target.mSecondSeekBarTitle = null;
    target.mSecondSeekBar = null;
    target.mSecondSeekBarValue = null;
    target.mSaveBtn = null;
    target.mRiseLayout = null;
    target.mAmbientRise = null;
    target.mRapidRise = null;
    target.mLowTempSpeedLayout = null;
    target.mHighTempSpeedLayout = null;
    target.mLowTempFanMode = null;
    target.mHighTempFanMode = null;
    target.c02TextView = null;

    // Removing the listeners drops their references to the activity, which the anonymous listeners
    // hold through target.
    view2131427731.setOnClickListener(null);
    view2131427731 = null;
    view2131427610.setOnClickListener(null);
    view2131427610 = null;
    view2131427566.setOnClickListener(null);
    view2131427566 = null;
  }
}
