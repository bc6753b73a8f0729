/*
 * Binds the threshold settings activity's seven views from a root view and forwards clicks on the
 * save button to saveBtnClicked. The save button is also held here so unbind can remove its
 * listener after the activity's fields are nulled; unbind may run only once.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class ZoneThresholdSettingsActivity_ViewBinding implements Unbinder {
  private ZoneThresholdSettingsActivity target;

  /**
   * Save button view, kept so unbind can detach its listener.
   */
  private View view7f0a03b4;

  public ZoneThresholdSettingsActivity_ViewBinding(ZoneThresholdSettingsActivity target) {
    // Searches under the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ZoneThresholdSettingsActivity_ViewBinding(final ZoneThresholdSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
    target.mThresholdStartValue = Utils.findRequiredViewAsType(source, R.id.threshold_start_value, "field 'mThresholdStartValue'", TextView.class);
    target.mThresholdEndValue = Utils.findRequiredViewAsType(source, R.id.threshold_end_value, "field 'mThresholdEndValue'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.threshold_seekbar_value, "field 'mSeekBar'", SeekBar.class);
    target.mThresholdValue = Utils.findRequiredViewAsType(source, R.id.threshold_value, "field 'mThresholdValue'", TextView.class);
    // Found once, cast to TextView for mSaveBtn, stored for unbind, then given a debounced
    // listener that calls saveBtnClicked.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'saveBtnClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", TextView.class);
    view7f0a03b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ZoneThresholdSettingsActivity target = this.target;
    // target is nulled just after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mContentLayout = null;
    target.mThresholdStartValue = null;
    target.mThresholdEndValue = null;
    target.mSeekBar = null;
    target.mThresholdValue = null;
    target.mSaveBtn = null;

    view7f0a03b4.setOnClickListener(null);
    view7f0a03b4 = null;
  }
}
