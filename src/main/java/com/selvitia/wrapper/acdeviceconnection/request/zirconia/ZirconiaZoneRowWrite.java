/*
 * Packs a row id as a little-endian short into an STD_TYPE_ZONE_VIEW_ROW packet with the flag
 * true, addressed to targetID, and writes it.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Selects one row of the zone view (rowID, 2 bytes little-endian) for reading.
 */
public class ZirconiaZoneRowWrite extends ZirconiaRequest<Void> {

    public ZirconiaZoneRowWrite(int targetID, int rowID) {
        super(Void.class);
        // Row 5 gives 05 00; ids above 65535 lose their high bits.
        byte[] payload = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) rowID).array();
        // Unlike most requests here, the target comes from the caller rather than being 0.
        setData(preparePacketData(targetID, ProtocolPacket.STD_TYPE.STD_TYPE_ZONE_VIEW_ROW.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
