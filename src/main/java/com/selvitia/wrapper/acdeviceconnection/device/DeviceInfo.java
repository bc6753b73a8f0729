/*
 * Plain holder for what a match learned about one device; it is filled by setters during the check
 * and handed to the matchDevice subscriber. Host and port have only getters, so they keep their
 * defaults, null and 0.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

/**
 * What a matcher learned about the device it found.
 */
public class DeviceInfo {

    private String mId;
    private String mAddress;
    /**
     * PinDeviceMatcher stores the advertised name here and the fan description read over BLE in
     * mDisplayName.
     */
    private String mName;
    private String mDisplayName;
    private String mDeviceType;
    private String mHost;
    private int mPort;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }
}
