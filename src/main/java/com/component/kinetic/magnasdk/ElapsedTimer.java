/*
 * Measures milliseconds since construction or the last start(), via SystemClock.elapsedRealtime,
 * which counts through deep sleep and ignores wall-clock changes.
 */
package com.component.kinetic.magnasdk;

import android.os.SystemClock;

/**
 * 
 * MagnaSDK functionality
 *
 */
public class ElapsedTimer {

    private long start_;

    public ElapsedTimer() {
    	start_ = SystemClock.elapsedRealtime();
    }

    public void start() {
    	start_ = SystemClock.elapsedRealtime();
    }
    
    public long elapsedMillisec() {
    	return (SystemClock.elapsedRealtime() - start_);
    }
}
