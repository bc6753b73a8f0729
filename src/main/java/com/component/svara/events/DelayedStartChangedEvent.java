package com.component.svara.events;

/**
 * The delayed start picked, in minutes (0, 5 or 10).
 */
public class DelayedStartChangedEvent {

    private final int mMinutes;

    public DelayedStartChangedEvent(int minutes) {
        mMinutes = minutes;
    }

    public int getMinutes() {
        return mMinutes;
    }
}
