/*
 * Looks up available devices once, through the detector, and hands the first non-empty device list
 * to the consumer. If the detector already lists devices when onConnected runs, they are delivered
 * at once; otherwise it starts a search and waits for magnaDevicesDidChange. A detector error, a
 * disconnect or a ten-second timer runs onError instead. The finished flag, guarded by this
 * object's lock, makes sure that at most one of these outcomes fires. setConsumer and setOnError
 * must be called before onConnected, because both callbacks are invoked without null checks.
 */
package com.component.kinetic.api;

import android.util.Log;

import com.component.kinetic.function.Consumer;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class FindAvailableMagnaDevicesClient extends MagnaSdkClient {
    /**
     * Delay in milliseconds for Timer.schedule, so 10000 gives ten seconds.
     */
    private static final long TIMEOUT = 10000;
    
    private Consumer<List<WifiDeviceInfo>> consumer;
    private Runnable onError;
    private Timer timer;
    private boolean finished;

    void setConsumer(Consumer<List<WifiDeviceInfo>> consumer) {
        this.consumer = consumer;
    }

    void setOnError(Runnable onError) {
        this.onError = onError;
    }

    @Override
    void onConnected() {
        // The timer is created under the lock so that finish, when it runs from a callback thread,
        // sees it and can cancel it.
        synchronized (this) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, TIMEOUT);
        }

        List<WifiDeviceInfo> devices = MagnaSdkAdapter
                .getAvailableDevicesFromDetector(getMagnaDetector());
        if (!devices.isEmpty()) {
            consumer.accept(devices);
            finish();
        } else {
            getMagnaDetector().issueSearch();
        }
    }

    @Override
    public void magnaDevicesDidChange() {
        synchronized (this) {
            // A result or an error has already been reported, so later list changes are ignored.
            if (finished) {
                return;
            }

            List<WifiDeviceInfo> devices = MagnaSdkAdapter
                    .getAvailableDevicesFromDetector(getMagnaDetector());
            if (!devices.isEmpty()) {
                consumer.accept(devices);
                finish();
            }
        }
    }

    @Override
    public void magnaUpdateBoostDisplay() {

    }

    @Override
    public void magnaDetectorError(String s) {
        synchronized (this) {
            if (!finished) {
                finish();
                onError.run();
            }
        }
    }

    private void onTimeout() {
        synchronized (this) {
            if (finished) {
                return;
            }
            Log.i(getClass().getSimpleName(), "timeout searching for the devices");
            finish();
            onError.run();
        }
    }

    /**
     * Marks the search as done and cancels the pending timeout. If the timer task itself calls
     * this, the running task still completes.
     */
    private void finish() {
        finished = true;

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    void onDisconnected() {
        synchronized (this) {
            if (!finished) {
                finish();
                onError.run();
            }
        }
    }
}
