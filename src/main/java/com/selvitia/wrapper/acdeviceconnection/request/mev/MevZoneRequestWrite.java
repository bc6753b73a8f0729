/*
 * Builds a packet of the zone view row type with no payload for target 0, marked as a data update.
 * The constructor frames it, and execute writes it or emits an error when no connection is set.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import rx.Observable;

public class MevZoneRequestWrite extends ZirconiaRequest<Void> {
    public MevZoneRequestWrite() {
        super(Void.class);

        int targetID = 0;
        // No payload is set here; only the address, type, com type and operation mark below
        // configure the packet.
        ProtocolPacket zoneViewRowPacket = new ProtocolPacket();
        zoneViewRowPacket.setTargetAddress(targetID);
        zoneViewRowPacket.updatePacketType(ProtocolPacket.MEV_STD_TYPE.STD_TYPE_ZONE_VIEW_ROW.ordinal());
        zoneViewRowPacket.setComType(30);
        zoneViewRowPacket.markOperationTypeDataUpdate();
        zoneViewRowPacket.preparePacket();
        byte[] zoneViewRowData = prepareProtocolData(zoneViewRowPacket, 0);
        setData(zoneViewRowData);
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
