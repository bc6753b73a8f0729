/*
 * Connects MevFirmwareStatusActivity's four annotated fields to views found in a source view,
 * which defaults to the window's decor view. The apply button is looked up once and serves both as
 * the mApplyBtn field and as the target of a debouncing click listener that calls apply. unbind
 * clears every field and the listener and throws if called a second time.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.component.mev.view.FWDeviceInfoViewItem;

public class MevFirmwareStatusActivity_ViewBinding implements Unbinder {
  private MevFirmwareStatusActivity target;

  /**
   * Keeps the apply button so unbind can detach its click listener.
   */
  private View view7f0b004d;

  public MevFirmwareStatusActivity_ViewBinding(MevFirmwareStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MevFirmwareStatusActivity_ViewBinding(final MevFirmwareStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.mMasterDeviceInfoViewItem = Utils.findRequiredViewAsType(source, R.id.master_device_view, "field 'mMasterDeviceInfoViewItem'", FWDeviceInfoViewItem.class);
    // One lookup serves both the field and the click handler; castView throws if the view is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.apply_btn, "field 'mApplyBtn' and method 'apply'");
    target.mApplyBtn = Utils.castView(view, R.id.apply_btn, "field 'mApplyBtn'", LinearLayout.class);
    view7f0b004d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
    target.mApplyImage = Utils.findRequiredViewAsType(source, R.id.apply_image, "field 'mApplyImage'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    MevFirmwareStatusActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMasterDeviceInfoViewItem = null;
    target.mApplyBtn = null;
    target.mApplyImage = null;
    target.mScrollView = null;

    // Removing the listener drops the view's reference to the activity.
    view7f0b004d.setOnClickListener(null);
    view7f0b004d = null;
  }
}
