package com.component.svara.events;

/**
 * Pause switched on (true) or off (false).
 */
public class PauseEvent {

    private final boolean mOn;

    public PauseEvent(boolean value) {
        mOn = value;
    }

    public boolean isOn() {
        return mOn;
    }
}
