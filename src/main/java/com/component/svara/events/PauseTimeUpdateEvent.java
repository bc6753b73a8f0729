package com.component.svara.events;

/**
 * Posted when the pause settings were read again.
 */
public class PauseTimeUpdateEvent {
}
