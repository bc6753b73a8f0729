package com.component.svara.events;

/**
 * The running time picked, in minutes (5, 10, 15, 30 or 60).
 */
public class RunningTimeChangedEvent {

    private final int mMinutes;

    public RunningTimeChangedEvent(int minutes) {
        mMinutes = minutes;
    }

    public int getMinutes() {
        return mMinutes;
    }
}
