/*
 * Connects the five child views of an FWDeviceInfoViewItem to its fields and releases them again.
 * The constructor finds each view by id under the source view and casts it to the field's type,
 * and unbind sets every field back to null. The one-argument constructor searches the item itself.
 */
package com.component.mev.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class FWDeviceInfoViewItem_ViewBinding implements Unbinder {
  private FWDeviceInfoViewItem target;

  @UiThread
  public FWDeviceInfoViewItem_ViewBinding(FWDeviceInfoViewItem target) {
    this(target, target);
  }

  @UiThread
  public FWDeviceInfoViewItem_ViewBinding(FWDeviceInfoViewItem target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the inflated layout or names a view of
    // another type.
    target.mDeviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameTextView'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    target.mFWVersionTextView = Utils.findRequiredViewAsType(source, R.id.fw_version, "field 'mFWVersionTextView'", TextView.class);
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", ImageView.class);
    target.mInfoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'mInfoIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FWDeviceInfoViewItem target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceNameTextView = null;
    target.mDeviceIcon = null;
    target.mFWVersionTextView = null;
    target.mStatusIcon = null;
    target.mInfoIcon = null;
  }
}
