package com.component.zirconia.event;

/**
 * Boost or pause cancelled for a zone.
 */
public class CancelEvent {

    int mZoneId;

    public CancelEvent(int zoneId) {
        mZoneId = zoneId;
    }

    public int getZoneId() {
        return mZoneId;
    }
}
