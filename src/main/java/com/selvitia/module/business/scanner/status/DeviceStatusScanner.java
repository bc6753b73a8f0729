/*
 * Base of one component's reachability check: the dispatcher calls startScanning only on scanners
 * whose getDeviceType equals the device's type, and the scanner reports through its callback with
 * the same item position.
 */
package com.selvitia.module.business.scanner.status;

import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;

import java.util.List;

/**
 * A component's check of whether its stored devices are reachable.
 */
public abstract class DeviceStatusScanner {

    /**
     * Null until setCallback is called.
     */
    private Callback mCallback;

    public abstract void startScanning(List<ScannedDeviceInfo> availableDevices, VolutionDevice volutionDevice, int itemPosition);

    public abstract void stopScanning();

    public abstract int getDeviceType();

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public interface Callback {

        void updateDeviceStatus(VolutionDevice device, int itemPosition, boolean available);
    }
}
