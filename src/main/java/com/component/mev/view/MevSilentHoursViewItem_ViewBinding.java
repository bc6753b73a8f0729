/*
 * Binds three views of a silent-hours row from a root into the target's fields: the time and days
 * text views and the selector view. It nulls them again on unbind.
 */
package com.component.mev.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevSilentHoursViewItem_ViewBinding implements Unbinder {
  private MevSilentHoursViewItem target;

  @UiThread
  public MevSilentHoursViewItem_ViewBinding(MevSilentHoursViewItem target) {
    // Searches for the views inside the target itself.
    this(target, target);
  }

  @UiThread
  public MevSilentHoursViewItem_ViewBinding(MevSilentHoursViewItem target, View source) {
    this.target = target;

    target.mVentProfileTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mVentProfileTime'", TextView.class);
    target.mActivePeriod = Utils.findRequiredViewAsType(source, R.id.days, "field 'mActivePeriod'", TextView.class);
    // Any View is accepted here with no type check, unlike the two TextView lookups above.
    target.mSelector = Utils.findRequiredView(source, R.id.item_selector, "field 'mSelector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MevSilentHoursViewItem target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVentProfileTime = null;
    target.mActivePeriod = null;
    target.mSelector = null;
  }
}
