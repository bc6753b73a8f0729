/*
 * Fills the four view fields of a MevOptionSelectVIewItem from its inflated layout and clears them
 * on unbind. Three lookups cast to ImageView or TextView, and the selector is fetched as a plain
 * View to match its field type.
 */
package com.component.mev.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevOptionSelectVIewItem_ViewBinding implements Unbinder {
  private MevOptionSelectVIewItem target;

  @UiThread
  public MevOptionSelectVIewItem_ViewBinding(MevOptionSelectVIewItem target) {
    // The item is both the target and the root that is searched.
    this(target, target);
  }

  @UiThread
  public MevOptionSelectVIewItem_ViewBinding(MevOptionSelectVIewItem target, View source) {
    this.target = target;

    target.mInfoIcon = Utils.findRequiredViewAsType(source, R.id.option_info_icon, "field 'mInfoIcon'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.option_select_item_name, "field 'mNameTextView'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.option_select_item_image, "field 'mIcon'", ImageView.class);
    target.mSelector = Utils.findRequiredView(source, R.id.option_select_item_selector, "field 'mSelector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MevOptionSelectVIewItem target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoIcon = null;
    target.mNameTextView = null;
    target.mIcon = null;
    target.mSelector = null;
  }
}
