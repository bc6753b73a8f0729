/*
 * Connects FirmwareUpdateStatusActivity's fields to views in its layout and routes taps on the OK
 * button to okClick through a debounced listener. unbind clears those fields and the listener, and
 * works once per binding.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class FirmwareUpdateStatusActivity_ViewBinding implements Unbinder {
  private FirmwareUpdateStatusActivity target;

  private View view7f0b015b;

  /**
   * Looks every view up under the activity window's decor view, so the content view must be set
   * first.
   */
  public FirmwareUpdateStatusActivity_ViewBinding(FirmwareUpdateStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareUpdateStatusActivity_ViewBinding(final FirmwareUpdateStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required and throws, naming the quoted field, if the id is missing or has the
    // wrong type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'mProgressValue'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'mResultLayout'", RelativeLayout.class);
    target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'mResultTitle'", TextView.class);
    target.mResultMsg = Utils.findRequiredViewAsType(source, R.id.result_msg, "field 'mResultMsg'", TextView.class);
    // ok_btn has no field on the activity, so it is kept only in view7f0b015b, for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'okClick'");
    view7f0b015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpdateStatusActivity target = this.target;
    // A second unbind finds target null and throws instead of touching the cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mProgressValue = null;
    target.mContainer = null;
    target.mProgressLayout = null;
    target.mResultLayout = null;
    target.mResultTitle = null;
    target.mResultMsg = null;

    // Detaching the listener drops its reference to the activity.
    view7f0b015b.setOnClickListener(null);
    view7f0b015b = null;
  }
}
