/*
 * Connects a DeviceViewItem to its child views. The constructor looks up each bound field's view
 * by id in source; ButterKnife's required-view lookup throws an error naming the field when a view
 * is absent or of the wrong type. It also installs debounced click listeners that call
 * searchClicked and rsLayoutClicked. unbind reverses this by nulling the fields and removing the
 * listeners, and it can run only once per binding.
 */
package com.component.zirconia.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class DeviceViewItem_ViewBinding implements Unbinder {
  private DeviceViewItem target;

  /**
   * Kept so unbind can remove the click listener after the target's mSearchIcon field has been
   * nulled.
   */
  private View searchIconView;

  private View rsLayoutView;

  public DeviceViewItem_ViewBinding(DeviceViewItem target) {
    // Uses the row itself as the search root, matching DeviceViewItem.init, which binds against
    // the layout it inflated into itself.
    this(target, target);
  }

  public DeviceViewItem_ViewBinding(final DeviceViewItem target, View source) {
    this.target = target;

    View view;
    target.mDeviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameTextView'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'mDeviceIcon'", ImageView.class);
    target.mModeIcon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'mModeIcon'", ImageView.class);
    target.mModeIconLayout = Utils.findRequiredViewAsType(source, R.id.mode_icon_layout, "field 'mModeIconLayout'", LinearLayout.class);
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", ImageView.class);
    // The search icon and the rs layout are first fetched as plain views, so the same reference
    // can hold the listener and be cast into the field.
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIcon' and method 'searchClicked'");
    target.mSearchIcon = Utils.castView(view, R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
    searchIconView = view;
    // The debouncing listener drops a click that follows another before the next frame, so a
    // double tap posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.searchClicked();
      }
    });
    target.mZoneSpinner = Utils.findRequiredViewAsType(source, R.id.zone_spinner, "field 'mZoneSpinner'", Spinner.class);
    target.mTemperatureLayout = Utils.findRequiredViewAsType(source, R.id.temperature_layout, "field 'mTemperatureLayout'", LinearLayout.class);
    target.mTemperatureValue = Utils.findRequiredViewAsType(source, R.id.temperature_value, "field 'mTemperatureValue'", TextView.class);
    target.mHumidityValue = Utils.findRequiredViewAsType(source, R.id.humidity_value, "field 'mHumidityValue'", TextView.class);
    target.mSignalStrengthIcon = Utils.findRequiredViewAsType(source, R.id.signal_strength, "field 'mSignalStrengthIcon'", ImageView.class);
    target.mRepeaterIcon = Utils.findRequiredViewAsType(source, R.id.repeater_icon, "field 'mRepeaterIcon'", ImageView.class);
    target.mSelector = Utils.findRequiredViewAsType(source, R.id.device_info, "field 'mSelector'", RelativeLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rs_layout, "field 'mRSLayout' and method 'rsLayoutClicked'");
    target.mRSLayout = Utils.castView(view, R.id.rs_layout, "field 'mRSLayout'", LinearLayout.class);
    rsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rsLayoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceViewItem target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceNameTextView = null;
    target.mDeviceIcon = null;
    target.mModeIcon = null;
    target.mModeIconLayout = null;
    target.mStatusIcon = null;
    target.mSearchIcon = null;
    target.mZoneSpinner = null;
    target.mTemperatureLayout = null;
    target.mTemperatureValue = null;
    target.mHumidityValue = null;
    target.mSignalStrengthIcon = null;
    target.mRepeaterIcon = null;
    target.mSelector = null;
    target.mErrorLayout = null;
    target.mRSLayout = null;

    // Listeners are removed through the held views because the target fields were already nulled
    // above.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    rsLayoutView.setOnClickListener(null);
    rsLayoutView = null;
  }
}
