/*
 * Event carrying the newly selected tab position as an int set at construction.
 */
package com.component.kinetic.event;

public class TabIndicatorSelectedEvent {
    private int newPosition;

    public TabIndicatorSelectedEvent(int newPosition) {
        this.newPosition = newPosition;
    }

    public int getNewPosition() {
        return newPosition;
    }
}
