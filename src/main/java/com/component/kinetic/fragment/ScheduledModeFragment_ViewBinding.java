/*
 * Binds ScheduledModeFragment's views on top of the bindings made by the superclass: the delete
 * button and its separator. Clicks on the delete button call deleteSchedule through a debouncing
 * listener. unbind clears those fields, detaches the click listener, and then lets the superclass
 * release its own bindings.
 */
package com.component.kinetic.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class ScheduledModeFragment_ViewBinding extends MagnaTimeSlotFragment_ViewBinding {
  private ScheduledModeFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the delete button.
   */
  private View view2131427450;

  public ScheduledModeFragment_ViewBinding(final ScheduledModeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'deleteSchedule'");
    target.deleteButton = view;
    view2131427450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSchedule();
      }
    });
    target.deleteButtonSeparator = Utils.findRequiredView(source, R.id.deleteButtonSeparator, "field 'deleteButtonSeparator'");
  }

  @Override
  public void unbind() {
    ScheduledModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteButton = null;
    target.deleteButtonSeparator = null;

    view2131427450.setOnClickListener(null);
    view2131427450 = null;

    super.unbind();
  }
}
