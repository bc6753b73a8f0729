/*
 * Event carrying a chosen FanMode; MagnaTimeSlotFragment sets it on its time slot and then
 * refreshes the mode label.
 */
package com.component.kinetic.event;

import com.component.kinetic.model.FanMode;

public class FanModeSelectedEvent {
    private final FanMode fanMode;

    public FanModeSelectedEvent(FanMode fanMode) {
        this.fanMode = fanMode;
    }

    public FanMode getFanMode() {
        return fanMode;
    }
}
