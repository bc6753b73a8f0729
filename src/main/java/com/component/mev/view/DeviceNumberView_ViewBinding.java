/*
 * Fills and clears the two view fields of a DeviceNumberView. The constructor looks up each child
 * by id under the source view and casts it, and unbind sets the fields back to null.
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

public class DeviceNumberView_ViewBinding implements Unbinder {
  private DeviceNumberView target;

  @UiThread
  public DeviceNumberView_ViewBinding(DeviceNumberView target) {
    // The target itself is the root that is searched.
    this(target, target);
  }

  @UiThread
  public DeviceNumberView_ViewBinding(DeviceNumberView target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails here rather than at first use.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceNumberView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
  }
}
