package com.component.svara.events;

/**
 * Basic ventilation at weekends switched on (true) or off (false).
 */
public class BasicVentilationWeekEndsChecked {

    private final boolean mChecked;

    public BasicVentilationWeekEndsChecked(boolean value) {
        mChecked = value;
    }

    public boolean isChecked() {
        return mChecked;
    }
}
