/*
 * Mutable snapshot of one device: sensor readings, fan state and speeds, firmware version and
 * update status, hardware type, signal and battery levels, and corruption and CO2 flags. Fields
 * keep Java defaults (0, 0.0f, false) until their setters run. The exception is id, which stays
 * null until setId is called.
 */
package com.component.mev.models;

public class MevDeviceItem {
    private int deviceAdd;
    private int deviceType;
    private int hwType;
    /**
     * A float here, while the zone model keeps its status as an int, so copying a value from here
     * into the zone model needs an explicit cast.
     */
    private float deviceStatus;
    private float temperatureValue;
    private float humidityValue;
    private int co2Value;
    private int fanState;
    private int fanSpeed;
    private int fanSpeedRPM;
    private int fwVersion;
    private boolean isDeviceCorrupted;
    /**
     * Stored as text but written and read only as an int, so setId(42) keeps "42" and getId
     * returns 42 again.
     */
    private String id;
    private int fwUpdateStatus;
    private boolean isCO2FunctionalityEnabled;

    private int signalStrength;

    private int batteryLevel;

    public void setDeviceStatus(float deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public float getDeviceStatus() {
        return deviceStatus;
    }

    public void setTemperatureValue(float temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public float getTemperatureValue() {
        return temperatureValue;
    }

    public void setHumidityValue(float humidityValue) {
        this.humidityValue = humidityValue;
    }

    public float getHumidityValue() {
        return humidityValue;
    }

    public int getCo2Value() {
        return co2Value;
    }

    public void setCo2Value(int co2Value) {
        this.co2Value = co2Value;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getFanState() {
        return fanState;
    }

    public void setFanState(int fanState) {
        this.fanState = fanState;
    }

    public int getFanSpeedRPM() {
        return fanSpeedRPM;
    }

    public void setFanSpeedRPM(int fanSpeedRPM) {
        this.fanSpeedRPM = fanSpeedRPM;
    }

    public int getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(int fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    /**
     * Parses the stored text on each call. Before any setId the field is null and Integer.parseInt
     * throws NumberFormatException.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    public void setDeviceCorrupted(boolean deviceCorrupted) {
        isDeviceCorrupted = deviceCorrupted;
    }

    public boolean isDeviceCorrupted() {
        return isDeviceCorrupted;
    }

    /**
     * A plain int code. Nothing here links it to the firmware update status model; it is only
     * stored and returned.
     */
    public int getFwUpdateStatus() {
        return fwUpdateStatus;
    }

    public void setFwUpdateStatus(int fwUpdateStatus) {
        this.fwUpdateStatus = fwUpdateStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceAdd(int deviceAdd) {
        this.deviceAdd = deviceAdd;
    }

    public int getHwType() {
        return hwType;
    }

    public void setHwType(int hwType) {
        this.hwType = hwType;
    }

    /**
     * The accessor names keep a lowercase letter after set and get, so callers must use
     * setsignalStrength and getsignalStrength exactly.
     */
    public void setsignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getsignalStrength() {
        return signalStrength;
    }

    public void setbatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getbatteryLevel() {
        return batteryLevel;
    }

    public boolean isCO2FunctionalityEnabled() {
        return isCO2FunctionalityEnabled;
    }

    public void setCO2FunctionalityEnabled(boolean CO2FunctionalityEnabled) {
        isCO2FunctionalityEnabled = CO2FunctionalityEnabled;
    }
}
