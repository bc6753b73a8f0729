package com.component.svara.events;

/**
 * Posted when the light sensor row of the Sky list is tapped.
 */
public class SkyLightQualityItemClicked {
}
