/*
 * Builds a write payload of two UUID strings, four zero bytes and the UTF-8 value, then sends it
 * and maps completion to a CalimaResponseWrite.
 */
package com.selvitia.wrapper.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * Writes a string as UTF-8 to one characteristic.
 */
public class CalimaRequestStringWrite extends BaseRequest<CalimaResponseWrite> {

    public CalimaRequestStringWrite(String serviceUuid, String characteristicUuid, String value) {
        super(CalimaResponseWrite.class);

        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        // 76 is the 72 UUID bytes plus the four-byte zero int, so for example "abc" gives 79
        // bytes.
        ByteBuffer bb = ByteBuffer.allocate(76 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(serviceUuid.getBytes());
        bb.put(characteristicUuid.getBytes());
        bb.putInt(0);
        // The text goes last; an empty value still sends the 76-byte header.
        bb.put(text);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(aVoid -> new CalimaResponseWrite());
    }
}
