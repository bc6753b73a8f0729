/*
 * Packs a profile id and row id as two little-endian shorts into an STD_TYPE_FLASH_PROFILE_PARAM
 * packet with the flag true and writes it.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Selects one slot of a ventilation profile (profile and row, 2 bytes each) for reading.
 */
public class ZirconiaVentilationProfileSlotWrite extends ZirconiaRequest<Void> {

    public ZirconiaVentilationProfileSlotWrite(int profileId, int rowId) {
        super(Void.class);
        // These four bytes match the head of the slot write's payload: profile 1, row 3 give 01 00
        // 03 00; ids above 65535 lose their high bits.
        byte[] payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) profileId).putShort((short) rowId).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_PROFILE_PARAM.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
