/*
 * Builds an empty-payload packet of type STD_TYPE_FLASH_SW_UPDATE_HEADER with the flag argument
 * true; the header upload uses the same type with false and a 64-byte payload.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects the table of firmware images stored on the master for reading.
 */
public class ZirconiaMasterImageInfoRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaMasterImageInfoRequestWrite() {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_HEADER.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        // The connection is checked when execute runs, so the request can be built before one is
        // attached.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
