/*
 * Draws expanding, fading grey rings around the view's center as a scanning indicator. start()
 * posts a runnable that adds one ring per spawn delay until five exist, and it starts a
 * low-priority thread. Every DELAY ms that thread messages updateHandler, which grows each ring in
 * update() and calls postInvalidate so onDraw repaints. mShouldAnimate is the flag shared with
 * that thread; stop() and detaching clear it to end the loop. onAttachedToWindow must run before
 * start() because it creates the ring list and paint.
 */
package com.component.kinetic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ScanningForDeviceAnimation extends View {
    private static final int RADIUS = 80;
    private static final int ANIMATION_SPEED = 1;
    private static final int AMOUNT_OF_CIRCLES = 5;
    private static final int DELAY = 8;
    private static final int FRAMES_PER_SECOND = 120;
    private ArrayList<Circle> circleArrayList;
    private int mCenterOfViewX;
    private int mCenterOfViewY;
    private int mCircleSpawnDelay;
    /**
     * Count of rings in use. update() and updateCircle() index circleArrayList up to this value,
     * so it must not exceed the list size, and stop() resets it together with clearing the list.
     */
    private int mCreatedCircles;
    private Paint mCirclePaint;
    private RectF mArcRect;
    /**
     * Read by UpdateThread on its own thread, hence volatile, so a write from stop() or detach is
     * seen and the loop ends.
     */
    private volatile boolean mShouldAnimate;
    private Handler spawnHandler;
    private Thread mBossThread;

    public ScanningForDeviceAnimation(final Context context) {
        super(context);
    }

    public ScanningForDeviceAnimation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanningForDeviceAnimation(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanningForDeviceAnimation(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initAndCompose();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        updateCircle(canvas);
    }

    private void initAndCompose() {
        circleArrayList = new ArrayList<Circle>();
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.parseColor("#cbcbcb"));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mArcRect = new RectF();
        mCreatedCircles = 0;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCenterOfViewX = getMeasuredWidth() / 2;
        mCenterOfViewY = getMeasuredHeight() / 2;
        // Spacing in ms between ring spawns, proportional to half the height. Example: a measured
        // height of 800 gives a center of 400, then 400*8/5/1 = 640 ms.
        mCircleSpawnDelay = mCenterOfViewY * DELAY / AMOUNT_OF_CIRCLES / ANIMATION_SPEED;
    }

    private void updateCircle(final Canvas canvas) {
        for (int i = 0; i < mCreatedCircles; i++) {
            final float radius = circleArrayList.get(i).radius;
            // The ring's alpha field is a fade counter that grows, so paint opacity is 255 minus
            // it, clamped at 0. A fresh ring (counter 1) is drawn at 254, and at counter 255 or
            // more it is invisible.
            int alpha = (255 - circleArrayList.get(i).getAlpha());
            alpha = alpha > 0 ? alpha : 0;
            mCirclePaint.setAlpha(alpha);

            final int left = mCenterOfViewX;
            final int top = mCenterOfViewY;
            mArcRect.left = left - radius;
            mArcRect.top = top - radius;
            mArcRect.right = left + radius;
            mArcRect.bottom = top + radius;
            canvas.drawCircle(left, top, radius, mCirclePaint);
        }
    }

    private final Runnable mSpawnCirclesRunnable = new Runnable() {
        @Override
        public void run() {
            if (circleArrayList != null) {
                circleArrayList.add(new Circle(RADIUS));
                mCreatedCircles++;
                // Reposts itself until AMOUNT_OF_CIRCLES rings exist; stop() removes any pending
                // post.
                if (mCreatedCircles < AMOUNT_OF_CIRCLES) {
                    spawnHandler.postDelayed(this, mCircleSpawnDelay);
                }
            }
        }
    };

    public void start() {
        mShouldAnimate = true;
        // The no-argument Handler binds to the Looper of the calling thread, so start() must be
        // called from a thread that has one, such as the main thread.
        spawnHandler = new Handler();
        spawnHandler.post(mSpawnCirclesRunnable);

        mBossThread = new Thread(new UpdateThread());
        mBossThread.setPriority(Thread.MIN_PRIORITY);
        mBossThread.start();
    }

    public void stop() {
        if (circleArrayList != null) {
            circleArrayList.clear();
        }
        mCreatedCircles = 0;
        mShouldAnimate = false;
        if (spawnHandler != null) {
            spawnHandler.removeCallbacks(mSpawnCirclesRunnable);
        }
        mBossThread = null;
    }

    private void destroy() {
        circleArrayList.clear();
        circleArrayList = null;
        mBossThread = null;
        mCirclePaint = null;
        mArcRect = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShouldAnimate = false;
        destroy();
    }

    /**
     * Created with the view, so update() and postInvalidate run on the constructing thread's
     * Looper rather than on UpdateThread.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            update();
            postInvalidate();
            super.handleMessage(msg);
        }
    };

    private void update() {
        if (circleArrayList != null) {
            for (int i = 0; i < mCreatedCircles; i++) {
                // Fade step per tick. Integer division gives 0 for a center below 255 px, and that
                // is replaced by 2. Example: a center of 400 gives 1, so a ring becomes fully
                // transparent after 254 ticks, when its radius is 334.
                int animationSpeedFactor = (mCenterOfViewY / 255) * ANIMATION_SPEED;
                animationSpeedFactor = animationSpeedFactor <= 0 ? 2 : animationSpeedFactor;
                circleArrayList.get(i).radius += (float) ANIMATION_SPEED;
                circleArrayList.get(i).setAlpha(circleArrayList.get(i).getAlpha() + animationSpeedFactor);

                // Once a ring passes center plus RADIUS, it restarts at RADIUS with counter 1, so
                // rings loop instead of being removed. Example: with a center of 400, the reset
                // happens once the radius exceeds 480.
                if (circleArrayList.get(i).radius > (mCenterOfViewY + RADIUS)) {
                    circleArrayList.get(i).radius = RADIUS;
                    circleArrayList.get(i).setAlpha(1);
                }
            }
        }
    }

    private class UpdateThread implements Runnable {
        @Override
        public void run() {
            long fpsTimer = System.currentTimeMillis();
            // Spins without sleeping, checking the clock until mShouldAnimate is cleared.
            while (mShouldAnimate) {
                final long timeNow = System.currentTimeMillis();
                if (timeNow - fpsTimer >= DELAY) {
                    updateHandler.sendEmptyMessage(0);
                    // Carries any overshoot into the next interval. If 10 ms elapsed, the timer is
                    // set 2 ms back, so the next message fires after about 6 ms and ticks average
                    // DELAY.
                    fpsTimer = System.currentTimeMillis() - (timeNow - fpsTimer - DELAY);
                }
            }
        }
    }

    private class Circle {
        public float radius;
        private int alpha;

        public Circle(final int radius) {
            // RADIUS is the starting radius, and the fade counter starts at 1, so a new ring is
            // nearly opaque.
            this.radius = radius;
            this.alpha = 1;
        }

        public int getAlpha() {
            return this.alpha;
        }

        public void setAlpha(final int alpha) {
            this.alpha = alpha;
        }
    }

}
