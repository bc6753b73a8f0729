/*
 * Encodes a zone threshold as five bytes, picks the packet type from isHumidity, and writes it via
 * writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Writes a zone's humidity or CO2 threshold: zone (1 byte) and value (4 bytes little-endian).
 */
public class ZirconiaRequestThresholdValueWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestThresholdValueWrite(int zoneId, boolean isHumidity, int value) {
        super(Void.class);
        // Zone 2 with value 60 gives 02 3C 00 00 00; the zone id keeps only its low byte.
        byte[] payload = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) zoneId).putInt(value).array();
        // The read selector ZirconiaRequestZoneThresholdWrite uses the same two types with the
        // flag true and only the zone byte.
        setData(preparePacketData(0, (isHumidity ? ProtocolPacket.STD_TYPE.STD_TYPE_SENSOR_IN_HUM : ProtocolPacket.STD_TYPE.STD_TYPE_SENSOR_IN_CO2).ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
