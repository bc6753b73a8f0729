/*
 * Holds one int position, set at construction and read through getPosition.
 */
package com.component.mev.event;

public class OpenOptionEvent {

    int mPosition;

    public OpenOptionEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
