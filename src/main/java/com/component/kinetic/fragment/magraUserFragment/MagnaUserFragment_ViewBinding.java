/*
 * Assigns the fragment's tab indicator field from the view with id indicator, which must exist and
 * be a TabIndicator, and clears that field on unbind.
 */
package com.component.kinetic.fragment.magraUserFragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.kinetic.R;
import com.component.kinetic.view.TabIndicator;

public class MagnaUserFragment_ViewBinding implements Unbinder {
    private MagnaUserFragment target;

    public MagnaUserFragment_ViewBinding(MagnaUserFragment target, View source) {
        this.target = target;

        target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabIndicator'", TabIndicator.class);
    }

    @Override
    public void unbind() {
        MagnaUserFragment target = this.target;
        // The first call clears target, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabIndicator = null;
    }
}
