/*
 * Assigns and clears the single RecyclerView field of a MevOptionSelectView. The lookup by id
 * under the source view throws if the id is missing or is not a RecyclerView, and a second unbind
 * throws because target is already null.
 */
package com.component.mev.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevOptionSelectView_ViewBinding implements Unbinder {
  private MevOptionSelectView target;

  @UiThread
  public MevOptionSelectView_ViewBinding(MevOptionSelectView target) {
    // The view itself is the root that is searched.
    this(target, target);
  }

  @UiThread
  public MevOptionSelectView_ViewBinding(MevOptionSelectView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.option_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MevOptionSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
