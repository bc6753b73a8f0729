package com.selvitia.module.business.models;

/**
 * A device a scanner found in range.
 */
public class ScannedDeviceInfo {

    private final String mDeviceId;
    private final int mType;
    private final String mAddress;
    private final String mDisplayName;

    public ScannedDeviceInfo(String deviceId, int type, String address, String displayName) {
        mDeviceId = deviceId;
        mType = type;
        mAddress = address;
        mDisplayName = displayName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getType() {
        return mType;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * True when this scan result is the stored device: same type, and the same device id or
     * address (Bluetooth MAC addresses compare case-insensitively).
     */
    public boolean match(VolutionDevice device) {
        return device.getType() == mType
                && (equalsIgnoreCase(mDeviceId, device.getDeviceId()) || equalsIgnoreCase(mAddress, device.getAddress()));
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }
}
