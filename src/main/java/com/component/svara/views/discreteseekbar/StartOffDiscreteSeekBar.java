/*
 * A DiscreteSeekBar subclass that adds a listener interface typed to itself. The range and value
 * mapping are inherited unchanged.
 */
package com.component.svara.views.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A DiscreteSeekBar whose lowest values stand for "off" (the caller decides where off ends); it
 * reports to its own listener type.
 */
public class StartOffDiscreteSeekBar extends DiscreteSeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(StartOffDiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(StartOffDiscreteSeekBar seekBar);

        void onStopTrackingTouch(StartOffDiscreteSeekBar seekBar);
    }

    public StartOffDiscreteSeekBar(Context context) {
        super(context);
    }

    public StartOffDiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartOffDiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the listener in a base-interface adapter, so callbacks carry this subclass and the
     * value with the offset already added. The conditional expression has the base listener type,
     * so the inherited setter is called and not this overload. A null listener clears the base
     * listener, which is why the wrapper is only built for a non-null one.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnProgressChangeListener(listener == null ? null : new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                listener.onProgressChanged(StartOffDiscreteSeekBar.this, value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                listener.onStartTrackingTouch(StartOffDiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                listener.onStopTrackingTouch(StartOffDiscreteSeekBar.this);
            }
        });
    }
}
