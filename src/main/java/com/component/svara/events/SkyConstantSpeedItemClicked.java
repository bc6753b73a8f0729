package com.component.svara.events;

/**
 * Posted when the constant speed row of the Sky list is tapped.
 */
public class SkyConstantSpeedItemClicked {
}
