/*
 * Event holding one entered string value, final and set at construction.
 */
package com.component.kinetic.event;

public class ValueEnteredEvent {
    private final String value;

    public ValueEnteredEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
