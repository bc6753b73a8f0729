/*
 * Subclasses supply start, stop and the current list, and report changes through the one callback
 * set with setCallback; a later call replaces the earlier callback.
 */
package com.selvitia.module.business.scanner.global;

import com.selvitia.module.business.models.ScannedDeviceInfo;

import java.util.List;

/**
 * A component's scanner for devices in range; results go to its callback.
 */
public abstract class Scanner {

    /**
     * Null until setCallback is called, so getCallback can return null before then.
     */
    private Callback mCallback;

    public abstract List<ScannedDeviceInfo> getAvailableDevices();

    public abstract void start();

    public abstract void stop();

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public interface Callback {

        void onAvailableDevicesListUpdated(List<ScannedDeviceInfo> devices);

        void resetDeviceList();
    }
}
