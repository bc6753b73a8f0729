/*
 * A stroked white arc whose sweep comes from setAngle; each change clamps the angle and asks for a
 * redraw.
 */
package com.selvitia.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top over the given angle (0 to 360 degrees): the time left of a
 * countdown.
 */
public class CircularCountdownView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;

    public CircularCountdownView(Context context) {
        this(context, null);
    }

    public CircularCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 8 dp converted to pixels; a density of 2.0 gives a 16 px stroke.
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setAngle(float angle) {
        // Clamped to 0..360: -10 draws nothing and 400 draws a full ring.
        mAngle = Math.max(0, Math.min(360, angle));
        invalidate();
    }

    public float getAngle() {
        return mAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting half the stroke on each side keeps the stroke inside the view; with a 16 px
        // stroke the arc's box starts 8 px in.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, -90, mAngle, false, mPaint);
    }
}
