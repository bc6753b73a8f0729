/*
 * Supplies this module's layout and camera source view id to the shared CameraPreview base class
 * through its two overrides; the constructors only forward their arguments.
 */
package com.component.kinetic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.component.kinetic.R;

public class CameraPreview extends com.selvitia.utils.views.CameraPreview {

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getCameraPreviewLayout() {
        return R.layout.camera_view;
    }

    @Override
    public int getCameraSourcePreviewId() {
        return R.id.cameraSourcePreview;
    }
}
