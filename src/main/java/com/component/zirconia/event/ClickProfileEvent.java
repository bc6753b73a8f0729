package com.component.zirconia.event;

/**
 * A tapped row of the zone profile list, by position.
 */
public class ClickProfileEvent {

    int mPosition;

    public ClickProfileEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
