/*
 * Sends the two-byte STD_TYPE_FILTER_TIME layout of the interval write with the interval fixed at
 * 0.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Restarts the filter (or maintenance) timer: an interval of 0 means reset.
 */
public class ZirconiaRequestResetTimerWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestResetTimerWrite(boolean isFilterManager) {
        super(Void.class);
        // Byte 0 is 1 when isFilterManager is true, else 0; byte 1 is the zero interval, so this
        // equals the interval write called with 0.
        byte[] payload = {(byte) (isFilterManager ? 1 : 0), 0};
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FILTER_TIME.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
