package com.selvitia.module.business.enums;

/**
 * Temperature unit a device shows; stored by ordinal. UNKNOWN is shown as Celsius.
 */
public enum TemperatureFormat {
    CELSIUS,
    FAHRENHEIT,
    UNKNOWN
}
