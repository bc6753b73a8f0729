/*
 * Connects the RadioPerformanceViewItem's annotated fields to the views in its inflated layout and
 * wires the repeater option click to rsLayoutClicked. The constructor performs every lookup, and
 * unbind reverses it by clearing the fields and the stored click listener. unbind may be called
 * only once per binding.
 */
package com.component.zirconia.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class RadioPerformanceViewItem_ViewBinding implements Unbinder {
  private RadioPerformanceViewItem target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View view2131427535;

  public RadioPerformanceViewItem_ViewBinding(RadioPerformanceViewItem target) {
    // Uses the item itself as the view tree to search.
    this(target, target);
  }

  public RadioPerformanceViewItem_ViewBinding(final RadioPerformanceViewItem target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, so a layout
    // change shows up at bind time.
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    target.mMasterSignalStrengthValue = Utils.findRequiredViewAsType(source, R.id.master_signal_strength_value, "field 'mMasterSignalStrengthValue'", TextView.class);
    target.mDeviceSignalStrengthValue = Utils.findRequiredViewAsType(source, R.id.device_signal_strength_value, "field 'mDeviceSignalStrengthValue'", TextView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mSelector = Utils.findRequiredViewAsType(source, R.id.device_radio_info, "field 'mSelector'", RelativeLayout.class);
    target.mDeviceStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mDeviceStatusIcon'", ImageView.class);
    // One lookup serves both the field and the click method.
    view = Utils.findRequiredView(source, R.id.enable_repeater_option, "field 'mEnableRepeaterOption' and method 'rsLayoutClicked'");
    target.mEnableRepeaterOption = Utils.castView(view, R.id.enable_repeater_option, "field 'mEnableRepeaterOption'", TextView.class);
    view2131427535 = view;
    // The debouncing listener ignores repeated clicks arriving in quick succession, so one tap
    // posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rsLayoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RadioPerformanceViewItem target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceIcon = null;
    target.mMasterSignalStrengthValue = null;
    target.mDeviceSignalStrengthValue = null;
    target.mDeviceName = null;
    target.mSelector = null;
    target.mDeviceStatusIcon = null;
    target.mEnableRepeaterOption = null;

    view2131427535.setOnClickListener(null);
    view2131427535 = null;
  }
}
