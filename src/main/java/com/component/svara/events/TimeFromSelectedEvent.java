package com.component.svara.events;

/**
 * The start of the silent hours picked (spinner position, the hour).
 */
public class TimeFromSelectedEvent {

    private final int mPosition;

    public TimeFromSelectedEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
