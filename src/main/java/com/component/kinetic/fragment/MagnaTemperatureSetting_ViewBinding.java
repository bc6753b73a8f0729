/*
 * ButterKnife binding for MagnaTemperatureSetting. The constructor finds four required views in
 * the source view and gives each a debouncing click listener that calls the matching click method
 * on the target. unbind clears the target reference and removes every listener, and it may run
 * only once.
 */
package com.component.kinetic.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class MagnaTemperatureSetting_ViewBinding implements Unbinder {
  private MagnaTemperatureSetting target;

  /**
   * Each view is kept in a field so unbind can remove its listener later.
   */
  private View view7f0b0057;

  private View view7f0b0058;

  private View view7f0b0095;

  private View view7f0b0096;

  @UiThread
  public MagnaTemperatureSetting_ViewBinding(final MagnaTemperatureSetting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.celsiusLinearLayout, "method 'onCelsiusLinearLayoutClick'");
    view7f0b0057 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap triggers one format
    // selection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCelsiusLinearLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.celsiusTextView, "method 'onCelsiusTextViewClick'");
    view7f0b0058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCelsiusTextViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fahrenheitLinearLayout, "method 'onFahrenheitLinearLayoutClick'");
    view7f0b0095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFahrenheitLinearLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fahrenheitTextView, "method 'onFahrenheitTextViewClick'");
    view7f0b0096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFahrenheitTextViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MagnaTemperatureSetting target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the fragment can be
    // collected.
    view7f0b0057.setOnClickListener(null);
    view7f0b0057 = null;
    view7f0b0058.setOnClickListener(null);
    view7f0b0058 = null;
    view7f0b0095.setOnClickListener(null);
    view7f0b0095 = null;
    view7f0b0096.setOnClickListener(null);
    view7f0b0096 = null;
  }
}
