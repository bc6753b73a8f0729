/*
 * Wraps a platform seek bar, which only counts from zero, in a frame layout and maps its progress
 * to mMin..mMax by an offset. Every read adds mMin, and every write clamps to the range and then
 * subtracts mMin. Events from the inner bar go to one listener with the shifted value. Changing
 * either bound keeps the current value wherever the new range allows.
 */
package com.component.svara.views.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over whole values from min to max (both included), reporting the value picked. The
 * bar inside runs from 0 to max - min; this view adds min.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar mSeekBar;
    private int mMin = 0;
    private int mMax = 100;
    /**
     * Holds a single listener: setting another replaces it, and null stops the forwarding.
     */
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSeekBar = new AppCompatSeekBar(context);
        // The default range of 0..100 gives the inner bar 100 steps.
        mSeekBar.setMax(mMax - mMin);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // Example: with min 5 and inner progress 3, the listener receives 8.
                    mListener.onProgressChanged(DiscreteSeekBar.this, mMin + progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    /**
     * This bar shows no floating value indicator, so there is nothing to hide.
     */
    public void hideIndicator() {
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setMin(int min) {
        // The value is read before the bounds change so that it can be restored in the new range.
        // Raising min past max lifts max with it. Example: with min 0, max 10 and value 4,
        // setMin(20) gives the range 20..20 and the value 20.
        int progress = getProgress();
        mMin = min;
        mMax = Math.max(mMax, min);
        updateRange(progress);
    }

    public void setMax(int max) {
        int progress = getProgress();
        mMax = max;
        // Lowering max below min pulls min down too, so mMax - mMin never goes negative.
        mMin = Math.min(mMin, max);
        updateRange(progress);
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mMin + mSeekBar.getProgress();
    }

    /**
     * Values outside min..max are taken as the nearest end.
     */
    public void setProgress(int value) {
        // Example: with min 10 and max 20, setProgress(25) stores inner progress 10, and
        // setProgress(3) stores 0.
        mSeekBar.setProgress(Math.max(mMin, Math.min(mMax, value)) - mMin);
    }

    private void updateRange(int progress) {
        // Changing the inner bar's max can clamp its progress, so the saved value is set again
        // afterwards.
        mSeekBar.setMax(mMax - mMin);
        setProgress(progress);
    }
}
