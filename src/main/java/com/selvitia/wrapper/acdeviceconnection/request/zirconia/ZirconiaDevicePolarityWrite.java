/*
 * Packs a device address and the polarity field type into one row-field write for that device and
 * sends it.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Sets a fan's polarity through its device row field.
 */
public class ZirconiaDevicePolarityWrite extends ZirconiaRequest<Void> {

    public ZirconiaDevicePolarityWrite(int deviceAddress, int polarity) {
        super(Void.class);
        // The first int is address << 16 plus the field constant, so address 5 starts at 327680;
        // the second int is the polarity, and both are little-endian.
        byte[] payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((deviceAddress << 16) + ProtocolPacket.ROW_FIELD_TYPE_FAN_POLARITY).putInt(polarity).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_DEVICE_ROW_FIELD.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
