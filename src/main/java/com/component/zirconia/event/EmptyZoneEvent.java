package com.component.zirconia.event;

/**
 * Posted when a zone card without a configured zone is tapped.
 */
public class EmptyZoneEvent {

    public EmptyZoneEvent() {
    }
}
