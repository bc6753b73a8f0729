/*
 * Encodes a zone rename as a 17-byte STD_TYPE_ZONE_VIEW_ROW payload, the zone id then the UTF-8
 * name cut to 16 bytes on a character boundary, and writes it.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * Renames a zone: zone id (1 byte) and the name in 16 bytes, UTF-8, zero-padded.
 */
public class ZirconiaRequestZoneNameWrite extends ZirconiaRequest<Void> {

    private static final int NAME_LENGTH = 16;

    public ZirconiaRequestZoneNameWrite(int zoneId, String name) {
        super(Void.class);
        byte[] payload = new byte[1 + NAME_LENGTH];
        payload[0] = (byte) zoneId;
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(text.length, NAME_LENGTH);
        // Keeps the cut out of a multi-byte character: a name whose 16th and 17th bytes are the
        // two bytes of é drops that whole character, leaving 15 bytes.
        while (length > 0 && length < text.length && (text[length] & 0xC0) == 0x80) {
            length--;
        }
        // Bytes past the copied name stay zero; a null name throws at getBytes.
        System.arraycopy(text, 0, payload, 1, length);
        // ZirconiaZoneRowWrite uses this type too, with the flag true and a two-byte row id.
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_ZONE_VIEW_ROW.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
