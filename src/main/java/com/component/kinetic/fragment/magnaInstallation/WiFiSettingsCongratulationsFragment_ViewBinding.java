/*
 * Connects the two buttons of WiFiSettingsCongratulationsFragment to its click handlers through
 * debouncing listeners, and keeps each button so unbind can detach it; no fields of the fragment
 * are bound.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class WiFiSettingsCongratulationsFragment_ViewBinding implements Unbinder {
  private WiFiSettingsCongratulationsFragment target;

  private View view7f0b00df;

  private View view7f0b00f0;

  @UiThread
  public WiFiSettingsCongratulationsFragment_ViewBinding(final WiFiSettingsCongratulationsFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.openSettings, "method 'onOpenSettingsClick'");
    view7f0b00df = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has processed the
    // current one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.readyButton, "method 'onContinueClick'");
    view7f0b00f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0b00df.setOnClickListener(null);
    view7f0b00df = null;
    view7f0b00f0.setOnClickListener(null);
    view7f0b00f0 = null;
  }
}
