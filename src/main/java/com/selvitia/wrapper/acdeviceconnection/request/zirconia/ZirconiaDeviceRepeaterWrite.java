/*
 * Writes a device's repeater state as a device row field, using the same 8-byte key-then-value
 * payload as the other row-field writes.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Switches a device's repeater mode (0 off, 1 on) through its device row field.
 */
public class ZirconiaDeviceRepeaterWrite extends ZirconiaRequest<Void> {

    public ZirconiaDeviceRepeaterWrite(int deviceAddress, int state) {
        super(Void.class);
        // Address 2 gives a key of 131072 plus the repeater constant; the state is written
        // unchanged, so values other than 0 or 1 are sent as given.
        byte[] payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((deviceAddress << 16) + ProtocolPacket.ROW_FIELD_TYPE_REPEATER_ENABLE).putInt(state).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_DEVICE_ROW_FIELD.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
