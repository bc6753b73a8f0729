/*
 * Connects FilterMaintenanceManagerActivity's view fields to views found by id in a source view,
 * and routes clicks on the reset button to onResetClick. unbind reverses this once by nulling the
 * fields and removing the listener.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class FilterMaintenanceManagerActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the bindings as already released.
   */
  private FilterMaintenanceManagerActivity target;

  /**
   * Keeps the reset button view so unbind can remove its click listener.
   */
  private View view7f0b01ae;

  public FilterMaintenanceManagerActivity_ViewBinding(FilterMaintenanceManagerActivity target) {
    // Finds views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FilterMaintenanceManagerActivity_ViewBinding(FilterMaintenanceManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLayout'", LinearLayout.class);
    target.mTimeValue = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'mTimeValue'", TextView.class);
    // One lookup serves both the mResetBtn field and the click binding, and the description names
    // both for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'mResetBtn' and method 'onResetClick'");
    target.mResetBtn = Utils.castView(view, R.id.reset_btn, "field 'mResetBtn'", TextView.class);
    view7f0b01ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetClick();
      }
    });
    target.mIntervalDisabledMsg = Utils.findRequiredViewAsType(source, R.id.interval_disabled_msg, "field 'mIntervalDisabledMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterMaintenanceManagerActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mTimeValue = null;
    target.mResetBtn = null;
    target.mIntervalDisabledMsg = null;

    view7f0b01ae.setOnClickListener(null);
    view7f0b01ae = null;
  }
}
