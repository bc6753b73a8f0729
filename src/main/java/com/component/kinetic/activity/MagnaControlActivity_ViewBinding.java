/*
 * Binds the required progress view, looked up in the activity's decor view or in a supplied root,
 * to progressView, and fails if it is missing. Unbinding clears the field and throws if it is
 * called a second time.
 */
package com.component.kinetic.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class MagnaControlActivity_ViewBinding implements Unbinder {
  private MagnaControlActivity target;

  public MagnaControlActivity_ViewBinding(MagnaControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MagnaControlActivity_ViewBinding(MagnaControlActivity target, View source) {
    this.target = target;

    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    MagnaControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
  }
}
