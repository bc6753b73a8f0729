package com.selvitia.wrapper.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;

/**
 * Writes an integer, little-endian, in as many bytes as the GATT format gives (for example
 * FORMAT_UINT8 one byte, FORMAT_UINT32 four).
 */
public class CalimaRequestIntegerWrite extends BaseRequest<CalimaResponseWrite> {

    public CalimaRequestIntegerWrite(String serviceUuid, String characteristicUuid, int value, int format) {
        super(CalimaResponseWrite.class);

        // The low nibble of a GATT format constant is its length in bytes.
        int length = format & 0xF;
        ByteBuffer bb = ByteBuffer.allocate(76 + length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(serviceUuid.getBytes());
        bb.put(characteristicUuid.getBytes());
        bb.putInt(0);
        for (int i = 0; i < length; i++) {
            bb.put((byte) (value >> (8 * i)));
        }

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(aVoid -> new CalimaResponseWrite());
    }
}
