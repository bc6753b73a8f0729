package com.component.zirconia.event;

/**
 * Posted when the signal strengths of all repeater candidates have been read.
 */
public class DeviceRSSIReadingEvent {

    public DeviceRSSIReadingEvent() {
    }
}
