/*
 * Lazily creates one shared main-looper handler and runs work on the main thread.
 */
package com.selvitia.utils.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public class ThreadUtils {

    private static Handler sMainThreadHandler;

    private ThreadUtils() {
    }

    /**
     * Synchronized, so two threads asking at once get the same handler.
     */
    public static synchronized Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sMainThreadHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs before this returns; on any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainThreadHandler().post(runnable);
        }
    }
}
