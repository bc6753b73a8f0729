package com.component.svara.events;

/**
 * The presence (light) sensitivity picked: 0 no detection, 1 low, 2 medium, 3 high.
 */
public class PresenceSensitivityChangedEvent {

    private final int mSensitivity;

    public PresenceSensitivityChangedEvent(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public int getSensitivity() {
        return mSensitivity;
    }
}
