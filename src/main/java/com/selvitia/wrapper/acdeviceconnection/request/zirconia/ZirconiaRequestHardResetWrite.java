/*
 * Sends an empty STD_TYPE_HARD_RESET packet for target 0 through writeRequest; nothing in it is
 * configurable.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Resets the system.
 */
public class ZirconiaRequestHardResetWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestHardResetWrite() {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_HARD_RESET.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        // A null connection becomes an error emission; the prebuilt bytes are resent unchanged on
        // each execute.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
