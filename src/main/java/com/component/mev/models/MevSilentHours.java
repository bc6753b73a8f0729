/*
 * Mutable record for one silent-hours schedule row: row and profile ids, start and end times, a
 * day bitmask, and an event's mode, value and type. All are held as ints and stored by the setters
 * without range checks or conversion.
 */
package com.component.mev.models;

public class MevSilentHours {

    private int rowID;
    private int startTime;
    /**
     * One int holds the days as bits; the setter takes any mask, including 0, without checking
     * which bits are set.
     */
    private int dayBitMask;
    private int eventMode;
    private int eventValue;
    private int eventType;
    private int endTime;
    private int crc;
    private int profileID;

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public int getRowID() {
        return rowID;
    }

    public void setRowID(int rowID) {
        this.rowID = rowID;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Start and end are set independently, so nothing here requires the start to come before the
     * end.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDayBitMask() {
        return dayBitMask;
    }

    public void setDayBitMask(int dayBitMask) {
        this.dayBitMask = dayBitMask;
    }

    public int getEventMode() {
        return eventMode;
    }

    public void setEventMode(int eventMode) {
        this.eventMode = eventMode;
    }

    public int getEventValue() {
        return eventValue;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
