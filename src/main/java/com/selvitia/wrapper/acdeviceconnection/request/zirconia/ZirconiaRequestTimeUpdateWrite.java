/*
 * Packs the given seconds as a four-byte little-endian int into an STD_TYPE_REAL_TIME packet and
 * writes it via writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Sets the device clock to the given local wall-clock seconds (4 bytes little-endian).
 */
public class ZirconiaRequestTimeUpdateWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestTimeUpdateWrite(int seconds) {
        super(Void.class);
        // 3600 becomes 10 0E 00 00; a negative value is written as its two's-complement bytes.
        byte[] payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seconds).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_REAL_TIME.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
