/*
 * Builds a write request that sends one slot's settings as single bytes after two fixed
 * 36-character strings and a zero index. These are the same two strings that the slot read classes
 * send. Executing it writes through the connection and emits an empty CalimaResponseWrite when the
 * write completes.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestSlotDataWrite extends CalimaRequest<CalimaResponseWrite> {

    public MomentoRequestSlotDataWrite(byte slotNum, byte active, byte weekdays, byte startHr, byte startMin, byte endHr, byte visible) {
        super(CalimaResponseWrite.class);

        // The bytes used are 72 + 4 index + 7 single-byte fields = 83, so the 84th byte stays
        // zero.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("75430508-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        // The bytes go out in this order: index, slot number, active, weekdays, start hour, start
        // minute, end hour, visible.
        bb.putInt(0);//index
        bb.put(slotNum);//slot num
        bb.put(active);//active
        bb.put(weekdays);//weekdays
        bb.put(startHr);//strHour
        bb.put(startMin);//strMin
        bb.put(endHr);// endhour
        bb.put(visible);//visible
        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // With no connection this fails at once with an Exception instead of writing.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().write(getData()).map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }

}
