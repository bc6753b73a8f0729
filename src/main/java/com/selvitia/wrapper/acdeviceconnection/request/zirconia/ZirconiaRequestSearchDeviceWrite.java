package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Starts or stops the identify signal of a device (the master, or the device at that address):
 * state, duration in seconds and two colours.
 */
public class ZirconiaRequestSearchDeviceWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestSearchDeviceWrite(int deviceAddress, boolean isOn, boolean isMaster) {
        super(Void.class);
        byte[] payload = ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN).put((byte) (isOn ? 1 : 0)).putShort((short) IDENTIFY_TIME)
                .putInt(PRIMARY_COLOR).putInt(SECONDARY_COLOR).array();
        setData(preparePacketData(isMaster ? 0 : deviceAddress, ProtocolPacket.STD_TYPE.STD_TYPE_IDENTIFY_DEVICE.ordinal(), false, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
