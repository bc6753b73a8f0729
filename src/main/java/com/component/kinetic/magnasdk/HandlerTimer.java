/*
 * Runs a task on the main thread after a delay, once or repeatedly, until stopped; the flags are
 * read under the same lock the control methods hold.
 */
package com.component.kinetic.magnasdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 
 * MagnaSDK functionality
 * 
 *
 */
public class HandlerTimer {
    private Handler handler_;
    private Runnable runnable_;
    private boolean running_;
    private boolean single_shot_;
    private int interval_ms_;
	
	public HandlerTimer(final Runnable task) {
		handler_ = new Handler(Looper.getMainLooper());
		running_ = false;
		single_shot_ = false;
		interval_ms_ = 1000;
		runnable_ = new Runnable() {
			@Override
			public void run() {
				// The next run is posted before the task runs, so periods count from each start
				// and a stop() inside the task still cancels it; e.g. start(1000) fires at about
				// 1, 2 and 3 s.
				synchronized (HandlerTimer.this) {
					if (!running_)
						return;
					if (!single_shot_)
						handler_.postDelayed(this, interval_ms_);
				}
				task.run();
			}
		};
	}

	synchronized public void start(int interval_ms) {
		interval_ms_ = interval_ms;
		// Removes any pending run so a restart never leaves two scheduled.
		stop();
		running_ = true;
		single_shot_ = false;
		handler_.postDelayed(runnable_, interval_ms_);
	}

	synchronized public boolean isRunning() {
		return running_;
	}
	
	synchronized public void stop() {
		running_ = false;
		handler_.removeCallbacks(runnable_);
	}

	synchronized public void startSingleShot(int interval_ms) {
		interval_ms_ = interval_ms;
		stop();
		running_ = true;
		single_shot_ = true;
		handler_.postDelayed(runnable_, interval_ms_);
	}
}
