/*
 * Moves one device to a new zone by sending a row-field write whose key combines the device
 * address with the zone field type.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Moves a device to another zone through its device row field.
 */
public class ZirconiaDeviceZoneWrite extends ZirconiaRequest<Void> {

    public ZirconiaDeviceZoneWrite(int deviceAddress, int newZone) {
        super(Void.class);
        // For address 1 the key is 65536 plus the zone constant, followed by newZone as a
        // little-endian int; the packet target stays 0 while the address travels in the payload.
        byte[] payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((deviceAddress << 16) + ProtocolPacket.ROW_FIELD_TYPE_ZONE_ID).putInt(newZone).array();
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_DEVICE_ROW_FIELD.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
