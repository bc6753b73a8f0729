/*
 * Looks up the icon, name and status views of a device warning row under a root view, stores them
 * in the target's fields and nulls them on unbind.
 */
package com.component.mev.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevWarningDeviceInfoViewItem_ViewBinding implements Unbinder {
  private MevWarningDeviceInfoViewItem target;

  @UiThread
  public MevWarningDeviceInfoViewItem_ViewBinding(MevWarningDeviceInfoViewItem target) {
    // Uses the row itself as the search root.
    this(target, target);
  }

  @UiThread
  public MevWarningDeviceInfoViewItem_ViewBinding(MevWarningDeviceInfoViewItem target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so a layout lacking
    // any of the three views fails at bind time.
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceStatusTextView = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'mDeviceStatusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MevWarningDeviceInfoViewItem target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceIcon = null;
    target.mDeviceName = null;
    target.mDeviceStatusTextView = null;
  }
}
