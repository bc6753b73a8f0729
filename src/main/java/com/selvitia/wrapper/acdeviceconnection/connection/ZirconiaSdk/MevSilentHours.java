package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

/**
 * Plain holder for one silent-hours row. Setters store values exactly as given; nothing here
 * checks that times, the day mask or the row fields are in range or consistent with each other.
 */
public class MevSilentHours {

    /**
     * All fields default to 0 until set, so a partly filled row reads back zeros rather than
     * failing.
     */
    private int profileID;
    private int rowID;
    private int startTime;
    private int dayBitMask;
    private int eventMode;
    private int eventValue;
    private int eventType;
    private int endTime;
    private int rowCount;
    private int crc;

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

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

}
