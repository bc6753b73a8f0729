/*
 * Binds MevIOFunctionActivity's pager and tab layout fields to their views by id and nulls both
 * fields on unbind. The lookup throws if either view is missing or of the wrong type.
 */
package com.component.mev.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.google.android.material.tabs.TabLayout;

public class MevIOFunctionActivity_ViewBinding implements Unbinder {
    private MevIOFunctionActivity target;

    /**
     * Looks up both views anywhere in the window through its decor view.
     */
    public MevIOFunctionActivity_ViewBinding(MevIOFunctionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MevIOFunctionActivity_ViewBinding(MevIOFunctionActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        MevIOFunctionActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
