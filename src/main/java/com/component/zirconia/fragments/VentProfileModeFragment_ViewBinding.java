/*
 * Wires a VentProfileModeFragment to its inflated view. The constructor stores the pager and tab
 * views in the fragment's fields and puts debounced click listeners on the save and cancel views,
 * which call saveClick and cancelClick. unbind reverses this exactly once.
 */
package com.component.zirconia.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.google.android.material.tabs.TabLayout;

public class VentProfileModeFragment_ViewBinding implements Unbinder {
  private VentProfileModeFragment target;

  /**
   * Kept so unbind can detach the save listener; view7f0a00d8 plays the same role for cancel.
   */
  private View view7f0a00f0;

  private View view7f0a00d8;

  public VentProfileModeFragment_ViewBinding(final VentProfileModeFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_dots, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'saveClick'");
    view7f0a00f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancelClick'");
    view7f0a00d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    VentProfileModeFragment target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;

    // The listeners are detached before the view references are dropped, so the views stop holding
    // the fragment through their listeners.
    view7f0a00f0.setOnClickListener(null);
    view7f0a00f0 = null;
    view7f0a00d8.setOnClickListener(null);
    view7f0a00d8 = null;
  }
}
