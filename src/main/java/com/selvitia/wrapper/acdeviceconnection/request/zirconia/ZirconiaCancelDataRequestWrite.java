/*
 * Builds a NACK packet with target 0, the false flag used by the write requests and an empty
 * payload, then sends it through writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Cancels the reply being sent, so the next request starts a fresh transfer.
 */
public class ZirconiaCancelDataRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaCancelDataRequestWrite() {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(0, ProtocolPacket.MEV_STD_TYPE.STD_TYPE_NACK.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        // Without a connection, execution ends in an error rather than a NullPointerException.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
