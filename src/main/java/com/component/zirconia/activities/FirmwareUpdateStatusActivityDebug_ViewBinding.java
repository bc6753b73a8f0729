/*
 * Connects the debug screen's fields to views in its layout, routes four button taps to its step
 * methods, and undoes both in unbind. The one-argument constructor searches from the activity's
 * decor view. Each required lookup throws, naming the field or method, if the id is missing or the
 * view has the wrong type. The four held button views are kept only so unbind can detach their
 * listeners.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;

public class FirmwareUpdateStatusActivityDebug_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; null marks the bindings as released.
     */
    private FirmwareUpdateStatusActivityDebug target;

    private View view7f0b01a3;
    private View view7f0b01e3;
    private View view7f0b01e4;
    private View view7f0b01e5;

    public FirmwareUpdateStatusActivityDebug_ViewBinding(FirmwareUpdateStatusActivityDebug target) {
        // The decor view is the window's root, so any view in the content layout can be found from
        // it.
        this(target, target.getWindow().getDecorView());
    }

    public FirmwareUpdateStatusActivityDebug_ViewBinding(final FirmwareUpdateStatusActivityDebug target, View source) {
        this.target = target;

        View view;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'mProgressValue'", TextView.class);
        // Looked up once as a plain View, then cast for the field and reused for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.send_header, "field 'mSendHeaderBtn' and method 'sendHeader'");
        target.mSendHeaderBtn = Utils.castView(view, R.id.send_header, "field 'mSendHeaderBtn'", TextView.class);
        view7f0b01e5 = view;
        // The debouncing listener ignores taps that come too soon after a handled one, so a quick
        // double tap does not send the header twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendHeader();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_body, "field 'mSendBody' and method 'sendBody'");
        target.mSendBody = Utils.castView(view, R.id.send_body, "field 'mSendBody'", TextView.class);
        view7f0b01e4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendBody();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_apply, "field 'mSendApply' and method 'sendApply'");
        target.mSendApply = Utils.castView(view, R.id.send_apply, "field 'mSendApply'", TextView.class);
        view7f0b01e3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendApply();
            }
        });
        view = Utils.findRequiredView(source, R.id.read_status, "field 'mReadStatus' and method 'readStatus'");
        target.mReadStatus = Utils.castView(view, R.id.read_status, "field 'mReadStatus'", TextView.class);
        view7f0b01a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.readStatus();
            }
        });
        // This view has no click handler, so no reference to it is kept for unbind.
        target.mStatusLogs = Utils.findRequiredViewAsType(source, R.id.status_logs, "field 'mStatusLogs'", TextView.class);
    }

    @Override
    public void unbind() {
        FirmwareUpdateStatusActivityDebug target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mProgressValue = null;
        target.mSendHeaderBtn = null;
        target.mSendBody = null;
        target.mSendApply = null;
        target.mReadStatus = null;
        target.mStatusLogs = null;

        // Detaching the listeners drops their references to the activity so it can be collected
        // after it is destroyed.
        view7f0b01e5.setOnClickListener(null);
        view7f0b01e5 = null;
        view7f0b01e4.setOnClickListener(null);
        view7f0b01e4 = null;
        view7f0b01e3.setOnClickListener(null);
        view7f0b01e3 = null;
        view7f0b01a3.setOnClickListener(null);
        view7f0b01a3 = null;
    }
}
