package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Sends the 64-byte header of a firmware image. The 74-byte packet goes out as 5 frames, each
 * acknowledged on its own, so the result emits once per frame.
 */
public class ZirconiaFWHeaderRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaFWHeaderRequestWrite(byte[] header) {
        super(Void.class);
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_HEADER.ordinal(), false, header));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeFWBodyRequest(true, getData());
    }
}
