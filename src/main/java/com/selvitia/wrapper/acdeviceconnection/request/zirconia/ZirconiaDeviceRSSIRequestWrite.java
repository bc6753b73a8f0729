package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects for reading how strongly the device at that address hears each device: one signed
 * byte per device address.
 */
public class ZirconiaDeviceRSSIRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaDeviceRSSIRequestWrite(int deviceAddress) {
        super(Void.class);
        byte[] payload = new byte[0];
        setData(preparePacketData(deviceAddress, ProtocolPacket.STD_TYPE.STD_TYPE_DEV_RSSI.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
