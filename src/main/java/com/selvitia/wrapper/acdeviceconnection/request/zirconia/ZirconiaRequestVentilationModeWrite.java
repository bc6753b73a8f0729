/*
 * Builds a one-zone speed-and-mode override via getUserSettingsPayload and writes it on execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Runs one zone in a ventilation mode at a fan speed for time seconds.
 */
public class ZirconiaRequestVentilationModeWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestVentilationModeWrite(int mode, int fanSpeed, int time, int zoneId) {
        super(Void.class);
        // The helper takes fan speed before mode and the duration last, unlike this constructor's
        // mode, fanSpeed, time, zoneId order, so keep the mapping when editing; time passes
        // through as seconds.
        byte[] payload = getUserSettingsPayload(UCH_ZONE_SPEED_MODE, fanSpeed, mode, zoneId, time);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
