/*
 * Connects the four view fields of a settings option row to children found in a source view, and
 * clears them again on unbind. The one-argument constructor uses the row itself as the source.
 * Each lookup fails with an exception that names the field when the id is absent or has the wrong
 * view type.
 */
package com.component.mev.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.mev.R;

public class SettingsOptionSelectViewItem_ViewBinding implements Unbinder {
    private SettingsOptionSelectViewItem target;

    public SettingsOptionSelectViewItem_ViewBinding(SettingsOptionSelectViewItem target) {
        this(target, target);
    }

    public SettingsOptionSelectViewItem_ViewBinding(SettingsOptionSelectViewItem target, View source) {
        this.target = target;

        target.mInfoIcon = Utils.findRequiredViewAsType(source, R.id.option_info_icon, "field 'mInfoIcon'", ImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.option_select_item_name, "field 'mNameTextView'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.option_select_item_image, "field 'mIcon'", ImageView.class);
        // The selector field is a plain View, so it is looked up without a type check.
        target.mSelector = Utils.findRequiredView(source, R.id.option_select_item_selector, "field 'mSelector'");
    }

    @Override
    public void unbind() {
        SettingsOptionSelectViewItem target = this.target;
        // Unbinding works only once; a second call throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInfoIcon = null;
        target.mNameTextView = null;
        target.mIcon = null;
        target.mSelector = null;
    }
}
