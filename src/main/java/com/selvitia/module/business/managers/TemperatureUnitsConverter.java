package com.selvitia.module.business.managers;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.wrapper.R;

/**
 * Converts between the devices' Celsius values and the unit the user picked. UNKNOWN is shown as
 * Celsius.
 */
public final class TemperatureUnitsConverter {

    private TemperatureUnitsConverter() {
    }

    /**
     * A format string with one argument: an int for Fahrenheit, a double otherwise.
     */
    @StringRes
    public static int getShortTemperatureType(TemperatureFormat format) {
        return format == TemperatureFormat.FAHRENHEIT ? R.string.temperature_short_fahrenheit : R.string.temperature_short_celsius;
    }

    public static String getFullTemperatureType(TemperatureFormat format, Resources resources) {
        return resources.getString(format == TemperatureFormat.FAHRENHEIT ? R.string.temperature_full_fahrenheit : R.string.temperature_full_celsius);
    }

    public static double toUserFormat(double celsius, TemperatureFormat format) {
        return format == TemperatureFormat.FAHRENHEIT ? celsius * 9d / 5d + 32d : celsius;
    }

    public static double toDeviceFormat(double value, TemperatureFormat format) {
        return format == TemperatureFormat.FAHRENHEIT ? (value - 32d) * 5d / 9d : value;
    }
}
