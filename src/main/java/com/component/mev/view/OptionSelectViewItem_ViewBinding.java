/*
 * Finds the five views of an option row under a root view, four of them with a type check. It
 * stores them in the target's fields and nulls all five on unbind.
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

public class OptionSelectViewItem_ViewBinding implements Unbinder {
  private OptionSelectViewItem target;

  @UiThread
  public OptionSelectViewItem_ViewBinding(OptionSelectViewItem target) {
    // The row is its own search root.
    this(target, target);
  }

  @UiThread
  public OptionSelectViewItem_ViewBinding(OptionSelectViewItem target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here, so binding fails on a layout that lacks any of
    // these views.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.option_select_item_name, "field 'mNameTextView'", TextView.class);
    target.mTextValue = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'mTextValue'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.option_select_item_image, "field 'mIcon'", ImageView.class);
    target.mImgValue = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mImgValue'", ImageView.class);
    // The selector is taken as a plain View with no type check.
    target.mSelector = Utils.findRequiredView(source, R.id.option_select_item_selector, "field 'mSelector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionSelectViewItem target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mTextValue = null;
    target.mIcon = null;
    target.mImgValue = null;
    target.mSelector = null;
  }
}
