/*
 * Binds the day picker's list view from the layout and clears it in unbind, which throws if called
 * a second time; no click listeners are attached.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevDayPickerActivity_ViewBinding implements Unbinder {
  private MevDayPickerActivity target;

  /**
   * Looks the list up under the activity window's decor view.
   */
  public MevDayPickerActivity_ViewBinding(MevDayPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MevDayPickerActivity_ViewBinding(MevDayPickerActivity target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if weekday_view is missing or not a ListView.
    target.mWeekdaysListView = Utils.findRequiredViewAsType(source, R.id.weekday_view, "field 'mWeekdaysListView'", ListView.class);
  }

  @Override
  public void unbind() {
    MevDayPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeekdaysListView = null;
  }
}
