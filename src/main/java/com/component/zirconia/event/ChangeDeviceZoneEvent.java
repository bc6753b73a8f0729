package com.component.zirconia.event;

/**
 * A device moved to another zone: its address and the zone list position (zone id - 1).
 */
public class ChangeDeviceZoneEvent {

    int mDeviceAddr;
    int mZonePosition;

    public ChangeDeviceZoneEvent(int deviceAddr, int zonePosition) {
        mDeviceAddr = deviceAddr;
        mZonePosition = zonePosition;
    }

    public int getDeviceAddr() {
        return mDeviceAddr;
    }

    public int getZonePosition() {
        return mZonePosition;
    }
}
