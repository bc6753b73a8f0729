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
            ThreadUtils.getMainThreadHandler().postDelayed(this, mPeriodMs);
            mTask.run(); // after the next run is posted, so that the task can stop the repeater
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
