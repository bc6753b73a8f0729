/*
 * Event holding a final Days reference; MagnaTimeSlotFragment sets it on its current time slot.
 */
package com.component.kinetic.event;

import com.component.kinetic.model.Days;

public class DaysSelectedEvent {
    private final Days days;

    public DaysSelectedEvent(Days days) {
        this.days = days;
    }

    public Days getDays() {
        return days;
    }
}
