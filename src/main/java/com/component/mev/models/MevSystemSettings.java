/*
 * Holds a device's configuration and fills it from a 36-byte settings record: fan speeds, feature
 * flags, temperature and CO2 thresholds, timeouts, and analog and digital input settings.
 * fillSettingsData walks the array with one running index and hands each byte, or byte pair, to a
 * public setter, so the sequence of calls is the record layout. getCO2Value folds each two-byte
 * CO2 threshold into one int. The other accessors only store and return values.
 */
package com.component.mev.models;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MevSystemSettings {
    /**
     * speedLow through humidity come from bytes 0 to 5, one byte each.
     */
    private int speedLow;
    private int speedMedium;
    private int speedBoost;
    private int speedPurge;
    private int boostMin;
    private int humidity;
    /**
     * The six flags come from bytes 6 to 11 in declaration order, starting with this one.
     */
    private boolean isComfortEnable;
    private boolean isDelayEnable;
    private boolean isOverRunEnabled; //9
    private boolean isRapidResponseEnabled; //10
    private boolean isAmbientResponseEnabled;
    private boolean isLowTemperatureEnabled;
    private int lowThrAction;
    private int highThrAction;
    private int lowTemperatureThreshold;//15
    private int highTemperatureThreshold;
    private int purgeLowMode;
    private int overrunTimeoutMin;
    private int delayTimeoutMin;
    private int ls1Action;
    private int ls2Action;
    private int ls3Action;
    /**
     * Both CO2 thresholds are built by getCO2Value from two bytes, so they span 0 to 2805 (255 *
     * 10 + 255) instead of one byte's range.
     */
    private int co2BoostThreshold;
    private int co2PurgeThreshold;
    private int digitalInput1;
    private int digitalInput2;
    private int anInp1LowThrValue;
    private int anInp1HighThrValue;
    private int anInp1LowThrAction;
    private int anInp1HighThrAction;
    private int anInp2LowThrValue;
    private int anInp2HighThrValue;
    private int anInp2LowThrAction;
    private int anInp2HighThrAction;

    /**
     * Overwrites fields from deviceData starting at byte 0, using bytes 0 to 35 and ignoring
     * anything after. The array must hold at least 36 bytes. A shorter one throws
     * ArrayIndexOutOfBoundsException partway through, and the fields set before that point stay
     * changed. A null array throws NullPointerException on the first read. Moving or removing a
     * setter call shifts every later field onto the wrong byte.
     */
    public void fillSettingsData(byte[] deviceData) {
        int index = 0;
        // Each single byte is widened with sign extension, so raw values 0 to 127 come through
        // unchanged but 0xC8 is stored as -56, not 200.
        setSpeedLow(deviceData[index++]);
        setSpeedMedium(deviceData[index++]);
        setSpeedBoost(deviceData[index++]);
        setSpeedPurge(deviceData[index++]);
        setBoostMin(deviceData[index++]);
        setHumidity(deviceData[index++]);
        // Only a byte equal to exactly 1 turns a flag on; 0, 2 or 0xFF all give false.
        setComfortEnable(deviceData[index++] == 1);
        setDelayEnable(deviceData[index++] == 1);
        setOverRunEnabled(deviceData[index++] == 1); //9
        setRapidResponseEnabled(deviceData[index++] == 1);////10
        setAmbientResponseEnabled(deviceData[index++] == 1);
        setLowTemperatureEnabled(deviceData[index++] == 1);
        // Bytes 12 to 21 cover the threshold actions, temperature thresholds, purge mode, the two
        // timeouts and the three ls actions, one byte each.
        setLowThrAction(deviceData[index++]);
        setHighThrAction(deviceData[index++]);
        setLowTemperatureThreshold(deviceData[index++]);
        setHighTemperatureThreshold(deviceData[index++]);
        setPurgeLowMode(deviceData[index++]);
        setOverrunTimeoutMin(deviceData[index++]);
        setDelayTimeoutMin(deviceData[index++]);
        setLs1Action(deviceData[index++]);
        setLs2Action(deviceData[index++]);
        setLs3Action(deviceData[index++]);
        // Java evaluates the arguments left to right, so the slice starts at the old index, and
        // index += 2 both advances it and gives the end. With index 22 this copies bytes 22 and 23
        // and leaves index at 24.
        byte[] boostMinModified = Arrays.copyOfRange(deviceData, index, index += 2);
        short tempValue = ByteBuffer.wrap(boostMinModified).getShort();
        // The boost threshold is the folded pair: for bytes 0x0C 0x22 it is 12 * 10 + 34 = 154.
        int fivedigit=getCO2Value(boostMinModified);
        setCo2BoostThreshold(fivedigit);
        // Same slicing step for bytes 24 and 25, the purge threshold, leaving index at 26 for the
        // analog input fields.
        boostMinModified = Arrays.copyOfRange(deviceData, index, index += 2);
        tempValue = ByteBuffer.wrap(boostMinModified).getShort();
        fivedigit=getCO2Value(boostMinModified);
        setCo2PurgeThreshold(fivedigit);
        // Analog input 1 uses bytes 26 to 29 and input 2 uses bytes 30 to 33, each in the order
        // low value, high value, low action, high action.
        setAnInp1LowThrValue(deviceData[index++]);
        setAnInp1HighThrValue(deviceData[index++]);

        setAnInp1LowThrAction(deviceData[index++]);
        setAnInp1HighThrAction(deviceData[index++]);

        setAnInp2LowThrValue(deviceData[index++]);
        setAnInp2HighThrValue(deviceData[index++]);
        setAnInp2LowThrAction(deviceData[index++]);
        setAnInp2HighThrAction(deviceData[index++]);
        // Digital inputs come last, at bytes 34 and 35, even though their fields are declared
        // before the analog ones; only the call order here matches the record.
        setDigitalInput1(deviceData[index++]);
        setDigitalInput2(deviceData[index++]);

    }

    // Combines the bytes in order as value * 10 + unsigned byte
    private int getCO2Value(byte[] valueBytes) {
        // Starts from 0 and runs over any length. A one-byte array returns that byte unsigned, an
        // empty array returns 0, and for {4, 5} the steps give 4 then 45.
        int value = 0;
        for (int i = 0; i < valueBytes.length; i++) {
            value = value * 10 + (valueBytes[i] & 0xff);
        }
        return value;
    }

    public int getSpeedLow() {
        return speedLow;
    }

    /**
     * Setters store the given int unchanged. fillSettingsData calls every one of the 34, so a
     * later parse replaces any value set by hand.
     */
    public void setSpeedLow(int speedLow) {
        this.speedLow = speedLow;
    }

    public int getSpeedMedium() {
        return speedMedium;
    }

    public void setSpeedMedium(int speedMedium) {
        this.speedMedium = speedMedium;
    }

    public int getSpeedBoost() {
        return speedBoost;
    }

    public void setSpeedBoost(int speedBoost) {
        this.speedBoost = speedBoost;
    }

    public int getSpeedPurge() {
        return speedPurge;
    }

    public void setSpeedPurge(int speedPurge) {
        this.speedPurge = speedPurge;
    }

    public int getBoostMin() {
        return boostMin;
    }

    public void setBoostMin(int boostMin) {
        this.boostMin = boostMin;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public boolean isComfortEnable() {
        return isComfortEnable;
    }

    public void setComfortEnable(boolean comfortEnable) {
        isComfortEnable = comfortEnable;
    }

    public boolean isDelayEnable() {
        return isDelayEnable;
    }

    public void setDelayEnable(boolean delayEnable) {
        isDelayEnable = delayEnable;
    }

    public boolean isOverRunEnabled() {
        return isOverRunEnabled;
    }

    public void setOverRunEnabled(boolean overRunEnabled) {
        isOverRunEnabled = overRunEnabled;
    }

    public boolean isRapidResponseEnabled() {
        return isRapidResponseEnabled;
    }

    public void setRapidResponseEnabled(boolean rapidResponseEnabled) {
        isRapidResponseEnabled = rapidResponseEnabled;
    }

    public boolean isAmbientResponseEnabled() {
        return isAmbientResponseEnabled;
    }

    public void setAmbientResponseEnabled(boolean ambientResponseEnabled) {
        isAmbientResponseEnabled = ambientResponseEnabled;
    }

    public boolean isLowTemperatureEnabled() {
        return isLowTemperatureEnabled;
    }

    public void setLowTemperatureEnabled(boolean lowTemperatureEnabled) {
        isLowTemperatureEnabled = lowTemperatureEnabled;
    }

    public int getLowThrAction() {
        return lowThrAction;
    }

    public void setLowThrAction(int lowThrAction) {
        this.lowThrAction = lowThrAction;
    }

    public int getHighThrAction() {
        return highThrAction;
    }

    public void setHighThrAction(int highThrAction) {
        this.highThrAction = highThrAction;
    }

    public int getLowTemperatureThreshold() {
        return lowTemperatureThreshold;
    }

    public void setLowTemperatureThreshold(int lowTemperatureThreshold) {
        this.lowTemperatureThreshold = lowTemperatureThreshold;
    }

    public int getHighTemperatureThreshold() {
        return highTemperatureThreshold;
    }

    public void setHighTemperatureThreshold(int highTemperatureThreshold) {
        this.highTemperatureThreshold = highTemperatureThreshold;
    }

    public int getPurgeLowMode() {
        return purgeLowMode;
    }

    public void setPurgeLowMode(int purgeLowMode) {
        this.purgeLowMode = purgeLowMode;
    }

    public int getOverrunTimeoutMin() {
        return overrunTimeoutMin;
    }

    public void setOverrunTimeoutMin(int overrunTimeoutMin) {
        this.overrunTimeoutMin = overrunTimeoutMin;
    }

    public int getDelayTimeoutMin() {
        return delayTimeoutMin;
    }

    public void setDelayTimeoutMin(int delayTimeoutMin) {
        this.delayTimeoutMin = delayTimeoutMin;
    }

    public int getLs1Action() {
        return ls1Action;
    }

    public void setLs1Action(int ls1Action) {
        this.ls1Action = ls1Action;
    }

    public int getLs2Action() {
        return ls2Action;
    }

    public void setLs2Action(int ls2Action) {
        this.ls2Action = ls2Action;
    }

    public int getLs3Action() {
        return ls3Action;
    }

    public void setLs3Action(int ls3Action) {
        this.ls3Action = ls3Action;
    }

    public int getCo2BoostThreshold() {
        return co2BoostThreshold;
    }

    public void setCo2BoostThreshold(int co2BoostThreshold) {
        this.co2BoostThreshold = co2BoostThreshold;
    }

    public int getCo2PurgeThreshold() {
        return co2PurgeThreshold;
    }

    public void setCo2PurgeThreshold(int co2PurgeThreshold) {
        this.co2PurgeThreshold = co2PurgeThreshold;
    }

    public int getDigitalInput1() {
        return digitalInput1;
    }

    public void setDigitalInput1(int digitalInput1) {
        this.digitalInput1 = digitalInput1;
    }

    public int getDigitalInput2() {
        return digitalInput2;
    }

    public void setDigitalInput2(int digitalInput2) {
        this.digitalInput2 = digitalInput2;
    }

    public int getAnInp1LowThrValue() {
        return anInp1LowThrValue;
    }

    public void setAnInp1LowThrValue(int anInp1LowThrValue) {
        this.anInp1LowThrValue = anInp1LowThrValue;
    }

    public int getAnInp1HighThrValue() {
        return anInp1HighThrValue;
    }

    public void setAnInp1HighThrValue(int anInp1HighThrValue) {
        this.anInp1HighThrValue = anInp1HighThrValue;
    }

    public int getAnInp1LowThrAction() {
        return anInp1LowThrAction;
    }

    public void setAnInp1LowThrAction(int anInp1LowThrAction) {
        this.anInp1LowThrAction = anInp1LowThrAction;
    }

    public int getAnInp1HighThrAction() {
        return anInp1HighThrAction;
    }

    public void setAnInp1HighThrAction(int anInp1HighThrAction) {
        this.anInp1HighThrAction = anInp1HighThrAction;
    }

    public int getAnInp2LowThrValue() {
        return anInp2LowThrValue;
    }

    public void setAnInp2LowThrValue(int anInp2LowThrValue) {
        this.anInp2LowThrValue = anInp2LowThrValue;
    }

    public int getAnInp2HighThrValue() {
        return anInp2HighThrValue;
    }

    public void setAnInp2HighThrValue(int anInp2HighThrValue) {
        this.anInp2HighThrValue = anInp2HighThrValue;
    }

    public int getAnInp2LowThrAction() {
        return anInp2LowThrAction;
    }

    public void setAnInp2LowThrAction(int anInp2LowThrAction) {
        this.anInp2LowThrAction = anInp2LowThrAction;
    }

    public int getAnInp2HighThrAction() {
        return anInp2HighThrAction;
    }

    public void setAnInp2HighThrAction(int anInp2HighThrAction) {
        this.anInp2HighThrAction = anInp2HighThrAction;
    }

}
