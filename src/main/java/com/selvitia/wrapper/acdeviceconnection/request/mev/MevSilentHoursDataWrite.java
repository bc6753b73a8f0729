/*
 * Encodes one silent-hours row as a 13-byte payload and frames it as a data update of the flash
 * silent-hour packet type for target 0. execute sends the frames, or emits an error when there is
 * no connection.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevSilentHours;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

public class MevSilentHoursDataWrite extends ZirconiaRequest<Void> {
    public MevSilentHoursDataWrite(MevSilentHours mevSilentHours) {
        super(Void.class);
        int targetID = 0;
        ProtocolPacket silentHourFlashParamPacket = new ProtocolPacket();
        // 13 bytes fit exactly: two shorts, two ints and one byte (2+2+4+4+1), all written
        // little-endian.
        ByteBuffer buffer = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);

        // Row ID and row count are narrowed to 16 bits and the day mask to 8 bits, so any higher
        // bits are dropped.
        buffer.putShort((short) mevSilentHours.getRowID());
        buffer.putShort((short) mevSilentHours.getRowCount());
        buffer.putInt(mevSilentHours .getStartTime());
        buffer.putInt(mevSilentHours .getEndTime());
        buffer.put((byte) mevSilentHours .getDayBitMask());

        silentHourFlashParamPacket.setPayload(buffer.array(), buffer.capacity());
        silentHourFlashParamPacket.setTargetAddress(targetID);
        silentHourFlashParamPacket.updatePacketType(ProtocolPacket.MEV_STD_TYPE.STD_TYPE_FLASH_SILENT_HR_PARAM.ordinal());
        silentHourFlashParamPacket.setComType(30);
        // Marked as an update, while the slot request uses the same packet type marked as a data
        // request.
        silentHourFlashParamPacket.markOperationTypeDataUpdate();
        silentHourFlashParamPacket.preparePacket();
        byte[] silentHourFlashParamData = prepareProtocolData(silentHourFlashParamPacket, 0);
        setData(silentHourFlashParamData);
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
