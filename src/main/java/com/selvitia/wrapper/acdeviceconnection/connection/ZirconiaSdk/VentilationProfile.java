package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

/**
 * One ventilation profile row: profile, row, event type, start time, day mask, event value and
 * mode, the same record as a silent-hours row.
 */
public class VentilationProfile extends MevSilentHours {
}
