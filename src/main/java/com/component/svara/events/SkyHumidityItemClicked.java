package com.component.svara.events;

/**
 * Posted when the humidity row of the Sky list is tapped.
 */
public class SkyHumidityItemClicked {
}
