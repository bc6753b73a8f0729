package com.component.svara.events;

/**
 * Posted when the pause row of the Sky list is tapped.
 */
public class SkyPauseItemClicked {
}
