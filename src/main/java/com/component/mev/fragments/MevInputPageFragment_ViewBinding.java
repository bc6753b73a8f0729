/*
 * Connects a MevInputPageFragment to its inflated layout. The constructor looks up each view by
 * id, assigns it to the matching fragment field, and routes clicks on the two action-mode views to
 * the fragment's handlers. unbind undoes this by nulling the fields and detaching the two click
 * listeners, and it may be called only once.
 */
package com.component.mev.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevInputPageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MevInputPageFragment target;

  /**
   * Kept so unbind can remove the low-action click listener.
   */
  private View view7f0b0117;

  /**
   * Kept so unbind can remove the high-action click listener.
   */
  private View view7f0b00eb;

  @UiThread
  public MevInputPageFragment_ViewBinding(final MevInputPageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field when the id is missing from source
    // or the view has another type.
    target.mSeekbarLayout = Utils.findRequiredViewAsType(source, R.id.seekbar_layout, "field 'mSeekbarLayout'", LinearLayout.class);
    target.mAnalogLowThrValue = Utils.findRequiredViewAsType(source, R.id.low_threshold_value, "field 'mAnalogLowThrValue'", TextView.class);
    target.mAnalogHighThrValue = Utils.findRequiredViewAsType(source, R.id.high_threshold_value, "field 'mAnalogHighThrValue'", TextView.class);
    target.mLowThrSeekbar = Utils.findRequiredViewAsType(source, R.id.low_threshold_seekbar, "field 'mLowThrSeekbar'", SeekBar.class);
    target.mHighThrSeekbar = Utils.findRequiredViewAsType(source, R.id.high_threshold_seekbar, "field 'mHighThrSeekbar'", SeekBar.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.low_action_mode, "field 'mLowActionModeValue' and method 'onAnalogueLowModeClick'");
    target.mLowActionModeValue = Utils.castView(view, R.id.low_action_mode, "field 'mLowActionModeValue'", TextView.class);
    view7f0b0117 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, then calls the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnalogueLowModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.high_action_mode, "field 'mHighActionModeValue' and method 'onAnalogueHighModeClick'");
    target.mHighActionModeValue = Utils.castView(view, R.id.high_action_mode, "field 'mHighActionModeValue'", TextView.class);
    view7f0b00eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnalogueHighModeClick();
      }
    });
    target.mLowActionText = Utils.findRequiredViewAsType(source, R.id.low_io_action_text, "field 'mLowActionText'", TextView.class);
    target.mHighActionText = Utils.findRequiredViewAsType(source, R.id.high_io_action_text, "field 'mHighActionText'", TextView.class);
  }

  @Override
  public void unbind() {
    MevInputPageFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekbarLayout = null;
    target.mAnalogLowThrValue = null;
    target.mAnalogHighThrValue = null;
    target.mLowThrSeekbar = null;
    target.mHighThrSeekbar = null;
    target.mLowActionModeValue = null;
    target.mHighActionModeValue = null;
    target.mLowActionText = null;
    target.mHighActionText = null;

    // Removing the listeners stops the views from holding a reference back to the fragment through
    // the captured target.
    view7f0b0117.setOnClickListener(null);
    view7f0b0117 = null;
    view7f0b00eb.setOnClickListener(null);
    view7f0b00eb = null;
  }
}
