/*
 * Builds a one-zone profile override via getUserSettingsPayload and writes it on execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Switches one zone to a ventilation profile.
 */
public class ZirconiaVentilationProfileWrite extends ZirconiaRequest<Void> {

    public ZirconiaVentilationProfileWrite(int zoneId, int profile) {
        super(Void.class);
        // The profile goes in the slot where the speed-and-mode request puts its mode; fan speed
        // and duration are 0.
        byte[] payload = getUserSettingsPayload(UCH_ZONE_VENT_PROFILE, 0, profile, zoneId, 0);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
