/*
 * Binds the target's mRecyclerView to the option_select_recyclerView view found under a root and
 * releases it on unbind.
 */
package com.component.mev.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevWarningDeviceInfoView_ViewBinding implements Unbinder {
  private MevWarningDeviceInfoView target;

  @UiThread
  public MevWarningDeviceInfoView_ViewBinding(MevWarningDeviceInfoView target) {
    // The target is both the object filled and the root searched.
    this(target, target);
  }

  @UiThread
  public MevWarningDeviceInfoView_ViewBinding(MevWarningDeviceInfoView target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.option_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MevWarningDeviceInfoView target = this.target;
    // Throws on a second unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
