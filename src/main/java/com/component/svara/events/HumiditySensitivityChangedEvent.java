package com.component.svara.events;

/**
 * The humidity sensitivity picked: 0 no detection, 1 low, 2 medium, 3 high.
 */
public class HumiditySensitivityChangedEvent {

    private final int mSensitivity;

    public HumiditySensitivityChangedEvent(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public int getSensitivity() {
        return mSensitivity;
    }
}
