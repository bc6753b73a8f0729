/*
 * Sends a two-byte STD_TYPE_FILTER_TIME payload, the timer selector then the interval, through
 * writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Sets the interval of the filter (or maintenance) timer.
 */
public class ZirconiaRequestFilterMaintenanceIntervalWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestFilterMaintenanceIntervalWrite(boolean isFilterManager, int interval) {
        super(Void.class);
        // The interval is cut to its low byte, so 12 sends 0x0C while 256 sends 0, the same bytes
        // as the reset-timer request.
        byte[] payload = {(byte) (isFilterManager ? 1 : 0), (byte) interval};
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FILTER_TIME.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
