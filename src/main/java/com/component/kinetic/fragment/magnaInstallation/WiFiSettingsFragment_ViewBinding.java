/*
 * Binds WiFiSettingsFragment's text fields, tab layout, step indicator and two buttons into its
 * fields, and routes clicks on skip and next to onSkipButtonClick and onNextButtonClick. The
 * constructor fills the fields when the fragment calls ButterKnife.bind in onViewCreated. unbind
 * nulls every bound field and detaches both listeners, and may run only once per binding.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;
import com.component.kinetic.view.StepIndicatorView;
import com.google.android.material.tabs.TabLayout;

public class WiFiSettingsFragment_ViewBinding implements Unbinder {
  private WiFiSettingsFragment target;

  private View view7f0b00d3;

  private View view7f0b011c;

  @UiThread
  public WiFiSettingsFragment_ViewBinding(final WiFiSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.ssidEditText = Utils.findRequiredViewAsType(source, R.id.SSIDEditText, "field 'ssidEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.stepIndicatorView = Utils.findRequiredViewAsType(source, R.id.stepIndicatorView, "field 'stepIndicatorView'", StepIndicatorView.class);
    // The skip and next buttons are both fields and click targets, so each is found once, cast to
    // Button for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.skipButton, "field 'skipButton' and method 'onSkipButtonClick'");
    target.skipButton = Utils.castView(view, R.id.skipButton, "field 'skipButton'", Button.class);
    view7f0b011c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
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
    WiFiSettingsFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these releases the fragment's references to the bound views; using them after unbind
    // throws a NullPointerException.
    target.ssidEditText = null;
    target.passwordEditText = null;
    target.tabLayout = null;
    target.stepIndicatorView = null;
    target.skipButton = null;
    target.nextButton = null;

    view7f0b011c.setOnClickListener(null);
    view7f0b011c = null;
    view7f0b00d3.setOnClickListener(null);
    view7f0b00d3 = null;
  }
}
