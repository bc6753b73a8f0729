package com.component.svara.events;

/**
 * The sensors switch was turned on (true) or off (false).
 */
public class SensorCheckedEvent {

    private final boolean mChecked;

    public SensorCheckedEvent(boolean value) {
        mChecked = value;
    }

    public boolean isChecked() {
        return mChecked;
    }
}
