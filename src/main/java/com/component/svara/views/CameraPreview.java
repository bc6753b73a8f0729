/*
 * Sets up the base camera preview to inflate the serial-number camera layout and to find its
 * source preview view. It adds two helpers that the caller drives: a warning toast when the text
 * recognizer is not operational, and an exit animation for the instruction text. The animation
 * moves the text down by TEXT_DOWN_DP, converted to pixels, while it fades out over one second,
 * and it keeps the end state.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.component.svara.R;
import com.google.android.gms.vision.text.TextRecognizer;
import com.selvitia.utils.listeners.OnAnimationDoneListener;
import com.selvitia.utils.listeners.OnAnimationDoneListenerAdapter;
import com.selvitia.utils.utils.ScreenUtils;

/**
 * The camera picture for reading a serial number, with a line telling where to point it.
 */
public class CameraPreview extends com.selvitia.utils.views.CameraPreview {

    /**
     * Used for both the slide and the fade, because the set applies one duration to all of its
     * children.
     */
    private static final int ANIMATION_DURATION_MILLIS = 1000;
    private static final float TEXT_DOWN_DP = 40f;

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
        return R.layout.serial_number_camera_view;
    }

    @Override
    public int getCameraSourcePreviewId() {
        return R.id.cameraSourcePreview;
    }

    /**
     * Tells the user when the recognizer cannot read text yet (its files are not on the phone).
     */
    public void checkDetectorOperational(TextRecognizer textRecognizer) {
        if (!textRecognizer.isOperational()) {
            Toast.makeText(getContext(), R.string.camera_text_recognizer_not_ready, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Slides the line down while fading it out, then calls back.
     */
    public void animateTextDownAndFadeOut(OnAnimationDoneListener animationDone) {
        TextView text = findViewById(R.id.camera_preview_text);
        // The distance is given in dp so the slide covers the same physical distance on screens of
        // any density.
        float down = ScreenUtils.convertDpToPixel(getResources(), TEXT_DOWN_DP);

        // The false argument lets each child keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(new TranslateAnimation(0, 0, 0, down));
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animationSet.setDuration(ANIMATION_DURATION_MILLIS);
        // Keeps the moved, transparent end frame instead of snapping back to the start before the
        // text is hidden.
        animationSet.setFillAfter(true);
        // The adapter receives both the step that makes the text INVISIBLE and the caller's
        // listener, so the text stays hidden after the animation is gone.
        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(
                () -> text.setVisibility(View.INVISIBLE), animationDone));

        text.startAnimation(animationSet);
    }
}
