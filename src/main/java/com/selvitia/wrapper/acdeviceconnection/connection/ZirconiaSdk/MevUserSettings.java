package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the fixed 8-byte user-settings record sent to the device.
 */
public class MevUserSettings {

    private static final int MEV_USER_SETTINGS_STRUCTURE_SIZE = 8;
    private int timeoutSec;
    private byte fanSpeed;
    private byte fanMode;
    private byte commandType;
    private byte zoneID;
    private int size;

    /**
     * Serialises the argument, not this instance, but records the size on this instance. Field
     * order is part of the layout: commandType, fanSpeed, fanMode and zoneID at offsets 0 to 3,
     * then timeoutSec little-endian at 4 to 7. For example, timeoutSec 300 (0x12C) becomes 2C 01
     * 00 00.
     */
    public byte[] getBuffer(MevUserSettings userSettings) {
        ByteBuffer buffer = ByteBuffer.allocate(MEV_USER_SETTINGS_STRUCTURE_SIZE).
                order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(userSettings.getCommandType());
        buffer.put(userSettings.getFanSpeed());
        buffer.put(userSettings.getFanMode());
        buffer.put(userSettings.getZoneID());
        buffer.putInt(userSettings.getTimeoutSec());

        // getSize stays 0 until getBuffer has run once; after that it is 8.
        setSize(buffer.capacity());

        return buffer.array();
    }

    private void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public byte getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(byte fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public byte getFanMode() {
        return fanMode;
    }

    public void setFanMode(byte fanMode) {
        this.fanMode = fanMode;
    }

    public byte getCommandType() {
        return commandType;
    }

    public void setCommandType(byte commandType) {
        this.commandType = commandType;
    }

    public byte getZoneID() {
        return zoneID;
    }

    public void setZoneID(byte zoneID) {
        this.zoneID = zoneID;
    }
}
