/*
 * Sends a read addressed by two UUID strings and turns up to four reply bytes into an int.
 */
package com.selvitia.wrapper.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Reads an unsigned little-endian integer of up to four bytes from one characteristic.
 */
public class CalimaRequestIntegerRead extends BaseRequest<Integer> {

    public CalimaRequestIntegerRead(String serviceUuid, String characteristicUuid) {
        super(Integer.class);

        // The buffer is a fixed 72 bytes: the UUID bytes go first, and any unused tail stays zero.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(serviceUuid.getBytes());
        bb.put(characteristicUuid.getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<Integer> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(bytes -> {
                    int value = 0;
                    // Runs from the last used byte down, so {0x34, 0x12} gives 0x1234 = 4660; the
                    // & 0xFF stops sign extension, and an empty reply gives 0.
                    for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
                        value = (value << 8) | (bytes[i] & 0xFF);
                    }
                    return value;
                });
    }
}
