package com.component.zirconia.event;

/**
 * Event posted when the last device has been read
 */

public class LastDeviceReadEvent {
    /**
     * The event carries no data; subscribers react only to its arrival.
     */
    public LastDeviceReadEvent() {
    }
}
