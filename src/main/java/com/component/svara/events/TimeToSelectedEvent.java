package com.component.svara.events;

/**
 * The end of the silent hours picked (spinner position, the hour).
 */
public class TimeToSelectedEvent {

    private final int mPosition;

    public TimeToSelectedEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
