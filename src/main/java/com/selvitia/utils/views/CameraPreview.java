/*
 * Subclasses name the layout and the SurfaceView id; each constructor inflates that layout into
 * this view and keeps the surface. Callers build the camera with setupCameraSource, then call
 * startCameraSource. stop pauses the frames, and release frees the camera and drops it. After a
 * release, a start does nothing until setupCameraSource runs again.
 */
package com.selvitia.utils.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.selvitia.utils.utils.LogUtils;

import java.io.IOException;

/**
 * Shows the back camera's picture in a SurfaceView of the subclass's layout and feeds its frames
 * to a detector.
 */
public abstract class CameraPreview extends FrameLayout {
    private static final String TAG = LogUtils.makeLogTag(CameraPreview.class);

    private SurfaceView mSurfaceView;
    private CameraSource mCameraSource;

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @LayoutRes
    public abstract int getCameraPreviewLayout();

    @IdRes
    public abstract int getCameraSourcePreviewId();

    private void init(Context context) {
        // The abstract getters are called from the constructor, so subclasses must return values
        // that need none of their own fields, which are not yet set at that point.
        LayoutInflater.from(context).inflate(getCameraPreviewLayout(), this, true);
        mSurfaceView = findViewById(getCameraSourcePreviewId());
    }

    public void setupCameraSource(Detector<?> detector) {
        // Any earlier camera is released first, so a second setup does not leave one open.
        release();
        mCameraSource = new CameraSource.Builder(getContext().getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();
    }

    public void startCameraSource() {
        // Returns without doing anything when there is no camera source or the camera permission
        // is missing; the permission is not requested here.
        if (mCameraSource == null || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCameraSource.start(mSurfaceView.getHolder());
        } catch (IOException | RuntimeException e) {
            LogUtils.LOGE(TAG, "startCameraSource", e);
            release();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }
}
