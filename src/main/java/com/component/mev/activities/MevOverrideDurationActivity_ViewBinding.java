/*
 * Binds MevOverrideDurationActivity's duration ListView from the layout using ButterKnife, and
 * clears that field on unbind. Calling unbind twice throws.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevOverrideDurationActivity_ViewBinding implements Unbinder {
    private MevOverrideDurationActivity target;

    public MevOverrideDurationActivity_ViewBinding(MevOverrideDurationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MevOverrideDurationActivity_ViewBinding(MevOverrideDurationActivity target, View source) {
        this.target = target;
        // Throws if the layout has no duration_view or it is not a ListView.
        target.mDurationListView = Utils.findRequiredViewAsType(source, R.id.duration_view, "field 'mDurationListView'", ListView.class);
    }

    @Override
    public void unbind() {
        MevOverrideDurationActivity target = this.target;
        // target becomes null on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mDurationListView = null;
    }
}
