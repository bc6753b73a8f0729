/*
 * Builds a one-zone pause override via getUserSettingsPayload and writes it on execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Pauses one zone for an hour.
 */
public class ZirconiaRequestPauseWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestPauseWrite(int zoneId) {
        super(Void.class);
        // Duration is fixed at 3600 seconds; fan speed and mode are 0, the same layout the boost
        // request uses.
        byte[] payload = getUserSettingsPayload(UCH_ZONE_PAUSE, 0, 0, zoneId, 3600);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
