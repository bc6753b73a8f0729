/*
 * Sends an empty-payload device view header request to targetID, passing the true flag that the
 * other read-selecting requests also pass.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects the device view header (the device count) for reading.
 */
public class ZirconiaDeviceViewHeaderRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaDeviceViewHeaderRequestWrite(int targetID) {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(targetID, ProtocolPacket.STD_TYPE.STD_TYPE_DEVICE_VIEW_HEADER.ordinal(), true, payload));
    }

    /**
     * Completes with Void; no reply data is parsed here.
     */
    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
