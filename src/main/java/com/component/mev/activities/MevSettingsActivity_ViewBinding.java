/*
 * Binds MevSettingsActivity's option list view from the layout using ButterKnife, and clears that
 * field on unbind. Calling unbind twice throws.
 */
package com.component.mev.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.component.mev.view.MevSettingsOptionSelectView;

public class MevSettingsActivity_ViewBinding implements Unbinder {
    private MevSettingsActivity target;

    public MevSettingsActivity_ViewBinding(MevSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MevSettingsActivity_ViewBinding(MevSettingsActivity target, View source) {
        this.target = target;

        // Throws if option_select_view is missing or is not a MevSettingsOptionSelectView.
        target.mOptionSelectView = Utils.findRequiredViewAsType(source, R.id.option_select_view, "field 'mOptionSelectView'", MevSettingsOptionSelectView.class);
    }

    @Override
    public void unbind() {
        MevSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOptionSelectView = null;
    }
}
