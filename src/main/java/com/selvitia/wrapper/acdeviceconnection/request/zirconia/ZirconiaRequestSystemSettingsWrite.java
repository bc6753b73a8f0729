/*
 * Encodes one setting as a five-byte STD_TYPE_GLOBAL_DATA_FIELD payload and sends it via
 * writeRequest.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Writes one system setting: its id (1 byte) and value (4 bytes little-endian).
 */
public class ZirconiaRequestSystemSettingsWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestSystemSettingsWrite(int value, int settingId) {
        super(Void.class);
        // The id goes first although the constructor takes value first: settingId 7 and value 300
        // give 07 2C 01 00 00; the id keeps only its low byte.
        byte[] payload = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) settingId).putInt(value).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_GLOBAL_DATA_FIELD.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
