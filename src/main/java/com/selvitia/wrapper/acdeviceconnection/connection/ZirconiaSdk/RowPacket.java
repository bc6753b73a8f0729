package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

import java.util.Arrays;

/**
 * The raw frame behind a ProtocolPacket: its metadata, payload and the prepared bytes. The bytes
 * live in a fixed, zero-filled buffer of the largest packet size, because the fragmentation reads
 * whole 17-byte chunks past the end of a short packet.
 */
public class RowPacket {

    private static final int STD_PACK_TOTAL_LEN = 256;

    private byte header;
    private int dataLength;
    private int packetSize;
    private byte[] payload = new byte[0];
    private final byte[] buffer = new byte[STD_PACK_TOTAL_LEN];
    private final PacketMetadata packetMetadata = new PacketMetadata();

    public void setHeader(byte header) {
        this.header = header;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Copies the frame to the start of the buffer and clears the rest.
     */
    public void setBuffer(byte[] data) {
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(data, 0, buffer, 0, Math.min(data.length, buffer.length));
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte getBuffer(int index) {
        return buffer[index];
    }

    public void setElement(int index, byte value) {
        buffer[index] = value;
    }

    public PacketMetadata getPacketMetadata() {
        return packetMetadata;
    }

    /**
     * Header fields of the packet: final destination, type, op flags and the forwarding TTL.
     */
    public static class PacketMetadata {
        private byte target;
        private byte type;
        private byte commType;
        private byte operType;
        private byte timeToLeave;

        public byte getTarget() {
            return target;
        }

        public void setTarget(byte target) {
            this.target = target;
        }

        public byte getType() {
            return type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public void setCommType(byte commType) {
            this.commType = commType;
        }

        public byte getOperType() {
            return operType;
        }

        public void setOperType(byte operType) {
            this.operType = operType;
        }

        public void setTimeToLeave(byte timeToLeave) {
            this.timeToLeave = timeToLeave;
        }

        public byte getPriorityTTL() {
            return timeToLeave;
        }
    }
}
