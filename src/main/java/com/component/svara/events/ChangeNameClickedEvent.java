package com.component.svara.events;

/**
 * Posted when the user asks to rename the unit.
 */
public class ChangeNameClickedEvent {
}
