/*
 * Binds DeviceSettingsView. It finds the radio group and the three radio buttons in the source
 * view by id, assigns them to the target's fields, and sets debounced click listeners that forward
 * four buttons to the target's handler methods. unbind reverses this by clearing the fields and
 * listeners and dropping the target. A second unbind throws IllegalStateException.
 */
package com.component.svara.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.svara.R;

public class DeviceSettingsView_ViewBinding implements Unbinder {
  private DeviceSettingsView target;

  /**
   * Each of these four view fields is kept only so that unbind can remove the button's click
   * listener.
   */
  private View view2131427580;

  private View view2131427579;

  private View view2131427578;

  private View view2131427577;

  public DeviceSettingsView_ViewBinding(DeviceSettingsView target) {
    // With this constructor the target view itself is the root in which the bound views are
    // searched.
    this(target, target);
  }

  public DeviceSettingsView_ViewBinding(final DeviceSettingsView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted description names the field in that error.
    target.mUnitsRadioGroup = Utils.findRequiredViewAsType(source, R.id.units_radio_group, "field 'mUnitsRadioGroup'", RadioGroup.class);
    target.mShowUnitsRadioButton = Utils.findRequiredViewAsType(source, R.id.show_percentage, "field 'mShowUnitsRadioButton'", RadioButton.class);
    target.mShowRpmRadioButton = Utils.findRequiredViewAsType(source, R.id.show_rpm, "field 'mShowRpmRadioButton'", RadioButton.class);
    target.mShowLpsRadioButton = Utils.findRequiredViewAsType(source, R.id.show_lps, "field 'mShowLpsRadioButton'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.device_settings_reset_values_button, "method 'onResetValuesButtonClick'");
    view2131427580 = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a quick double tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetValuesButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_reset_button, "method 'onResetButtonClick'");
    view2131427579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_delete_button, "method 'onDeleteButtonClick'");
    view2131427578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_change_name_button, "method 'onChangeNameClick'");
    view2131427577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeNameClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingsView target = this.target;
    // The null check makes a repeated unbind fail loudly instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnitsRadioGroup = null;
    target.mShowUnitsRadioButton = null;
    target.mShowRpmRadioButton = null;
    target.mShowLpsRadioButton = null;

    // Removing the listeners drops their references to the target, so the view can be released.
    view2131427580.setOnClickListener(null);
    view2131427580 = null;
    view2131427579.setOnClickListener(null);
    view2131427579 = null;
    view2131427578.setOnClickListener(null);
    view2131427578 = null;
    view2131427577.setOnClickListener(null);
    view2131427577 = null;
  }
}
