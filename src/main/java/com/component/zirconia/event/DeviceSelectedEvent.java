package com.component.zirconia.event;

/**
 * A tapped row of the radio performance list, by position.
 */
public class DeviceSelectedEvent {

    int mPosition;

    public DeviceSelectedEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
