/*
 * Serialises a VentilationProfile into a 12-byte little-endian STD_TYPE_FLASH_PROFILE_PARAM
 * payload and writes it via writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Writes one ventilation profile slot: profile and row (2 bytes each), start time (4), day mask,
 * mode, value and event type (1 each), little-endian.
 */
public class ZirconiaVentilationProfileDataWrite extends ZirconiaRequest<Void> {

    public ZirconiaVentilationProfileDataWrite(VentilationProfile profile) {
        super(Void.class);
        // 2+2+4+1+1+1+1 fills the 12 bytes exactly; each cast keeps only the low bits, so a
        // profile id above 65535 or a day mask above 255 wraps. Profile 1, row 3, start 28800
        // begin 01 00 03 00 80 70 00 00.
        byte[] payload = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) profile.getProfileID()).putShort((short) profile.getRowID())
                .putInt(profile.getStartTime()).put((byte) profile.getDayBitMask()).put((byte) profile.getEventMode())
                .put((byte) profile.getEventValue()).put((byte) profile.getEventType()).array();
        // ZirconiaVentilationProfileSlotWrite uses this type with the flag true and only the first
        // four bytes, profile and row.
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_PROFILE_PARAM.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
