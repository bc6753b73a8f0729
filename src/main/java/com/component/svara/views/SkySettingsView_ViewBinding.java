/*
 * Connects the two settings buttons to SkySettingsView's click methods. Each is found in the
 * source view and given a debouncing listener that calls the matching target method. Both views
 * are kept so unbind can remove their listeners and release the target.
 */
package com.component.svara.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.svara.R;

public class SkySettingsView_ViewBinding implements Unbinder {
  private SkySettingsView target;

  private View view2131427578;

  private View view2131427577;

  @UiThread
  public SkySettingsView_ViewBinding(SkySettingsView target) {
    // Uses the target view itself as the root for finding the buttons.
    this(target, target);
  }

  @UiThread
  public SkySettingsView_ViewBinding(final SkySettingsView target, View source) {
    this.target = target;

    View view;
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
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131427578.setOnClickListener(null);
    view2131427578 = null;
    view2131427577.setOnClickListener(null);
    view2131427577 = null;
  }
}
