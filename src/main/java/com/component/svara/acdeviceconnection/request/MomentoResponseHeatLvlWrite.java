/*
 * Builds a write request that sends one humidity byte after two fixed 36-character strings and a
 * zero index. It completes with an empty CalimaResponseWrite once the connection write finishes.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoResponseHeatLvlWrite extends CalimaRequest<CalimaResponseWrite> {

    public MomentoResponseHeatLvlWrite(byte humidityActive) {
        super(CalimaResponseWrite.class);

        // Only 72 + 4 + 1 = 77 of the 80 bytes are written, so the last three bytes are sent as
        // zeros.
        ByteBuffer bb = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("75430503-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.putInt(0);//index
        bb.put(humidityActive);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // With no connection this errors at once; otherwise each finished write maps to a new
        // empty response.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }

}
