/*
 * Connects to the device described by a WifiDeviceInfo and reports success once three things hold:
 * the socket is Connected, the device ID matches, and the "secpin" variable has been read. If the
 * device already meets these conditions, onSuccess runs at once. Otherwise it starts a
 * sixty-second timer, requests the connection, and rechecks on every variable change. Errors
 * accepted by MagnaSdkAdapter.shouldFailOnError, a disconnect, or the timeout run onError. The
 * connecting flag, guarded by this object's lock, is the only state, and finish clears it, so
 * callbacks after an outcome do nothing.
 */
package com.component.kinetic.api;

import android.util.Log;

import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.fragment.magnaInstallation.WiFiSettingsFragment;
import com.component.kinetic.magnasdk.MagnaDevice;
import com.component.kinetic.magnasdk.MagnaEnum;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

class GetMagnaDeviceClient extends MagnaSdkClient {
    private final WifiDeviceInfo deviceInfo;
    private Runnable onSuccess;
    private Runnable onError;
    /** The caller's own handler, which carries the error text; onError may wrap it. */
    private Runnable errorHandler;
    private Timer timer;
    /**
     * True while an attempt is open; it is cleared by finish on success, error or timeout.
     */
    private boolean connecting;

    GetMagnaDeviceClient(WifiDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setOnSuccess(Runnable action) {
        onSuccess = action;
    }

    void setOnError(Runnable action) {
        onError = action;
    }

    void setErrorHandler(Runnable handler) {
        errorHandler = handler;
    }

    @Override
    void onConnected() {
        synchronized (this) {
            connecting = true;

            // Already connected to this same device with the pin read: succeed without a new
            // connection or a timer.
            if (connecting && isConnectedToRequiredDevice(getMagnaDevice()) && hasReadPin()) {
                finish();
                onSuccess.run();
                return;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 60000L);

            // The result then arrives through magnaDidVarsChange, magnaDidError, onDisconnected or
            // the timeout.
            getMagnaDevice().connectToLocalDevice(deviceInfo.getAddress(), deviceInfo.getPort(),
                    deviceInfo.getDeviceId(), deviceInfo.getSecretKey());
        }
    }

    @Override
    public void magnaDidVarsChange() {
        synchronized (this) {
            MagnaDevice magnaDevice = getMagnaDevice();
            // Variables arrive after the socket connects, so each change rechecks whether the pin
            // has been read yet.
            if (connecting && isConnectedToRequiredDevice(magnaDevice) && hasReadPin()) {
                finish();
                onSuccess.run();
            }
        }
    }

    @Override
    public void magnaDidError(String message) {
        synchronized (this) {
            // Messages that shouldFailOnError rejects are ignored, and the attempt keeps waiting.
            if (connecting && MagnaSdkAdapter.shouldFailOnError(message)) {
                finish();
                // The message is stored on whichever of the two handler types matches, before
                // onError runs.
                if (errorHandler instanceof MagnaControlActivity.DeviceConnectionErrorRunnable) {
                    ((MagnaControlActivity.DeviceConnectionErrorRunnable) errorHandler)
                            .setErrorMessage(message);
                }

                if (errorHandler instanceof WiFiSettingsFragment.DeviceConnectionErrorRunnable) {
                    ((WiFiSettingsFragment.DeviceConnectionErrorRunnable) errorHandler)
                            .setErrorMessage(message);
                }

                onError.run();
            }
        }
    }

    @Override
    public void magnaUpdateBoostDisplay() {
    }

    private boolean hasReadPin() {
        // True only after the "secpin" variable has been read from the device.
        return getMagnaDevice().getVar("secpin").hasBeenRead();
    }

    private boolean isConnectedToRequiredDevice(MagnaDevice magnaDevice) {
        // A connected socket to a different device does not count; the device IDs must also be
        // equal.
        return magnaDevice.socketState() == MagnaEnum.SocketState.Connected &&
                deviceInfo.getDeviceId().equals(magnaDevice.deviceID());
    }

    private void onTimeout() {
        synchronized (this) {
            // Logged on every firing, but an error is reported only if the attempt is still open.
            Log.i(getClass().getSimpleName(), "timeout connecting to the device");
            if (connecting) {
                finish();
                onError.run();
            }
        }
    }

    private void finish() {
        connecting = false;

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    void onDisconnected() {
        synchronized (this) {
            if (connecting) {
                finish();
                onError.run();
            }
        }
    }
}
