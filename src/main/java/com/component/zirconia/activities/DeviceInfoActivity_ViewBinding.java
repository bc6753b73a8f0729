/*
 * Connects DeviceInfoActivity's annotated view fields and click handlers to its layout, and undoes
 * that on unbind. The constructor looks up each required view in the given root and assigns the
 * three fields. It also sets debouncing click listeners that call changeFanPolarity and
 * changeDeviceName. Both clicked views are kept so unbind can remove their listeners.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.component.zirconia.view.DeviceInfoView;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  private View view2131427448;

  private View view2131427447;

  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // With no root given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mDeviceInfoView = Utils.findRequiredViewAsType(source, R.id.device_info_view, "field 'mDeviceInfoView'", DeviceInfoView.class);
    // This single view is both the polarity layout field and the click target for
    // changeFanPolarity.
    view = Utils.findRequiredView(source, R.id.change_fan_polarity, "field 'mChangePolarityLayout' and method 'changeFanPolarity'");
    target.mChangePolarityLayout = Utils.castView(view, R.id.change_fan_polarity, "field 'mChangePolarityLayout'", RelativeLayout.class);
    view2131427448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFanPolarity();
      }
    });
    target.mChangePolarityIcon = Utils.findRequiredViewAsType(source, R.id.change_fan_polarity_image, "field 'mChangePolarityIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.change_device_name, "method 'changeDeviceName'");
    view2131427447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDeviceName();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second unbind fails because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceInfoView = null;
    target.mChangePolarityLayout = null;
    target.mChangePolarityIcon = null;

    view2131427448.setOnClickListener(null);
    view2131427448 = null;
    view2131427447.setOnClickListener(null);
    view2131427447 = null;
  }
}
