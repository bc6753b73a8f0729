/*
 * Fills DeviceSelectView's four view fields from a source view and wires the report frame's click
 * to reportProblem. The frame is kept in view2131427482 so that unbind can detach its listener.
 * DeviceSelectView binds with its inflated root as the source, so the lookups search that root.
 */
package com.selvitia.wrapper.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.wrapper.R;

public class DeviceSelectView_ViewBinding implements Unbinder {
  private DeviceSelectView target;

  private View view2131427482;

  public DeviceSelectView_ViewBinding(DeviceSelectView target) {
    // Here the view is its own source. The two-argument form is used when another root holds the
    // views.
    this(target, target);
  }

  public DeviceSelectView_ViewBinding(final DeviceSelectView target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBrandCompany = Utils.findRequiredViewAsType(source, R.id.device_select_information_company, "field 'mBrandCompany'", TextView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.device_select_information_version, "field 'mVersionTextView'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.device_select_no_devices_added, "field 'mEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_select_information_report_frame, "method 'reportProblem'");
    view2131427482 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap opens the email chooser
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportProblem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBrandCompany = null;
    target.mVersionTextView = null;
    target.mEmptyView = null;

    // The listener is removed before the reference is dropped, so the frame no longer calls into
    // the cleared target.
    view2131427482.setOnClickListener(null);
    view2131427482 = null;
  }
}
