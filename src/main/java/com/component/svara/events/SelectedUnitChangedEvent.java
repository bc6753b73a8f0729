package com.component.svara.events;

/**
 * The unit picked for fan speeds: 0 percent, 1 rpm, 2 l/s.
 */
public class SelectedUnitChangedEvent {

    private final int mUnit;

    public SelectedUnitChangedEvent(int unit) {
        mUnit = unit;
    }

    public int getUnit() {
        return mUnit;
    }
}
