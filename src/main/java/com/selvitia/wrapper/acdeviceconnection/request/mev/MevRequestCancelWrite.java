/*
 * Builds a user-override cancel command once, in the constructor, and keeps the framed bytes for
 * later sending; execute writes those bytes over the connection, or emits an error when no
 * connection is set. The settings record is filled, copied into a DataObjectArray, wrapped in a
 * ProtocolPacket for target 0 and split into 20-byte frames by prepareProtocolData.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataObjectArray;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevUserSettings;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import rx.Observable;

public class MevRequestCancelWrite extends ZirconiaRequest<Void> {

    public MevRequestCancelWrite() {
        super(Void.class);

        int targetID = 0;

        MevUserSettings userSettings = new MevUserSettings();
        // 3600 seconds is one hour; the fan and zone fields are all zero for a cancel.
        userSettings.setTimeoutSec(3600);
        userSettings.setFanSpeed((byte) 0);
        userSettings.setFanMode((byte) 0);
        // CANCEL is the third constant of CommandType, so the byte sent is 2; reordering that enum
        // changes the command.
        userSettings.setCommandType((byte) CommandType.CANCEL.ordinal());
        userSettings.setZoneID((byte) 0);
        DataObjectArray userOverrideDataArrayType = new DataObjectArray();
        userOverrideDataArrayType.setRawData(userSettings.getBuffer(userSettings), userSettings.getSize());

        int payloadLength = userOverrideDataArrayType.getBufferLength();

        ProtocolPacket userOverridePacket = new ProtocolPacket();
        userOverridePacket.setPayload(userOverrideDataArrayType.getBuffer(), payloadLength - 3);
        userOverridePacket.setTargetAddress(targetID);
        userOverridePacket.updatePacketType(ProtocolPacket.STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal());
        userOverridePacket.setComType(30);
        userOverridePacket.markOperationTypeDataRequest();
        userOverridePacket.preparePacket();
        byte[] userOverrideData = prepareProtocolData(userOverridePacket, 0);
        setData(userOverrideData);
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
