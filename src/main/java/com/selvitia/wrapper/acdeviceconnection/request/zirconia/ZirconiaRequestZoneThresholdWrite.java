/*
 * Sends a one-byte zone payload with the flag true, its type chosen by isHumidity between
 * STD_TYPE_SENSOR_IN_HUM and STD_TYPE_SENSOR_IN_CO2.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects a zone's humidity or CO2 threshold for reading.
 */
public class ZirconiaRequestZoneThresholdWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestZoneThresholdWrite(int zoneId, boolean isHumidity) {
        super(Void.class);
        // The zone id keeps its low byte only; the matching write in
        // ZirconiaRequestThresholdValueWrite adds a four-byte value and passes false.
        byte[] payload = {(byte) zoneId};
        setData(preparePacketData(0, (isHumidity ? ProtocolPacket.STD_TYPE.STD_TYPE_SENSOR_IN_HUM : ProtocolPacket.STD_TYPE.STD_TYPE_SENSOR_IN_CO2).ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
