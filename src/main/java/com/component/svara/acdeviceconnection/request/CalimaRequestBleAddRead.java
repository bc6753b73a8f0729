/*
 * Builds a read request whose payload is two fixed 36-character strings, then turns whatever bytes
 * the connection returns into a CalimaResponseBleAdd. The constructor stores the payload once
 * through setData, and execute reads with that stored payload.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class CalimaRequestBleAddRead extends CalimaRequest<CalimaResponseBleAdd> {
    /**
     * Instantiates a new Calima request.
     */
    public CalimaRequestBleAddRead() {
        super(CalimaResponseBleAdd.class);

        // 72 bytes is exactly 36 + 36, one byte per ASCII character, so the buffer is completely
        // filled and no zero padding is sent.
        ByteBuffer bb= ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("e6834e4b-7b3a-48e6-91e4-f1d005f564d3".getBytes());
        bb.put("638ff62c-3823-4e0f-8179-1695c46ee8af".getBytes());
        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseBleAdd> execute() {
        // With no connection the Observable fails at once with an Exception and no read is
        // attempted.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(new Func1<byte[], CalimaResponseBleAdd>() {
                    @Override
                    public CalimaResponseBleAdd call(byte[] bytes) {

                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        // Every byte of the response is copied into a fresh array, and byte order
                        // has no effect on a plain copy. An empty response gives an empty array
                        // rather than an error.
                        byte[] b = new byte[bb.remaining()];
                        bb.get(b);

                        CalimaResponseBleAdd calimaResponseBleAdd = new CalimaResponseBleAdd();
                        calimaResponseBleAdd.setTimeRemaining2(b);
                        return calimaResponseBleAdd;
                    }
                });
    }
}
