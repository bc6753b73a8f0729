/*
 * Binds MevSilentHoursActivity to its layout using ButterKnife. The constructor stores the slot
 * list view in the activity's field. It also attaches a debouncing click listener to the add-slot
 * button that calls fabOnClick, and keeps that button so the listener can be removed later. unbind
 * nulls the field, detaches the listener and throws if called twice.
 */
package com.component.mev.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.component.mev.view.MevSilentHoursView;

public class MevSilentHoursActivity_ViewBinding implements Unbinder {
    private MevSilentHoursActivity target;

    private View addSlotFabView;

    public MevSilentHoursActivity_ViewBinding(MevSilentHoursActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MevSilentHoursActivity_ViewBinding(final MevSilentHoursActivity target, View source) {
        this.target = target;

        View view;
        target.mMevSilentHoursView = Utils.findRequiredViewAsType(source, R.id.silent_hours_details_view, "field 'mMevSilentHoursView'", MevSilentHoursView.class);
        // The button has no activity field. It is looked up only to attach the listener, and this
        // throws if the id is missing.
        view = Utils.findRequiredView(source, R.id.add_slot_fab, "method 'fabOnClick'");
        addSlotFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fabOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        MevSilentHoursActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMevSilentHoursView = null;

        // Removes the listener so that the button no longer calls back into the activity after
        // unbind.
        addSlotFabView.setOnClickListener(null);
        addSlotFabView = null;
    }
}
