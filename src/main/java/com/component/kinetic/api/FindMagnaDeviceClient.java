/*
 * Finds a device in two phases and then connects to it. First it searches the detector list for
 * the first device accepted by deviceFilter. Once a device is found, it connects to that device
 * with secretKey. Success comes when the socket reports Connected during the connect phase; the
 * consumer then receives a WifiDeviceInfo built from the matched device and the key. A detector
 * error, a device error while connecting, a disconnect, or a sixty-second timer all run onError.
 * Where the error handler accepts text, the reason is stored on it first. The finished and
 * connecting flags, guarded by this object's lock, limit the outcome to one and the connection
 * attempt to one device.
 */
package com.component.kinetic.api;

import android.util.Log;

import com.component.kinetic.NewDeviceConnectionHelper;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.function.Predicate;
import com.component.kinetic.magnasdk.MagnaDeviceInfo;
import com.component.kinetic.magnasdk.MagnaEnum;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.utils.VolutionUtils;

import java.util.Timer;
import java.util.TimerTask;

class FindMagnaDeviceClient extends MagnaSdkClient {
    /**
     * 60000 ms, so the search and the connection together get one minute.
     */
    private static final long TIMEOUT = 60000;
    
    private final String secretKey;
    private final Predicate<MagnaDeviceInfo> deviceFilter;
    private Consumer<WifiDeviceInfo> consumer;
    private Runnable onError;
    /** The caller's own handler, which carries the error text; onError may wrap it. */
    private Runnable errorHandler;
    private Timer timer;
    /**
     * Set by connectToDevice; read when the Connected state arrives, to build the result.
     */
    private MagnaDeviceInfo deviceInfo;
    /**
     * True once a connection request is sent. It stops further candidates from being tried, and it
     * gates the error and state callbacks so that they only act on the connect phase.
     */
    private boolean connecting;
    private boolean finished;

    FindMagnaDeviceClient(String secretKey, Predicate<MagnaDeviceInfo> deviceFilter) {
        this.secretKey = secretKey;
        this.deviceFilter = deviceFilter;
    }

    void setConsumer(Consumer<WifiDeviceInfo> consumer) {
        this.consumer = consumer;
    }

    void setOnError(Runnable onError) {
        this.onError = onError;
    }

    void setErrorHandler(Runnable errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    void onConnected() {
        synchronized (this) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, TIMEOUT);
        }

        // The device may already be listed; if not, a search is issued and magnaDevicesDidChange
        // picks it up later.
        MagnaDeviceInfo candidate = findDevice();
        if (candidate != null) {
            connectToDevice(candidate);
        } else {
            getMagnaDetector().issueSearch();
        }
    }

    @Override
    public void magnaDevicesDidChange() {
        synchronized (this) {
            // Only the first matching device is tried; list changes after that are ignored.
            if (connecting || finished) {
                return;
            }

            MagnaDeviceInfo candidate = findDevice();
            if (candidate != null) {
                connectToDevice(candidate);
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

    @Override
    public void magnaDidError(String message) {
        synchronized (this) {
            // Device errors during the search phase are ignored; only an error during an active
            // connection attempt ends the lookup.
            if (connecting && !finished) {
                finish();
                // The message is stored before onError runs, so the handler can show it when it is
                // invoked.
                if (errorHandler instanceof NewDeviceConnectionHelper.DeviceConnectionErrorRunnable) {
                    ((NewDeviceConnectionHelper.DeviceConnectionErrorRunnable) errorHandler)
                            .setErrorMessage(message);
                }
                onError.run();
            }
        }
    }

    @Override
    public void magnaDidChangeState(MagnaEnum.SocketState socketState) {
        synchronized (this) {
            // Other socket states are ignored here, so the lookup keeps waiting until Connected or
            // the timeout.
            if (connecting && !finished && socketState == MagnaEnum.SocketState.Connected) {
                finish();
                consumer.accept(new WifiDeviceInfo(deviceInfo, secretKey));
            }
        }
    }

    private void connectToDevice(MagnaDeviceInfo device) {
        // The device is recorded so that magnaDidChangeState can build the result. The connecting
        // flag is set before the request is made, so that callbacks for this attempt pass the
        // connecting check.
        deviceInfo = device;

        synchronized (this) {
            connecting = true;
            // The device address is passed through VolutionUtils.normalizeKineticIpAddress before
            // use; the port, device ID and secret key are passed as they are.
            getMagnaDevice().connectToLocalDevice(VolutionUtils.normalizeKineticIpAddress(device.address),
                    device.port, device.deviceId, secretKey);
        }
    }

    /**
     * Returns the first match in the detector's list order, or null when the list is empty or
     * nothing matches.
     */
    private MagnaDeviceInfo findDevice() {
        for (MagnaDeviceInfo candidate : getMagnaDetector().deviceList()) {
            if (deviceFilter.test(candidate)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Runs from the timer task itself; cancelling the timer here still lets this task complete.
     * Clearing connecting and setting finished make later callbacks do nothing.
     */
    private void onTimeout() {
        synchronized (this) {
            if (finished) {
                return;
            }
            Log.i(getClass().getSimpleName(), "timeout searching for the device");
            connecting = false;
            finish();

            if (errorHandler instanceof NewDeviceConnectionHelper.DeviceConnectionErrorRunnable) {
                ((NewDeviceConnectionHelper.DeviceConnectionErrorRunnable) errorHandler)
                        .setErrorMessage("timeout searching for the device");
            }

            onError.run();
        }
    }

    /**
     * Leaves connecting unchanged; the finished flag alone is enough to silence the callbacks.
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
