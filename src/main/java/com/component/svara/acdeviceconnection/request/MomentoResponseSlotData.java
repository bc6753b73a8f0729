package com.component.svara.acdeviceconnection.request;

/**
 * Plain holder for one slot record. Both slot read classes fill the byte fields slotNum to endMin
 * from response bytes 0 to 6. A record joins their activeSlots lists only when active is exactly
 * 1.
 */
public class MomentoResponseSlotData {
    private byte slotNum;
    private byte active;
    private byte weekdays;
    private byte strHour;
    private byte strMin;
    private byte endHour;
    private byte endMin;
    private short lightLevel;
    private short temperature;
    private short humidityLevel;
    private byte currentTrigger;
    private short fanSpeed;
    private byte tbd;

    public byte getSlotNum() {
        return slotNum;
    }

    public void setSlotNum(byte slotNum) {
        this.slotNum = slotNum;
    }

    /**
     * Holds the raw second response byte; the slot readers compare the same byte with 1 to decide
     * whether a slot is listed.
     */
    public byte getActive() {
        return active;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public byte getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(byte weekdays) {
        this.weekdays = weekdays;
    }

    /**
     * Its getter follows the setter here, unlike the other pairs; the order changes nothing.
     */
    public void setStrHour(byte strHour) {
        this.strHour = strHour;
    }

    public byte getStrHour() {
        return strHour;
    }

    public byte getStrMin() {
        return strMin;
    }

    public void setStrMin(byte strMin) {
        this.strMin = strMin;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public byte getEndMin() {
        return endMin;
    }

    public void setEndMin(byte endMin) {
        this.endMin = endMin;
    }

}
