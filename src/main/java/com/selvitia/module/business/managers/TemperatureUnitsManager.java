package com.selvitia.module.business.managers;

import com.selvitia.module.business.enums.TemperatureFormat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The temperature unit of a locale (Fahrenheit where the country uses it, else Celsius) and whole
 * degree conversions between the two.
 */
public final class TemperatureUnitsManager {

    /**
     * Countries that show temperatures in Fahrenheit.
     */
    private static final List<String> FAHRENHEIT_COUNTRIES = Arrays.asList("US", "BS", "BZ", "KY", "PW", "LR", "MM");

    private final TemperatureFormat mType;

    private TemperatureUnitsManager(TemperatureFormat type) {
        mType = type;
    }

    public static TemperatureUnitsManager getFrom(Locale locale) {
        return new TemperatureUnitsManager(FAHRENHEIT_COUNTRIES.contains(locale.getCountry())
                ? TemperatureFormat.FAHRENHEIT : TemperatureFormat.CELSIUS);
    }

    public TemperatureFormat getType() {
        return mType;
    }

    public static int getFahrenheitFromCelsius(int celsius) {
        return (int) Math.round(TemperatureUnitsConverter.toUserFormat(celsius, TemperatureFormat.FAHRENHEIT));
    }

    public static int getCelsiusFromFahrenheit(int fahrenheit) {
        return (int) Math.round(TemperatureUnitsConverter.toDeviceFormat(fahrenheit, TemperatureFormat.FAHRENHEIT));
    }
}
