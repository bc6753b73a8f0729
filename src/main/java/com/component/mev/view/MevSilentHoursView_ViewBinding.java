/*
 * Fills the target's mRecyclerView from the option_select_recyclerView id under a root view and
 * clears it on unbind.
 */
package com.component.mev.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevSilentHoursView_ViewBinding implements Unbinder {
  private MevSilentHoursView target;

  @UiThread
  public MevSilentHoursView_ViewBinding(MevSilentHoursView target) {
    // The target serves as its own search root.
    this(target, target);
  }

  @UiThread
  public MevSilentHoursView_ViewBinding(MevSilentHoursView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.option_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MevSilentHoursView target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
