/*
 * Builds a write request that sends an activation byte, a 6-byte address, a status byte and a
 * 4-byte code after two fixed 36-character strings and a zero index. Executing it performs a
 * connection write that emits an empty CalimaResponseWrite once the write completes.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestCalimaSyncWrite extends CalimaRequest<CalimaResponseWrite> {


    public MomentoRequestCalimaSyncWrite(byte activate, byte[] macAddress, byte status, int rssi, byte[] pincode) {
        super(CalimaResponseWrite.class);
        // The length works out as 89 = 72 for the strings + 4 for the index + 1 activate + 6
        // address + 1 status + 1 zero byte + 4 code, so the buffer is filled exactly.
        ByteBuffer bb = ByteBuffer.allocate(89).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("75430504-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.putInt(0);//index
        bb.put(activate);
        // macAddress must hold at least 6 bytes, or put throws IndexOutOfBoundsException; any
        // bytes past the sixth are ignored.
        bb.put(macAddress, 0, 6);
        bb.put(status);
        bb.put((byte) 0);
        // pincode needs at least 4 bytes for the same reason; only its first 4 are sent.
        bb.put(pincode, 0, 4);
        setData(bb.array());

    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // With no connection this fails at once with an Exception; otherwise the Void write result
        // is mapped to an empty response.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }

}
