/*
 * ButterKnife binding for MagnaTimeSlotFragment. For each of four required views, it stores the
 * view in the fragment's field as a TextView and attaches a debouncing click listener that calls
 * the matching handler. unbind may be called only once; it nulls the fragment's fields and removes
 * the listeners.
 */
package com.component.kinetic.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class MagnaTimeSlotFragment_ViewBinding implements Unbinder {
  private MagnaTimeSlotFragment target;

  private View view7f0b0127;

  private View view7f0b008b;

  private View view7f0b00c7;

  private View view7f0b0077;

  @UiThread
  public MagnaTimeSlotFragment_ViewBinding(final MagnaTimeSlotFragment target, View source) {
    this.target = target;

    View view;
    // The same view serves both as the startTimeView field and as the click target for
    // onSilentHoursFromClick.
    view = Utils.findRequiredView(source, R.id.startTimeValue, "field 'startTimeView' and method 'onSilentHoursFromClick'");
    // castView throws if the view found under this id is not a TextView.
    target.startTimeView = Utils.castView(view, R.id.startTimeValue, "field 'startTimeView'", TextView.class);
    view7f0b0127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSilentHoursFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.endTimeValue, "field 'endTimeView' and method 'onSilentHoursToClick'");
    target.endTimeView = Utils.castView(view, R.id.endTimeValue, "field 'endTimeView'", TextView.class);
    view7f0b008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSilentHoursToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modeValue, "field 'modeValue' and method 'selectMode'");
    target.modeValue = Utils.castView(view, R.id.modeValue, "field 'modeValue'", TextView.class);
    view7f0b00c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysButton, "field 'daysView' and method 'selectDays'");
    target.daysView = Utils.castView(view, R.id.daysButton, "field 'daysView'", TextView.class);
    view7f0b0077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDays();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MagnaTimeSlotFragment target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fragment's view fields are nulled so the fragment holds no reference to the released
    // views.
    target.startTimeView = null;
    target.endTimeView = null;
    target.modeValue = null;
    target.daysView = null;

    // Listeners are removed so the views no longer keep the target alive through the anonymous
    // classes.
    view7f0b0127.setOnClickListener(null);
    view7f0b0127 = null;
    view7f0b008b.setOnClickListener(null);
    view7f0b008b = null;
    view7f0b00c7.setOnClickListener(null);
    view7f0b00c7 = null;
    view7f0b0077.setOnClickListener(null);
    view7f0b0077 = null;
  }
}
