/*
 * Stores one device's readings and radio settings as a Realm row keyed by id, exposed through
 * plain getters and setters. A managed instance can only be changed inside a Realm write
 * transaction, so copy gives a detached object with every field carried over that screens can
 * change freely. The repeater mode is read only through isDeviceRepeater.
 */
package com.component.zirconia.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One row of the device view as read from the master: the master itself (row 0) and each paired
 * device. The id is the row index of the read; the address is the device's own.
 */
public class DeviceItem extends RealmObject {

    /**
     * Realm keeps one row per id: a plain insert of an existing id fails, while an
     * insert-or-update overwrites that row.
     */
    @PrimaryKey
    private int id;
    /**
     * The presenters send this address, not the id, as DEVICE_ADDRESS when commanding a device.
     */
    private int deviceAddr;
    private int deviceType;
    private int zoneId;
    private int deviceStatus;
    private int signalStrength;
    private int fwVersion;
    private String deviceName;
    /**
     * Temperature and humidity keep fractions, while the other readings are whole numbers.
     */
    private float temperatureValue;
    private float humidityValue;
    private int totalHrsRunValue;
    private int fanPolarity;
    private int batteryLevel;
    private int co2Value;
    private int aimSensorStatus;
    private int vocValue;
    /**
     * Holds the raw repeater mode number; callers ask isDeviceRepeater instead of reading the
     * number.
     */
    private int repeaterState;
    private int repeaterAddress;
    private int repeatedSignalStrength;
    private int deviceSignalStrength;
    private boolean deviceCorrupted;
    private int fwUpdateStatus;

    /**
     * An unmanaged copy, for changes that must not reach the stored row.
     */
    public static DeviceItem copy(DeviceItem item) {
        // A DeviceItem created with new is unmanaged, so its setters need no transaction. Changes
        // reach the database only if the copy is saved again under the same id.
        DeviceItem copy = new DeviceItem();
        copy.id = item.id;
        copy.deviceAddr = item.deviceAddr;
        copy.deviceType = item.deviceType;
        copy.zoneId = item.zoneId;
        copy.deviceStatus = item.deviceStatus;
        copy.signalStrength = item.signalStrength;
        copy.fwVersion = item.fwVersion;
        // Strings are immutable, so sharing the reference does not tie the copy to the source.
        copy.deviceName = item.deviceName;
        copy.temperatureValue = item.temperatureValue;
        copy.humidityValue = item.humidityValue;
        copy.totalHrsRunValue = item.totalHrsRunValue;
        copy.fanPolarity = item.fanPolarity;
        copy.batteryLevel = item.batteryLevel;
        copy.co2Value = item.co2Value;
        copy.aimSensorStatus = item.aimSensorStatus;
        copy.vocValue = item.vocValue;
        copy.repeaterState = item.repeaterState;
        copy.repeaterAddress = item.repeaterAddress;
        copy.repeatedSignalStrength = item.repeatedSignalStrength;
        copy.deviceSignalStrength = item.deviceSignalStrength;
        copy.deviceCorrupted = item.deviceCorrupted;
        copy.fwUpdateStatus = item.fwUpdateStatus;
        // Any field added to the class must also be copied here. Otherwise the copy quietly holds
        // the default value for it: 0, false or null.
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(int deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(int fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public float getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(float temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public float getHumidityValue() {
        return humidityValue;
    }

    public void setHumidityValue(float humidityValue) {
        this.humidityValue = humidityValue;
    }

    public int getTotalHrsRunValue() {
        return totalHrsRunValue;
    }

    public void setTotalHrsRunValue(int totalHrsRunValue) {
        this.totalHrsRunValue = totalHrsRunValue;
    }

    public int getFanPolarity() {
        return fanPolarity;
    }

    public void setFanPolarity(int fanPolarity) {
        this.fanPolarity = fanPolarity;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getCo2Value() {
        return co2Value;
    }

    public void setCo2Value(int co2Value) {
        this.co2Value = co2Value;
    }

    public int getAimSensorStatus() {
        return aimSensorStatus;
    }

    public void setAimSensorStatus(int aimSensorStatus) {
        this.aimSensorStatus = aimSensorStatus;
    }

    public void setVocValue(int vocValue) {
        this.vocValue = vocValue;
    }

    /**
     * A device with a repeater mode other than 0 repeats for other devices.
     */
    public boolean isDeviceRepeater() {
        // Example: mode 2 gives true and mode 0 gives false; a negative mode also counts as
        // repeating.
        return repeaterState != 0;
    }

    public void setRepeaterState(int repeaterState) {
        this.repeaterState = repeaterState;
    }

    public int getRepeaterAddress() {
        return repeaterAddress;
    }

    public void setRepeaterAddress(int repeaterAddress) {
        this.repeaterAddress = repeaterAddress;
    }

    public void setRepeatedSignalStrength(int repeatedSignalStrength) {
        this.repeatedSignalStrength = repeatedSignalStrength;
    }

    public int getDeviceSignalStrength() {
        return deviceSignalStrength;
    }

    public void setDeviceSignalStrength(int deviceSignalStrength) {
        this.deviceSignalStrength = deviceSignalStrength;
    }

    public boolean isDeviceCorrupted() {
        return deviceCorrupted;
    }

    public void setDeviceCorrupted(boolean deviceCorrupted) {
        this.deviceCorrupted = deviceCorrupted;
    }

    public int getFwUpdateStatus() {
        return fwUpdateStatus;
    }

    public void setFwUpdateStatus(int fwUpdateStatus) {
        this.fwUpdateStatus = fwUpdateStatus;
    }
}
