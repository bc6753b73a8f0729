/*
 * Sends an empty STD_TYPE_REAL_TIME packet for target 0 with the flag argument true.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects the device clock for reading.
 */
public class ZirconiaRequestTimeSyncWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestTimeSyncWrite() {
        super(Void.class);
        byte[] payload = new byte[0];
        // The clock write shares this type but passes false with four bytes of seconds.
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_REAL_TIME.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
