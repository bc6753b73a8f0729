/*
 * Binds the warning device info view of MevWarningActivity from a layout root and clears it on
 * unbind. The one-argument constructor uses the window's decor view as that root, and unbind works
 * once only.
 */
package com.component.mev.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.component.mev.view.MevWarningDeviceInfoView;

public class MevWarningActivity_ViewBinding implements Unbinder {
  private MevWarningActivity target;

  public MevWarningActivity_ViewBinding(MevWarningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MevWarningActivity_ViewBinding(MevWarningActivity target, View source) {
    this.target = target;

    // Looks up R.id.warning_devices_view under source and casts it; if it is missing or of another
    // type, the failure message names the quoted field.
    target.mWarningDeviceInfoView = Utils.findRequiredViewAsType(source, R.id.warning_devices_view, "field 'mWarningDeviceInfoView'", MevWarningDeviceInfoView.class);
  }

  @Override
  public void unbind() {
    MevWarningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind fail at the check above.
    this.target = null;

    target.mWarningDeviceInfoView = null;
  }
}
