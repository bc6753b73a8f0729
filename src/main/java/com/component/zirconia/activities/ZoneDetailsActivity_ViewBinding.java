/*
 * Wires a zone-details activity to its layout. Each bound field of the target is looked up under a
 * root view and cast to its widget type. Six clickable views get listeners that forward to the
 * activity's handlers for the mode card, vent title, vent image, fill, pause and boost. Those six
 * views are also kept in this object's own fields, because unbind nulls the activity's fields but
 * still has to detach the listeners afterwards. unbind may run once after construction; a second
 * call throws.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.component.zirconia.view.TimerView;

public class ZoneDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; it is null once unbind has run, which is how a repeated unbind
   * is detected.
   */
  private ZoneDetailsActivity target;

  /**
   * Mode layout view, kept here so unbind can remove its click listener; the five View fields
   * below do the same for the vent title, vent image, fill, pause and boost views, in that order.
   */
  private View view7f0a0309;

  private View view7f0a04d4;

  private View view7f0a0476;

  private View view7f0a031b;

  private View view7f0a02ef;

  private View view7f0a02c2;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs or the required lookups fail.
   */
  public ZoneDetailsActivity_ViewBinding(ZoneDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if source has no view with the id, or the view has another type, the
   * Butter Knife helper throws, and the quoted text names the field and method in that error.
   */
  public ZoneDetailsActivity_ViewBinding(final ZoneDetailsActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast for the field, saved for
    // unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.mode_layout, "field 'mModeLayout' and method 'onModeCardClick'");
    target.mModeLayout = Utils.castView(view, R.id.mode_layout, "field 'mModeLayout'", LinearLayout.class);
    view7f0a0309 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs; the clicked view
    // argument is ignored and the no-argument handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeCardClick();
      }
    });
    target.mModeIcon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'mModeIcon'", ImageView.class);
    target.mModeTitle = Utils.findRequiredViewAsType(source, R.id.mode_title, "field 'mModeTitle'", TextView.class);
    target.mBoostView = Utils.findRequiredViewAsType(source, R.id.boost, "field 'mBoostView'", ImageView.class);
    target.mPauseView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'mPauseView'", ImageView.class);
    target.mPlayView = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayView'", ImageView.class);
    target.mFanSpeedTitle = Utils.findRequiredViewAsType(source, R.id.fan_speed_title, "field 'mFanSpeedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vent_mode_title, "field 'mVentModeTitle' and method 'onVentTitleClick'");
    target.mVentModeTitle = Utils.castView(view, R.id.vent_mode_title, "field 'mVentModeTitle'", TextView.class);
    view7f0a04d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVentTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vent_mode_image, "field 'mVentModeImage' and method 'onVentImageClick'");
    target.mVentModeImage = Utils.castView(view, R.id.vent_mode_image, "field 'mVentModeImage'", ImageView.class);
    view7f0a0476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVentImageClick();
      }
    });
    // mTimerView is cast to the app's own TimerView class, so the layout must declare that class
    // at this id.
    target.mTimerView = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimerView'", TimerView.class);
    target.mTimerValue = Utils.findRequiredViewAsType(source, R.id.timer_value, "field 'mTimerValue'", TextView.class);
    target.mTimerLayout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'mTimerLayout'", RelativeLayout.class);
    target.mTemperatureValue = Utils.findRequiredViewAsType(source, R.id.temperature_value, "field 'mTemperatureValue'", TextView.class);
    target.mHumidityValue = Utils.findRequiredViewAsType(source, R.id.humidity_value, "field 'mHumidityValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fill_layout, "field 'mFillLayout' and method 'onFillClick'");
    target.mFillLayout = Utils.castView(view, R.id.fill_layout, "field 'mFillLayout'", LinearLayout.class);
    view7f0a031b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_layout, "field 'mPauseLayout' and method 'onPauseClick'");
    target.mPauseLayout = Utils.castView(view, R.id.pause_layout, "field 'mPauseLayout'", LinearLayout.class);
    view7f0a02ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.boost_layout, "field 'mBoostLayout' and method 'onBoostClick'");
    target.mBoostLayout = Utils.castView(view, R.id.boost_layout, "field 'mBoostLayout'", LinearLayout.class);
    view7f0a02c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoostClick();
      }
    });
    target.mFanSpeedLayout = Utils.findRequiredViewAsType(source, R.id.fan_speed_layout, "field 'mFanSpeedLayout'", LinearLayout.class);
    target.mTempImage = Utils.findRequiredViewAsType(source, R.id.temperature_image, "field 'mTempImage'", ImageView.class);
    target.mHumidityImage = Utils.findRequiredViewAsType(source, R.id.humidity_image, "field 'mHumidityImage'", ImageView.class);
    target.mCO2Image = Utils.findRequiredViewAsType(source, R.id.co2_image, "field 'mCO2Image'", ImageView.class);
    target.mCO2Value = Utils.findRequiredViewAsType(source, R.id.co2_value, "field 'mCO2Value'", ImageView.class);
  }

  /**
   * Clears this.target before touching anything else, so a second call hits the null check and
   * throws instead of working on a released activity.
   */
  @Override
  public void unbind() {
    ZoneDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, so any of its code that uses these fields
    // after unbind gets a NullPointerException.
    target.mModeLayout = null;
    target.mModeIcon = null;
    target.mModeTitle = null;
    target.mBoostView = null;
    target.mPauseView = null;
    target.mPlayView = null;
    target.mFanSpeedTitle = null;
    target.mVentModeTitle = null;
    target.mVentModeImage = null;
    target.mTimerView = null;
    target.mTimerValue = null;
    target.mTimerLayout = null;
    target.mTemperatureValue = null;
    target.mHumidityValue = null;
    target.mFillLayout = null;
    target.mPauseLayout = null;
    target.mBoostLayout = null;
    target.mFanSpeedLayout = null;
    target.mTempImage = null;
    target.mHumidityImage = null;
    target.mCO2Image = null;
    target.mCO2Value = null;

    // Listeners are removed through the fields saved at bind time, since the activity's fields
    // were just cleared; this also drops the anonymous listeners' reference to the activity.
    view7f0a0309.setOnClickListener(null);
    view7f0a0309 = null;
    view7f0a04d4.setOnClickListener(null);
    view7f0a04d4 = null;
    view7f0a0476.setOnClickListener(null);
    view7f0a0476 = null;
    view7f0a031b.setOnClickListener(null);
    view7f0a031b = null;
    view7f0a02ef.setOnClickListener(null);
    view7f0a02ef = null;
    view7f0a02c2.setOnClickListener(null);
    view7f0a02c2 = null;
  }
}
