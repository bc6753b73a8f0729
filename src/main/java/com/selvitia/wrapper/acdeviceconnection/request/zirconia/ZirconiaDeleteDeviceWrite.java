package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Removes a device: value holds the device address in the upper 16 bits and the delete field type
 * in the lower 16 bits.
 */
public class ZirconiaDeleteDeviceWrite extends ZirconiaRequest<Void> {

    public ZirconiaDeleteDeviceWrite(int value) {
        super(Void.class);
        byte[] payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(value).putInt(0).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_DEVICE_ROW_FIELD.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
