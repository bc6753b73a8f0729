/*
 * Binds the update status screen's seven view fields from its layout, routes the OK button to
 * okClick, and reverses both in unbind. The OK button has no field on the activity, so the binding
 * keeps that view itself, only to remove its listener later. A missing or mistyped required view
 * throws during construction.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class FirmwareUpdateStatusActivity_ViewBinding implements Unbinder {
    private FirmwareUpdateStatusActivity target;

    private View view7f0b0179;

    public FirmwareUpdateStatusActivity_ViewBinding(FirmwareUpdateStatusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FirmwareUpdateStatusActivity_ViewBinding(final FirmwareUpdateStatusActivity target, View source) {
        this.target = target;

        View view;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'mProgressValue'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
        target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'mResultLayout'", RelativeLayout.class);
        target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'mResultTitle'", TextView.class);
        target.mResultMsg = Utils.findRequiredViewAsType(source, R.id.result_msg, "field 'mResultMsg'", TextView.class);
        // Looked up only for its click, so the error message names the method rather than a field.
        view = Utils.findRequiredView(source, R.id.ok_btn, "method 'okClick'");
        view7f0b0179 = view;
        // Debounced so a quick double tap on OK schedules only one apply.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okClick();
            }
        });
    }

    @Override
    public void unbind() {
        FirmwareUpdateStatusActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach the cleared view reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mProgressValue = null;
        target.mContainer = null;
        target.mProgressLayout = null;
        target.mResultLayout = null;
        target.mResultTitle = null;
        target.mResultMsg = null;

        // Removing the listener lets the view drop its reference to the activity.
        view7f0b0179.setOnClickListener(null);
        view7f0b0179 = null;
    }
}
