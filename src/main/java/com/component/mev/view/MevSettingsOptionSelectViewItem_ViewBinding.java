/*
 * Binds the name, icon and selector fields of a MevSettingsOptionSelectViewItem from its layout
 * and clears them on unbind. The name and icon are cast to TextView and ImageView, while the
 * selector stays a plain View.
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

public class MevSettingsOptionSelectViewItem_ViewBinding implements Unbinder {
  private MevSettingsOptionSelectViewItem target;

  @UiThread
  public MevSettingsOptionSelectViewItem_ViewBinding(MevSettingsOptionSelectViewItem target) {
    // The item is its own search root.
    this(target, target);
  }

  @UiThread
  public MevSettingsOptionSelectViewItem_ViewBinding(MevSettingsOptionSelectViewItem target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, at the time the item is bound.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.option_select_item_name, "field 'mNameTextView'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.option_select_item_image, "field 'mIcon'", ImageView.class);
    target.mSelector = Utils.findRequiredView(source, R.id.option_select_item_selector, "field 'mSelector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MevSettingsOptionSelectViewItem target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mIcon = null;
    target.mSelector = null;
  }
}
