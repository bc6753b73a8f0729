/*
 * Connects CustomVentilationProfileDetailsActivity to its views. It looks up the slot details view
 * into the activity's field and routes clicks on the add button to fabOnClick. The one-argument
 * constructor searches the window's decor view. unbind clears both links and can run only once.
 */
package com.component.zirconia.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.component.zirconia.view.VentilationProfileDetailsView;

public class CustomVentilationProfileDetailsActivity_ViewBinding implements Unbinder {
    private CustomVentilationProfileDetailsActivity target;

    private View addSlotFabView;

    public CustomVentilationProfileDetailsActivity_ViewBinding(CustomVentilationProfileDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomVentilationProfileDetailsActivity_ViewBinding(final CustomVentilationProfileDetailsActivity target, View source) {
        this.target = target;

        target.mVentProvileDetailsView = Utils.findRequiredViewAsType(source, R.id.vent_profile_details_view, "field 'mVentProvileDetailsView'", VentilationProfileDetailsView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_slot_fab, "method 'fabOnClick'");
        addSlotFabView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap calls fabOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fabOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        CustomVentilationProfileDetailsActivity target = this.target;
        // After the first unbind, target is null, so a second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVentProvileDetailsView = null;

        addSlotFabView.setOnClickListener(null);
        addSlotFabView = null;
    }
}
