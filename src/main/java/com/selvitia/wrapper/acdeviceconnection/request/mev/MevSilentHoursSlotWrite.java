/*
 * Builds a data request for one silent-hours slot by sending the slot number as a small payload of
 * the flash silent-hour packet type to target 0. execute writes the frames, or emits an error when
 * no connection is set.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

public class MevSilentHoursSlotWrite extends ZirconiaRequest<Void> {
    public MevSilentHoursSlotWrite(int slotID) {
        super(Void.class);

        int targetID = 0;
        ProtocolPacket getSilentHourFlashParamPacket = new ProtocolPacket();

        // Four bytes are allocated but only the 16-bit slot ID is written, so the last two stay
        // zero and all four are sent.
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

        // Written little-endian, so slot 3 becomes 03 00.
        buffer.putShort((short) slotID);

        getSilentHourFlashParamPacket.setPayload(buffer.array(), buffer.capacity());
        getSilentHourFlashParamPacket.setTargetAddress(targetID);
        getSilentHourFlashParamPacket.updatePacketType(ProtocolPacket.MEV_STD_TYPE.STD_TYPE_FLASH_SILENT_HR_PARAM.ordinal());
        getSilentHourFlashParamPacket.setComType(30);
        getSilentHourFlashParamPacket.markOperationTypeDataRequest();
        getSilentHourFlashParamPacket.preparePacket();
        byte[] getSilentHourFlashParamData = prepareProtocolData(getSilentHourFlashParamPacket, 0);
        setData(getSilentHourFlashParamData);
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
