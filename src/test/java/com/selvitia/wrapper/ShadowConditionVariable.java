package com.selvitia.wrapper;

import android.os.ConditionVariable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric, the Android host of the tests and the start command: its SystemClock
 * stands still while the main thread waits, and ConditionVariable.block(timeout) counts its
 * timeout on that clock, so a thread that blocks with a timeout (AsyncUdpSocket's send thread) can
 * wait for ever while the main thread joins it, where a phone's clock runs on. This shadow counts
 * the timeout in wall-clock time, as on a phone. Registered in robolectric.properties.
 */
@Implements(ConditionVariable.class)
public class ShadowConditionVariable {
    private boolean mOpen;

    @Implementation
    protected void __constructor__(boolean state) {
        mOpen = state;
    }

    @Implementation
    protected synchronized void open() {
        mOpen = true;
        notifyAll();
    }

    @Implementation
    protected synchronized void close() {
        mOpen = false;
    }

    @Implementation
    protected synchronized void block() {
        while (!mOpen) {
            try {
                wait();
            } catch (InterruptedException ignored) {
                // waits on, as ConditionVariable does
            }
        }
    }

    @Implementation
    protected synchronized boolean block(long timeoutMs) {
        if (timeoutMs == 0) {
            block(); // no timeout
            return true;
        }
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; !mOpen && left > 0; left = end - System.currentTimeMillis()) {
            try {
                wait(left);
            } catch (InterruptedException ignored) {
                // waits on, as ConditionVariable does
            }
        }
        return mOpen;
    }
}
