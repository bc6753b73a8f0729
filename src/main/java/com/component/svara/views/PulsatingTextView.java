/*
 * A text view whose start() fades its text between full and one-fifth opacity with no end.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that fades in and out while shown (e.g. "live testing").
 */
public class PulsatingTextView extends AppCompatTextView {

    private static final long PULSE_MILLIS = 700;

    public PulsatingTextView(Context context) {
        super(context);
    }

    public PulsatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulsatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // With REVERSE and INFINITE repeats, one 700 ms pass runs from 1 to 0.2 and the next runs
        // back to 1, so a full pulse takes 1.4 seconds. Calling start() again replaces the running
        // animation.
        Animation pulse = new AlphaAnimation(1f, 0.2f);
        pulse.setDuration(PULSE_MILLIS);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}
