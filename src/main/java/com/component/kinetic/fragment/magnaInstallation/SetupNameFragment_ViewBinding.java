/*
 * Wires SetupNameFragment to its layout: it looks up the deviceName EditText into the fragment's
 * field and routes clicks on the next button to onNextButtonClick. unbind undoes both, and may run
 * only once per binding.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class SetupNameFragment_ViewBinding implements Unbinder {
  private SetupNameFragment target;

  /**
   * Holds the next button so unbind can detach its click listener.
   */
  private View view7f0b00d3;

  @UiThread
  public SetupNameFragment_ViewBinding(final SetupNameFragment target, View source) {
    this.target = target;

    View view;
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nextButton, "method 'onNextButtonClick'");
    view7f0b00d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupNameFragment target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;

    view7f0b00d3.setOnClickListener(null);
    view7f0b00d3 = null;
  }
}
