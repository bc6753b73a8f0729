package com.component.zirconia.event;

/**
 * Boost toggled for a zone.
 */
public class BoostEvent {

    int mZoneId;

    public BoostEvent(int zoneId) {
        mZoneId = zoneId;
    }

    public int getZoneId() {
        return mZoneId;
    }
}
