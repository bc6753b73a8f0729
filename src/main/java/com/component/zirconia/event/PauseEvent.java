package com.component.zirconia.event;

/**
 * Pause toggled for a zone.
 */
public class PauseEvent {

    int mZoneId;

    public PauseEvent(int zoneId) {
        mZoneId = zoneId;
    }

    public int getZoneId() {
        return mZoneId;
    }
}
