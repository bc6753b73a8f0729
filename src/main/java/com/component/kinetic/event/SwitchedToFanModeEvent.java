/*
 * Event pairing a FanMode with a duration in minutes; the one-argument constructor fills in
 * INFINITE_TIME.
 */
package com.component.kinetic.event;

import com.component.kinetic.model.FanMode;

public class SwitchedToFanModeEvent {
    /**
     * Value 0 is used when no duration is given, so an explicit 0 reads the same as the default.
     */
    private static final int INFINITE_TIME = 0;
    private final FanMode fanMode;
    private final int minutes;

    public SwitchedToFanModeEvent(FanMode fanMode) {
        this(fanMode, INFINITE_TIME);
    }

    public SwitchedToFanModeEvent(FanMode fanMode, int minutes) {
        this.fanMode = fanMode;
        this.minutes = minutes;
    }

    public FanMode getFanMode() {
        return fanMode;
    }

    public int getSelectedTimeInMinutes() {
        return minutes;
    }
}
