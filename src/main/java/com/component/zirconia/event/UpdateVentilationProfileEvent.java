package com.component.zirconia.event;

/**
 * A ventilation profile code chosen for a zone.
 */
public class UpdateVentilationProfileEvent {

    int mZoneId;
    int mProfile;

    public UpdateVentilationProfileEvent(int zoneId, int profile) {
        mZoneId = zoneId;
        mProfile = profile;
    }

    public int getZoneId() {
        return mZoneId;
    }

    public int getProfile() {
        return mProfile;
    }
}
