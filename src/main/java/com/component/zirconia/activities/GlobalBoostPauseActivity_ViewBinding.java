/*
 * Wires the boost/pause screen's views to GlobalBoostPauseActivity. The constructor looks up two
 * seek bars, two value labels and an image by id and stores each in the activity's fields, then
 * puts a debounced click listener on the save button that calls onSaveClicked. unbind reverses
 * this by nulling the fields and detaching the listener, and it can run only once.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class GlobalBoostPauseActivity_ViewBinding implements Unbinder {
  private GlobalBoostPauseActivity target;

  /**
   * Kept so that unbind can remove the save button's click listener.
   */
  private View view7f0b01ba;

  public GlobalBoostPauseActivity_ViewBinding(GlobalBoostPauseActivity target) {
    // Uses the window's decor view as the root for every id lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public GlobalBoostPauseActivity_ViewBinding(final GlobalBoostPauseActivity target, View source) {
    this.target = target;

    View view;
    target.mBoostSeekbar = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_boost, "field 'mBoostSeekbar'", SeekBar.class);
    target.mPauseSeekbar = Utils.findRequiredViewAsType(source, R.id.seekBar_fan_pause, "field 'mPauseSeekbar'", SeekBar.class);
    target.mBoostValue = Utils.findRequiredViewAsType(source, R.id.fan_boost_value, "field 'mBoostValue'", TextView.class);
    target.mPauseValue = Utils.findRequiredViewAsType(source, R.id.fan_pause_value, "field 'mPauseValue'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onSaveClicked'");
    view7f0b01ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GlobalBoostPauseActivity target = this.target;
    // A second unbind fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBoostSeekbar = null;
    target.mPauseSeekbar = null;
    target.mBoostValue = null;
    target.mPauseValue = null;
    target.mImageView = null;

    view7f0b01ba.setOnClickListener(null);
    view7f0b01ba = null;
  }
}
