package com.component.svara.events;

/**
 * The temperature limit picked, in degrees Celsius.
 */
public class TemperatureLimitSelectedEvent {

    private final int mTemperature;

    public TemperatureLimitSelectedEvent(int temperature) {
        mTemperature = temperature;
    }

    public int getTemperature() {
        return mTemperature;
    }
}
