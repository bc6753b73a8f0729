/*
 * Mutable snapshot of one zone: status, temperature and humidity readings, CO2 value, fan state,
 * speed and RPM, a corruption flag and a CO2-enabled flag. Values go in and out unchanged through
 * the accessors, except id, which is stored as text. Every field holds its Java default until set,
 * and id stays null.
 */
package com.component.mev.models;

public class MevZoneItem {
    /**
     * An int here, unlike the float status in the device model, so a device's status copied in
     * needs an explicit cast that drops any fraction.
     */
    private int deviceStatus;
    private float temperatureValue;
    private float humidityValue;
    private int co2Value;
    private int fanState;
    private int fanSpeed;
    private int fanSpeedRPM;
    private boolean isDeviceCorrupted;
    private String id;
    private boolean isCO2FunctionalityEnabled;

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceStatus() {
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

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    /**
     * Parses the stored text on each call, so setId(7) then getId() returns 7. Called before
     * setId, it throws NumberFormatException from Integer.parseInt(null).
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

    public boolean isCO2FunctionalityEnabled() {
        return isCO2FunctionalityEnabled;
    }

    public void setCO2FunctionalityEnabled(boolean CO2FunctionalityEnabled) {
        isCO2FunctionalityEnabled = CO2FunctionalityEnabled;
    }
}
