/*
 * Connects MevEditSilentHoursDetailsActivity's annotated fields and click handler to its views.
 * The constructor looks each id up in a source view, which defaults to the window's decor view. It
 * assigns the two pickers and the day label, and routes clicks on the days row through a
 * debouncing listener to onDaysLayoutClick. unbind clears the fields and the listener and may run
 * only once.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevEditSilentHoursDetailsActivity_ViewBinding implements Unbinder {
  private MevEditSilentHoursDetailsActivity target;

  /**
   * Keeps the days row so unbind can detach its click listener.
   */
  private View view7f0b0095;

  public MevEditSilentHoursDetailsActivity_ViewBinding(
      MevEditSilentHoursDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MevEditSilentHoursDetailsActivity_ViewBinding(
      final MevEditSilentHoursDetailsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is absent or the view is of another
    // type.
    target.mStartHourPicker = Utils.findRequiredViewAsType(source, R.id.start_hour_picker, "field 'mStartHourPicker'", NumberPicker.class);
    target.mEndHourPicker = Utils.findRequiredViewAsType(source, R.id.end_hour_picker, "field 'mEndHourPicker'", NumberPicker.class);
    target.mDaysValues = Utils.findRequiredViewAsType(source, R.id.days_values, "field 'mDaysValues'", TextView.class);
    view = Utils.findRequiredView(source, R.id.days_layout, "method 'onDaysLayoutClick'");
    view7f0b0095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaysLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    MevEditSilentHoursDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the null check above.
    this.target = null;

    target.mStartHourPicker = null;
    target.mEndHourPicker = null;
    target.mDaysValues = null;

    view7f0b0095.setOnClickListener(null);
    view7f0b0095 = null;
  }
}
