/*
 * An immutable event that carries one int position, set at construction and read through
 * getPosition.
 */
package com.selvitia.wrapper.event;

public class OpenProductEvent {

    private final int mPosition;

    public OpenProductEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
