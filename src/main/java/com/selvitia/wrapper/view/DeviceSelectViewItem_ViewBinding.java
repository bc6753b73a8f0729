/*
 * Fills DeviceSelectViewItem's eight view fields by looking up each id in a source view, and sets
 * them back to null on unbind. findRequiredViewAsType throws, naming the field, if an id is
 * missing or its view has another type. unbind works once: it drops the target first, so a second
 * call hits the guard and throws.
 */
package com.selvitia.wrapper.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvitia.wrapper.R;

public class DeviceSelectViewItem_ViewBinding implements Unbinder {
  private DeviceSelectViewItem target;

  public DeviceSelectViewItem_ViewBinding(DeviceSelectViewItem target) {
    // The single-argument form searches the item itself, which matches the inflate-into-this plus
    // bind(this) sequence in DeviceSelectViewItem.
    this(target, target);
  }

  public DeviceSelectViewItem_ViewBinding(DeviceSelectViewItem target, View source) {
    this.target = target;

    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.device_select_item_name, "field 'mNameTextView'", TextView.class);
    target.mProductModelTextView = Utils.findRequiredViewAsType(source, R.id.device_select_item_product_model, "field 'mProductModelTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.device_select_item_status, "field 'mStatusTextView'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.device_select_item_icon, "field 'mIcon'", ImageView.class);
    target.mSelector = Utils.findRequiredView(source, R.id.device_select_item_selector, "field 'mSelector'");
    target.bleIcon = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'bleIcon'", ImageView.class);
    target.mBleStatusLayout = Utils.findRequiredViewAsType(source, R.id.ble_status_layout, "field 'mBleStatusLayout'", LinearLayout.class);
    target.mWiFiStatusTextView = Utils.findRequiredViewAsType(source, R.id.wifi_device_select_item_status, "field 'mWiFiStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelectViewItem target = this.target;
    // This guard makes a second unbind fail loudly instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mProductModelTextView = null;
    target.mStatusTextView = null;
    target.mIcon = null;
    target.mSelector = null;
    target.bleIcon = null;
    target.mBleStatusLayout = null;
    target.mWiFiStatusTextView = null;
  }
}
