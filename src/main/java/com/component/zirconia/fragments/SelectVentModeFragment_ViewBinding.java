/*
 * Connects a SelectVentModeFragment to its inflated layout. The constructor finds each view by id
 * and stores it in the fragment's fields, then wires the save and cancel views to saveClick and
 * cancelClick. unbind reverses this by clearing the fragment fields and the click listeners, so
 * the fragment no longer holds the views.
 */
package com.component.zirconia.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.google.android.material.tabs.TabLayout;

public class SelectVentModeFragment_ViewBinding implements Unbinder {
  private SelectVentModeFragment target;

  /**
   * The save and cancel views are kept only so unbind can remove their listeners.
   */
  private View view2131427769;

  private View view2131427437;

  @UiThread
  public SelectVentModeFragment_ViewBinding(final SelectVentModeFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_dots, "field 'mTabLayout'", TabLayout.class);
    target.mSeekBarFanSpeed = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_speed, "field 'mSeekBarFanSpeed'", SeekBar.class);
    target.mSeekBarVentilationTime = Utils.findRequiredViewAsType(source, R.id.seekBar_ventilation_time, "field 'mSeekBarVentilationTime'", SeekBar.class);
    target.mFanSpeedValue = Utils.findRequiredViewAsType(source, R.id.fan_speed_value, "field 'mFanSpeedValue'", TextView.class);
    target.mVentTimeValue = Utils.findRequiredViewAsType(source, R.id.vent_time_value, "field 'mVentTimeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'saveClick'");
    view2131427769 = view;
    // The tap goes through ButterKnife's DebouncingOnClickListener, so a quick repeated tap does
    // not call saveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancelClick'");
    view2131427437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVentModeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; clearing target on the next line
    // is what makes this check catch it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mSeekBarFanSpeed = null;
    target.mSeekBarVentilationTime = null;
    target.mFanSpeedValue = null;
    target.mVentTimeValue = null;

    // Removing the listeners drops the fragment references that the anonymous listener classes
    // hold.
    view2131427769.setOnClickListener(null);
    view2131427769 = null;
    view2131427437.setOnClickListener(null);
    view2131427437 = null;
  }
}
