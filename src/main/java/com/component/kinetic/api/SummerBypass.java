/*
 * Holds the bypass values read from a device: bypass level, machine status, bypass mode string,
 * go-to mode, setup mode, and indoor and outdoor temperatures, each behind a plain getter and
 * setter. It also defines the variable keys and go-to mode codes. It converts device values into
 * display text: ConvertGoToMode turns a numeric code into a localized label, and
 * convertToUserFormat turns a device bypass-mode string into its user-facing string.
 */
package com.component.kinetic.api;

import android.content.Context;

import com.component.kinetic.R;
import com.component.kinetic.model.BypassMode;

public class SummerBypass {

    public static final String KEY_BYPASS = "byp";
    public static final String KEY_MACHINE_STATUS = "mstat";
    public static final String KEY_BYPASS_GO_TO_MODE = "af_enp";
    public static final String KEY_BYPASS_INDOORE_TEMPERATURE = "by_ti";
    public static final String KEY_BYPASS_OUDOORE_TEMPERATURE = "by_to";
    public static final String KEY_BYPASS_MODE = "m_byp";

    /**
     * Go-to mode codes compared against in ConvertGoToMode: 2 maps to purge, 3 to party and 4 to
     * night time.
     */
    public static final double USER_1 = 2;
    public static final double USER_2 = 3;
    public static final double USER_3 = 4;
    /**
     * 0 maps to off, 1 to normal and 5 to maximum.
     */
    public static final double GO_TO_MODE_OFF = 0;
    public static final double GO_TO_MODE_NORMAL = 1;
    public static final double GO_TO_MODE_MAXIMUM = 5;

    public static final String MACHINE_STATUS_FROST_PROTECTION = "Frost Protection";

    private double mBypass;

    private String mMachineStatus;

    /**
     * The raw mode string as the device reports it; convertToUserFormat turns it into display
     * text.
     */
    private String mBypassMode;

    private double mGoToMode;

    /**
     * Kept apart from mBypassMode; setupBypassMode stores it and getSetupBypassMode returns it.
     */
    private BypassMode mSetupBypassMode;

    private double mOutdoorTemperature;

    private double mIndoorTemperature;

    public double getBypass() {
        return mBypass;
    }

    public void setBypass(double bypass) {
        this.mBypass = bypass;
    }

    public String getMachineStatus() {
        return mMachineStatus;
    }

    public void setMachineStatus(String status) {
        this.mMachineStatus = status;
    }

    public BypassMode getSetupBypassMode() {
        return mSetupBypassMode;
    }

    public double getGoToMode() {
        return mGoToMode;
    }

    public void setGoToMode(double goToMode) {
        this.mGoToMode = goToMode;
    }

    /**
     * Returns the stored string unchanged, in device format.
     */
    public String getBypassModeInDeviceFormat() {
        return mBypassMode;
    }

    public void setBypassMode(String bypassMode) {
        this.mBypassMode = bypassMode;
    }

    public void setupBypassMode(BypassMode bypassMode) {
        mSetupBypassMode = bypassMode;
    }

    public double getIndoorTemperature() {
        return mIndoorTemperature;
    }

    public void setIndoorTemperature(double indoorTemperature) {
        mIndoorTemperature = indoorTemperature;
    }

    public double getOutdoorTemperature() {
        return mOutdoorTemperature;
    }

    public void setOutdoorTemperature(double outdoorTemperature) {
        mOutdoorTemperature = outdoorTemperature;
    }

    /**
     * Compares by exact double equality. For example, 3.0 returns the party label, while 3.5 or
     * any code outside 0 to 5 returns null, so callers must handle null.
     */
    public String ConvertGoToMode(double value, Context context) {
        if(value == GO_TO_MODE_OFF) {
            return context.getString(R.string.summer_bypass_go_to_mode_off);
        }

        if(value == GO_TO_MODE_NORMAL) {
            return context.getString(R.string.summer_bypass_go_to_mode_normal);
        }

        // The checks are independent, so their order does not affect the result; for example, 4
        // reaches the USER_3 branch after the maximum check fails.
        if(value == USER_1) {
            return context.getString(R.string.summer_bypass_go_to_mode_purge);
        }

        if(value == USER_2) {
            return context.getString(R.string.summer_bypass_go_to_mode_party);
        }

        if(value == GO_TO_MODE_MAXIMUM) {
            return context.getString(R.string.summer_bypass_go_to_mode_maximum);
        }

        if(value == USER_3) {
            return context.getString(R.string.summer_bypass_go_to_mode_night_time);
        }

        return null;
    }

    /**
     * Each device-side resource string is looked up and compared with the value. The matching
     * user-side string is returned.
     */
    public String convertToUserFormat(String value, Context context) {
        if(context.getString(R.string.msdk_Bypass_Off).equals(value)) {
            return context.getString(R.string.summer_bypass_mode_off);
        } else if(context.getString(R.string.msdk_Bypass_Normal).equals(value)) {
            return context.getString(R.string.summer_bypass_mode_normal);
        } else if(context.getString(R.string.msdk_Bypass_EveningFresh).equals(value)) {
            return context.getString(R.string.summer_bypass_mode_evening_fresh);
        } else if(context.getString(R.string.msdk_Bypass_NightTimeFresh).equals(value)) {
            return context.getString(R.string.summer_bypass_mode_night_time_fresh);
        }

        // Values matching none of the four are returned unchanged; a null value matches none and
        // returns null.
        return value;
    }
}
