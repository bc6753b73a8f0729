package com.component.svara.events;

/**
 * The automatic cycles level picked (spinner position).
 */
public class LevelSelectedEvent {

    private final int mPosition;

    public LevelSelectedEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
