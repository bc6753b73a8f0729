/*
 * Binds the settings option view's RecyclerView field to the child with the matching id in a
 * source view, and clears it on unbind. ButterKnife.bind(this, mRootView) in the view supplies the
 * inflated root as that source.
 */
package com.component.mev.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class SettingsOptionSelectView_ViewBinding implements Unbinder {
    private SettingsOptionSelectView target;

    public SettingsOptionSelectView_ViewBinding(SettingsOptionSelectView target) {
        this(target, target);
    }

    public SettingsOptionSelectView_ViewBinding(SettingsOptionSelectView target, View source) {
        this.target = target;
        // Throws if the source lacks this id or the view found there is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.option_select_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SettingsOptionSelectView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind hits the check above.
        this.target = null;
        target.mRecyclerView = null;
    }
}
