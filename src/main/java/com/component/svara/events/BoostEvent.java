package com.component.svara.events;

/**
 * Boost switched on (true) or off (false).
 */
public class BoostEvent {

    private final boolean mOn;

    public BoostEvent(boolean value) {
        mOn = value;
    }

    public boolean isOn() {
        return mOn;
    }
}
