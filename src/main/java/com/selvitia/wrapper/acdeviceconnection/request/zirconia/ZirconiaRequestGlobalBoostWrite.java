/*
 * Builds a system-wide boost override via getUserSettingsPayload, addressed to SYSTEM_ID, and
 * writes it on execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Boosts the whole system for the given hours.
 */
public class ZirconiaRequestGlobalBoostWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestGlobalBoostWrite(int hours) {
        super(Void.class);
        // Hours become seconds in int arithmetic: 2 gives 7200, and any value above 596523
        // overflows int.
        byte[] payload = getUserSettingsPayload(UCH_GLOBAL_BOOST, 0, 0, SYSTEM_ID, hours * 3600);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
