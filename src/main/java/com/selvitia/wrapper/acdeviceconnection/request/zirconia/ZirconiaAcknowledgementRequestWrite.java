package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Acknowledges packet packetNo (counted from 1) of a reply, so the device sends the next one.
 */
public class ZirconiaAcknowledgementRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaAcknowledgementRequestWrite(int packetNo) {
        super(Void.class);
        byte[] payload = {(byte) packetNo};
        setData(preparePacketData(0, ProtocolPacket.MEV_STD_TYPE.STD_TYPE_ACK.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
