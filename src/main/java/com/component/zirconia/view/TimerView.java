/*
 * update stores the total, the clamped remainder and the uptime at that moment. remaining()
 * subtracts elapsed uptime on each draw, so no timer thread runs. onDraw paints a faint full
 * track, then a clockwise arc from twelve o'clock sized to the remaining share, and schedules the
 * next frame while time is left.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.component.zirconia.R;

/**
 * A ring that shows the remaining part of a countdown: full at the start, empty at the end. While
 * started it redraws itself once a second.
 */
public class TimerView extends View {

    private static final int REDRAW_INTERVAL_MS = 1000;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private int mTotalMs;
    private int mRemainingMs;
    private long mStartedAt;
    private boolean mIsRunning;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels, so the ring keeps the same thickness on any screen
        // density.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.primary_image_bg));
        mTrackPaint.setAlpha(60);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Shows remainingMs of totalMs and counts down from there.
     */
    public void update(int totalMs, int remainingMs) {
        mTotalMs = totalMs;
        // Clamped to 0..totalMs; e.g. update(60000, 90000) shows a full ring.
        mRemainingMs = Math.max(0, Math.min(remainingMs, totalMs));
        mStartedAt = SystemClock.uptimeMillis();
        // With nothing left there is no countdown and no scheduled redraw.
        mIsRunning = mRemainingMs > 0;
        invalidate();
    }

    /**
     * Starts a full countdown of durationMs.
     */
    public void start(int durationMs) {
        update(durationMs, durationMs);
    }

    public void stop() {
        mIsRunning = false;
        mRemainingMs = 0;
        invalidate();
    }

    /**
     * The milliseconds left now.
     */
    private int remaining() {
        if (!mIsRunning) {
            return mRemainingMs;
        }
        // uptimeMillis does not advance in deep sleep, so time spent asleep is not counted down.
        return (int) Math.max(0, mRemainingMs - (SystemClock.uptimeMillis() - mStartedAt));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke, since the stroke is centred on the oval, to keep it inside the
        // padding.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mTrackPaint);

        int remaining = remaining();
        if (mTotalMs > 0 && remaining > 0) {
            // Example: 15000 of 60000 ms left sweeps 90 degrees, a quarter ring starting at the
            // top.
            canvas.drawArc(mBounds, -90, 360f * remaining / mTotalMs, false, mArcPaint);
        }
        if (mIsRunning && remaining > 0) {
            // Once remaining reaches zero no further frame is posted, which ends the redraw loop.
            postInvalidateDelayed(REDRAW_INTERVAL_MS);
        }
    }
}
