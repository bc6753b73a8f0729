package com.component.svara.events;

/**
 * Posted when the user confirmed resetting the mode values.
 */
public class ResetValuesEvent {
}
