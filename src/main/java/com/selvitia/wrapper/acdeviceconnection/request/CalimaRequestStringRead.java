/*
 * Sends a read addressed by two UUID strings and decodes the whole reply as UTF-8 text.
 */
package com.selvitia.wrapper.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * Reads a UTF-8 string from one characteristic.
 */
public class CalimaRequestStringRead extends BaseRequest<String> {

    public CalimaRequestStringRead(String serviceUuid, String characteristicUuid) {
        super(String.class);

        // Uses the same fixed 72-byte layout as the integer read; the UUIDs are encoded with the
        // platform default charset.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(serviceUuid.getBytes());
        bb.put(characteristicUuid.getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<String> execute() {
        // A null connection fails the Observable instead of throwing.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(bytes -> new String(bytes, StandardCharsets.UTF_8));
    }
}
