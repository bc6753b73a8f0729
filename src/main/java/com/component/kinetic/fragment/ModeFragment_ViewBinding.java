/*
 * Attaches ModeFragment's boostButton field to the view with that id under the given root, failing
 * if it is absent, and clears the field again on unbind.
 */
package com.component.kinetic.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.kinetic.R;
import com.component.kinetic.view.boostButton.BoostButton;

public class ModeFragment_ViewBinding implements Unbinder {
  private ModeFragment target;

  public ModeFragment_ViewBinding(ModeFragment target, View source) {
    this.target = target;

    target.boostButton = Utils.findRequiredViewAsType(source, R.id.boostButton, "field 'boostButton'", BoostButton.class);
  }

  @Override
  public void unbind() {
    ModeFragment target = this.target;
    // A second unbind throws, because the target was already released by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boostButton = null;
  }
}
