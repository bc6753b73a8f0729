package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * Writes a string as UTF-8 straight to one characteristic, not through the packet channel: the
 * data names the service and characteristic (36 ASCII characters each), then 4 format bytes and the
 * text, the layout of the connection's write.
 */
public class ZirconiaRequestStringWrite extends ZirconiaRequest<Void> {

    public ZirconiaRequestStringWrite(String serviceUuid, String characteristicUuid, String value) {
        super(Void.class);
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.allocate(ZIRCONIA_REQUEST_SERVICES_AND_FORMAT_LENGTH + text.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(serviceUuid.getBytes());
        bb.put(characteristicUuid.getBytes());
        bb.putInt(0);
        bb.put(text);
        setData(bb.array());
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().write(getData());
    }
}
