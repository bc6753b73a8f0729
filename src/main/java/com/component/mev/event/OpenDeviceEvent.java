/*
 * Holds one int position, set at construction and read through getPosition.
 */
package com.component.mev.event;

public class OpenDeviceEvent {

    int mPosition;

    public OpenDeviceEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
