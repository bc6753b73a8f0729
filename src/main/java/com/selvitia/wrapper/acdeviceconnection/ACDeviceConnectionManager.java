/*
 * A lazily created singleton for the whole process, holding two plain references that any caller
 * may read or replace; it does no connection work itself.
 */
package com.selvitia.wrapper.acdeviceconnection;

import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDeviceMatcher;

/**
 * Holds the device the app is connected to and the matcher of the add-device flow.
 */
public class ACDeviceConnectionManager {

    private static ACDeviceConnectionManager sInstance;

    /**
     * Null until setDevice is called.
     */
    private BaseDevice mDevice;

    private BaseDeviceMatcher mDeviceMatcher;

    /**
     * Synchronized so concurrent first calls create one instance; the getters and setters below
     * are not synchronized.
     */
    public static synchronized ACDeviceConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ACDeviceConnectionManager();
        }
        return sInstance;
    }

    public BaseDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BaseDevice device) {
        mDevice = device;
    }

    public BaseDeviceMatcher getDeviceMatcher() {
        return mDeviceMatcher;
    }

    public void setDeviceMatcher(BaseDeviceMatcher deviceMatcher) {
        mDeviceMatcher = deviceMatcher;
    }
}
