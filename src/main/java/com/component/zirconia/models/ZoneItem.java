/*
 * Stores one zone as a Realm row keyed by id, mixing settings such as fan speed, play mode,
 * ventilation mode and profile, and thresholds with readings such as external and internal climate
 * values and a system status flag. Several fields have only a setter, so they are written through
 * this class but never read through it. Getters exist for the values that screens show or change.
 */
package com.component.zirconia.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One zone with a device as read from the master: its name, sensors, play mode and timer,
 * ventilation mode and profile, and thresholds.
 */
public class ZoneItem extends RealmObject {

    /**
     * The Realm key is separate from zoneId. Both are set on their own, and nothing here keeps
     * them equal.
     */
    @PrimaryKey
    private int id;
    /**
     * Every zone row carries its own copy of the zone count.
     */
    private int zoneCount;
    private int zoneId;
    private String zoneName;
    private int fanSpeed;
    private int playMode;
    /**
     * Pause and boost are independent flags, and nothing here stops both from being true at once.
     */
    private boolean pauseActive;
    private boolean boostActive;
    /**
     * The timer value and its active flag are set separately, so a nonzero timer can be stored
     * while isTimerActive reports false.
     */
    private int timer;
    private boolean timerActive;
    private boolean co2SensorPresent;
    private boolean extSensorPresent;
    private boolean fcuPresent;
    private boolean globalCommand;
    private int ventilationMode;
    private int ventilationProfile;
    private int comfortRoomTemp;
    private int rhThresholdValue;
    private int co2ThresholdValue;
    private int vocThresholdValue;
    /**
     * External temperature and humidity hold whole numbers only, while the internal ones keep
     * fractions.
     */
    private int extTemperature;
    private int extHumidity;
    private float intTemperature;
    private float intHumidity;
    private int intCO2Value;
    private int intVOCValue;
    private int systemStatusFlag;
    private int ventilationTime;
    private int ventilationFanSpeed;

    public void setId(int id) {
        this.id = id;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isPauseActive() {
        return pauseActive;
    }

    public void setPauseActive(boolean pauseActive) {
        this.pauseActive = pauseActive;
    }

    public boolean isBoostActive() {
        return boostActive;
    }

    public void setBoostActive(boolean boostActive) {
        this.boostActive = boostActive;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public boolean isTimerActive() {
        return timerActive;
    }

    public void setTimerActive(boolean timerActive) {
        this.timerActive = timerActive;
    }

    public void setCO2SensorPresent(boolean co2SensorPresent) {
        this.co2SensorPresent = co2SensorPresent;
    }

    public void setExtSensorPresent(boolean extSensorPresent) {
        this.extSensorPresent = extSensorPresent;
    }

    public boolean isFCUPresent() {
        return fcuPresent;
    }

    public void setFCUPresent(boolean fcuPresent) {
        this.fcuPresent = fcuPresent;
    }

    public void setGlobalcommand(boolean globalCommand) {
        this.globalCommand = globalCommand;
    }

    public int getVentilationMode() {
        return ventilationMode;
    }

    public void setVentilationMode(int ventilationMode) {
        this.ventilationMode = ventilationMode;
    }

    public int getVentilationProfile() {
        return ventilationProfile;
    }

    public void setVentilationProfile(int ventilationProfile) {
        this.ventilationProfile = ventilationProfile;
    }

    public void setComfortRoomTemp(int comfortRoomTemp) {
        this.comfortRoomTemp = comfortRoomTemp;
    }

    public void setrHThresholdValue(int rhThresholdValue) {
        this.rhThresholdValue = rhThresholdValue;
    }

    public void setCo2ThresholdValue(int co2ThresholdValue) {
        this.co2ThresholdValue = co2ThresholdValue;
    }

    public void setvOCThresholdValue(int vocThresholdValue) {
        this.vocThresholdValue = vocThresholdValue;
    }

    public void setExtTemperature(int extTemperature) {
        this.extTemperature = extTemperature;
    }

    public void setExtHumidity(int extHumidity) {
        this.extHumidity = extHumidity;
    }

    public float getIntTemperature() {
        return intTemperature;
    }

    public void setIntTemperature(float intTemperature) {
        this.intTemperature = intTemperature;
    }

    public float getIntHumidity() {
        return intHumidity;
    }

    public void setIntHumidity(float intHumidity) {
        this.intHumidity = intHumidity;
    }

    public int getIntCO2Value() {
        return intCO2Value;
    }

    public void setIntCO2Value(int intCO2Value) {
        this.intCO2Value = intCO2Value;
    }

    public void setIntVOCValue(int intVOCValue) {
        this.intVOCValue = intVOCValue;
    }

    public void setSystemStatusFlag(int systemStatusFlag) {
        this.systemStatusFlag = systemStatusFlag;
    }

    public int getVentilationTime() {
        return ventilationTime;
    }

    public void setVentilationTime(int ventilationTime) {
        this.ventilationTime = ventilationTime;
    }

    public void setVentilationFanSpeed(int ventilationFanSpeed) {
        this.ventilationFanSpeed = ventilationFanSpeed;
    }
}
