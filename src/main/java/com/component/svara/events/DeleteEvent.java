package com.component.svara.events;

/**
 * Posted when the user confirmed deleting the unit.
 */
public class DeleteEvent {
}
