/*
 * Decodes a firmware-update progress record once, at construction: two little-endian 32-bit block
 * indexes from bytes 0 to 7, then an error byte and a state byte, read-only afterward.
 */
package com.component.mev.models;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FirmwareUpdateStatus {

    private int currentBlockIndex;
    private int expectedBlockIndex;
    private int lastErrorCode;
    private int currentState;

    public FirmwareUpdateStatus(byte[] deviceData) {
        // Little-endian order means bytes 01 00 00 00 give index 1, not 16777216.
        currentBlockIndex = ByteBuffer.wrap(Arrays.copyOfRange(deviceData, 0, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        expectedBlockIndex = ByteBuffer.wrap(Arrays.copyOfRange(deviceData, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Needs at least 10 bytes. Bytes 8 and 9 are sign-extended, so 0xFF reads as -1.
        lastErrorCode = deviceData[8];
        currentState = deviceData[9];
    }

    public int getCurrentBlockIndex() {
        return currentBlockIndex;
    }

    public int getExpectedBlockIndex() {
        return expectedBlockIndex;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public int getCurrentState() {
        return currentState;
    }
}
