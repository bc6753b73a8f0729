/*
 * Builds a write request that sends weekday, hour, minute and second bytes after two fixed
 * 36-character strings and a zero index. It completes with an empty CalimaResponseWrite when the
 * connection write finishes.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestCloclWrite extends CalimaRequest<CalimaResponseWrite> {

    public MomentoRequestCloclWrite(byte weekDay,byte hour, byte minute,byte second) {
        super(CalimaResponseWrite.class);

        // The length is 80 = 72 for the strings + 4 for the little-endian index + 4 single-byte
        // time fields, so no byte is left over.
        ByteBuffer bb = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("7543050b-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.putInt(0);//index
        bb.put(weekDay);//weekdays
        bb.put(hour);//timeHour
        bb.put(minute);//timeMin
        bb.put(second);//timeSec
        setData(bb.array());


    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // With no connection the Observable errors immediately; otherwise each completed write
        // yields a new, empty CalimaResponseWrite.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }

}
