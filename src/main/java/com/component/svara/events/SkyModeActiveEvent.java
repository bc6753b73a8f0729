package com.component.svara.events;

/**
 * Posted when a Sky function screen closes, so the list re-reads which functions are active.
 */
public class SkyModeActiveEvent {
}
