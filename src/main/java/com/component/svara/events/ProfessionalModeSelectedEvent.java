package com.component.svara.events;

/**
 * The mode a commissioner chose for the fan.
 */
public class ProfessionalModeSelectedEvent {

    private final int mMode;

    public ProfessionalModeSelectedEvent(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
