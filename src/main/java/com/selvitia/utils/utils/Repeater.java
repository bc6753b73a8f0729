package com.selvitia.utils.utils;

/**
 * Runs a task on the main thread every period until stopped.
 */
public class Repeater {

    private final Runnable mTask;

    private final long mPeriodMs;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            ThreadUtils.getMainThreadHandler().postDelayed(this, mPeriodMs);
        }
    };

    public Repeater(Runnable task, long periodMs) {
        mTask = task;
        mPeriodMs = periodMs;
    }

    public void start() {
        stop();
        ThreadUtils.getMainThreadHandler().post(mTick);
    }

    public void stop() {
        ThreadUtils.getMainThreadHandler().removeCallbacks(mTick);
    }
}
