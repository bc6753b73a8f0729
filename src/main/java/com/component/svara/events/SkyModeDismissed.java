package com.component.svara.events;

/**
 * Posted when a Sky function screen closes.
 */
public class SkyModeDismissed {
}
