package com.component.svara.events;

/**
 * Posted when the air quality row of the Sky list is tapped.
 */
public class SkyAirQualityItemClicked {
}
