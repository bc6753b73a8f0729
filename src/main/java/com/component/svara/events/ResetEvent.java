package com.component.svara.events;

/**
 * Posted when the unit is to be reset to its factory settings.
 */
public class ResetEvent {
}
