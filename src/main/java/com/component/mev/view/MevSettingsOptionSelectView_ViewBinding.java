/*
 * Looks up the RecyclerView with id option_select_recyclerView under a root view and stores it in
 * the target's mRecyclerView field, then clears that field again on unbind.
 */
package com.component.mev.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevSettingsOptionSelectView_ViewBinding implements Unbinder {
  private MevSettingsOptionSelectView target;

  @UiThread
  public MevSettingsOptionSelectView_ViewBinding(MevSettingsOptionSelectView target) {
    // Uses the target itself as the root to search.
    this(target, target);
  }

  @UiThread
  public MevSettingsOptionSelectView_ViewBinding(MevSettingsOptionSelectView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.option_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MevSettingsOptionSelectView target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
