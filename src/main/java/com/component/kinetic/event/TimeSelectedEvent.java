/*
 * Event pairing a request code with a picked Time; MagnaTimeSlotFragment switches on the code to
 * decide whether the time is a slot's start or end.
 */
package com.component.kinetic.event;

import com.component.kinetic.model.Time;

public class TimeSelectedEvent {
    private final String requestCode;
    private final Time time;

    public TimeSelectedEvent(String requestCode, Time time) {
        this.requestCode = requestCode;
        this.time = time;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public Time getTime() {
        return time;
    }
}
