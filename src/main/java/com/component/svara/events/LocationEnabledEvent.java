package com.component.svara.events;

/**
 * Location was switched on.
 */
public class LocationEnabledEvent {
}
