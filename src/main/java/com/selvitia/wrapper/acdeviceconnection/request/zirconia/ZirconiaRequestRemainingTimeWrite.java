/*
 * Sends a one-byte STD_TYPE_FILTER_TIME packet with the flag argument true, carrying only the
 * timer selector.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects the remaining time of the filter (or maintenance) timer for reading.
 */
public class ZirconiaRequestRemainingTimeWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestRemainingTimeWrite(boolean isFilterManager) {
        super(Void.class);
        // The interval write and timer reset use this type with false and a second byte, so only
        // the flag argument and the missing second byte differ here.
        byte[] payload = {(byte) (isFilterManager ? 1 : 0)};
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FILTER_TIME.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
