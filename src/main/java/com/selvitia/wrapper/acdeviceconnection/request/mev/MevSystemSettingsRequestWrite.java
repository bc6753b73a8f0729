/*
 * Builds a packet of the global data type with no payload for target 0, marked as a data update.
 * The constructor frames it, and execute writes it or emits an error when no connection is set.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import rx.Observable;

public class MevSystemSettingsRequestWrite extends ZirconiaRequest<Void> {
    public MevSystemSettingsRequestWrite() {
        super(Void.class);

        int targetID = 0;
        ProtocolPacket globalDataPacket = new ProtocolPacket();
        // No setPayload call comes before framing, so only the fields set below shape the packet.
        globalDataPacket.setTargetAddress(targetID);
        globalDataPacket.updatePacketType(ProtocolPacket.MEV_STD_TYPE.STD_TYPE_GLOBAL_DATA.ordinal());
        globalDataPacket.setComType(30);
        globalDataPacket.markOperationTypeDataUpdate();
        globalDataPacket.preparePacket();
        byte[] globalData = prepareProtocolData(globalDataPacket, 0);
        setData(globalData);
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
