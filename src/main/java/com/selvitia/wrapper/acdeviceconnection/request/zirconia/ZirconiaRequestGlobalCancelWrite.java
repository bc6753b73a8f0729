/*
 * Builds a cancel override via getUserSettingsPayload for one zone or, with no argument, for
 * SYSTEM_ID, and writes it on execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Cancels every user override of the system, or those of one zone.
 */
public class ZirconiaRequestGlobalCancelWrite extends ZirconiaRequest<Void> {

    /**
     * Delegating keeps one encoding path; the system-wide form differs only in the id.
     */
    public ZirconiaRequestGlobalCancelWrite() {
        this(SYSTEM_ID);
    }

    public ZirconiaRequestGlobalCancelWrite(int zoneId) {
        super(Void.class);
        // Only the command and id vary; fan speed, mode and duration are all passed as 0.
        byte[] payload = getUserSettingsPayload(UCH_CANCEL_CMD, 0, 0, zoneId, 0);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
