package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

/**
 * One frame of a reply: its number (from 1), the number of frames in the reply and the packet
 * bytes it carries.
 */
public class ZirconiaResponse {

    private final int ack;
    private final int ackB;
    private final byte[] buffer;

    public ZirconiaResponse(int ack, int ackB, byte[] buffer) {
        this.ack = ack;
        this.ackB = ackB;
        this.buffer = buffer;
    }

    public int getAck() {
        return ack;
    }

    public int getAckB() {
        return ackB;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
