package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;

import rx.Observable;

/**
 * Selects the firmware update status for reading; the flag goes out as one byte (1 or 0).
 */
public class ZirconiaFWUpdateStatusRequestWrite extends ZirconiaRequest<Void> {

    public ZirconiaFWUpdateStatusRequestWrite(boolean flag) {
        super(Void.class);
        byte[] payload = {(byte) (flag ? 1 : 0)};
        setData(preparePacketData(0, ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_STATUS.ordinal(), true, payload));
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
