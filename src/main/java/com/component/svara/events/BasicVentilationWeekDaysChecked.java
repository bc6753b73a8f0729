package com.component.svara.events;

/**
 * Basic ventilation on weekdays switched on (true) or off (false).
 */
public class BasicVentilationWeekDaysChecked {

    private final boolean mChecked;

    public BasicVentilationWeekDaysChecked(boolean value) {
        mChecked = value;
    }

    public boolean isChecked() {
        return mChecked;
    }
}
