package com.component.svara.events;

/**
 * Posted when the airing row of the Sky list is tapped.
 */
public class SkyAiringItemClicked {
}
