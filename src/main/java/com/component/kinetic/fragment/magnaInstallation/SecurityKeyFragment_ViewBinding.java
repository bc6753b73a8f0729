/*
 * Connects SecurityKeyFragment to its inflated layout. The constructor looks up each annotated
 * view by id, casts it to the field's type and stores it on the fragment, then wires the connect
 * button to onSecurityKeyEntered. unbind reverses this by clearing the fragment's fields and the
 * click listener, and it may run only once.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;
import com.component.kinetic.view.CameraPreview;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SecurityKeyFragment_ViewBinding implements Unbinder {
    private SecurityKeyFragment target;

    private View connectView;

    public SecurityKeyFragment_ViewBinding(SecurityKeyFragment target, View source) {
        this.target = target;

        // Required lookups throw when the id is missing from the layout, naming the field in the
        // message.
        target.securityKeyInputLayout = Utils.findRequiredViewAsType(source, R.id.securityKeyInputLayout, "field 'securityKeyInputLayout'", TextInputLayout.class);
        target.securityKeyEditText = Utils.findRequiredViewAsType(source, R.id.securityKeyEditText, "field 'securityKeyEditText'", TextInputEditText.class);
        target.deviceFoundTitle = Utils.findRequiredViewAsType(source, R.id.deviceFoundTitle, "field 'deviceFoundTitle'", TextView.class);
        target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.errorMessageTextView, "field 'errorMessageTextView'", TextView.class);
        target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.cameraPreview, "field 'cameraPreview'", CameraPreview.class);
        target.cameraIconToggleButton = Utils.findRequiredViewAsType(source, R.id.cameraIconToggleButton, "field 'cameraIconToggleButton'", ToggleButton.class);

        connectView = Utils.findRequiredView(source, R.id.connect, "method 'onSecurityKeyEntered'");
        // DebouncingOnClickListener drops clicks that arrive right after one was handled, so a
        // double tap does not call onSecurityKeyEntered twice.
        connectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSecurityKeyEntered();
            }
        });
    }

    @Override
    public void unbind() {
        SecurityKeyFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // From here the fragment sees null views, which stopCamera, onPause and onDestroy check
        // for.
        target.securityKeyInputLayout = null;
        target.securityKeyEditText = null;
        target.deviceFoundTitle = null;
        target.errorMessageTextView = null;
        target.cameraPreview = null;
        target.cameraIconToggleButton = null;

        connectView.setOnClickListener(null);
        connectView = null;
    }
}
