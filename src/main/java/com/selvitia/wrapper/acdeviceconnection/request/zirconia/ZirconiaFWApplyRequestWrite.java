/*
 * Packs an empty payload of type STD_TYPE_FLASH_SW_UPDATE_APPLY, addressed to target 0, once at
 * construction; execute passes those bytes to the connection's writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Tells the device to apply the firmware image it has received.
 */
public class ZirconiaFWApplyRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaFWApplyRequestWrite() {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_APPLY.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        // With no connection the Observable emits an error rather than throwing, so the failure
        // reaches the subscriber's onError.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
