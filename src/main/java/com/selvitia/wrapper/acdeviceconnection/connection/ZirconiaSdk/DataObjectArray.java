package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

/**
 * One data object followed by the 3 bytes of tail metadata; the senders put only the object
 * itself into a packet, leaving the tail out.
 */
public class DataObjectArray {

    private static final int TAIL_META_DATA_LEN = 3;

    private byte[] buffer = new byte[TAIL_META_DATA_LEN];

    public void setRawData(byte[] rawData, int size) {
        buffer = new byte[size + TAIL_META_DATA_LEN];
        System.arraycopy(rawData, 0, buffer, 0, size);
    }

    public int getBufferLength() {
        return buffer.length;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
