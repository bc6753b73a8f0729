/*
 * Reads one time-slot record per execute and parses seven bytes into a MomentoResponseSlotData,
 * counting reads in rounds of 28 through the same Control counter methods that
 * MomentoRequestSlotDataRead uses. Reads of both classes therefore advance one shared count. At
 * the start of a round it creates a fresh static list and hands it to Control. Active slots are
 * appended as they arrive, and the 28th read posts EventSlotDataUpdate2 and then resets the
 * counter. It also prints trace output to standard output.
 */
package com.component.svara.acdeviceconnection.request;

import com.component.svara.activities.calima.momento.Control;
import com.component.svara.activities.calima.momento.EventSlotDataUpdate2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestSlotDataRead2 extends CalimaRequest<MomentoResponseSlotData> {
    /**
     * Static and shared by all instances of this class, separate from the list in
     * MomentoRequestSlotDataRead. It is replaced with a new list at the start of each round.
     */
    private static ArrayList<MomentoResponseSlotData>activeSlots=new ArrayList<>();
    /**
     * Reloaded from Control's counter on every response, so it keeps no count of its own between
     * executes.
     */
    int slotRead=0;
    public MomentoRequestSlotDataRead2() {
        super(MomentoResponseSlotData.class);
        // Same payload as MomentoRequestSlotDataRead, so the two classes read the same data and
        // differ only in list handling, event type and the order of reset and post.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("75430508-d8c7-11e6-88f3-8fb4792b4153".getBytes());

        setData(bb.array());

    }

    @Override
    public Observable<MomentoResponseSlotData> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(new Func1<byte[], MomentoResponseSlotData>() {
                    @Override
                    public MomentoResponseSlotData call(byte[] bytes) {
                        // Absolute reads of bytes 0 to 6; a shorter response throws
                        // IndexOutOfBoundsException and the Observable errors.
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        MomentoResponseSlotData momentoResponseSlotData = new MomentoResponseSlotData();

                        momentoResponseSlotData.setSlotNum(bb.get(0));
                        momentoResponseSlotData.setActive(bb.get(1));
                        momentoResponseSlotData.setWeekdays(bb.get(2));
                        momentoResponseSlotData.setStrHour(bb.get(3));
                        momentoResponseSlotData.setStrMin(bb.get(4));
                        momentoResponseSlotData.setEndHour(bb.get(5));
                        momentoResponseSlotData.setEndMin(bb.get(6));

                        // print adds no newline, so consecutive traces run together on one line.
                        System.out.print("slt data " + bb.get(0));
                        slotRead=  Control.getInstance().getTotalSlotRead();
                        slotRead=slotRead+1;
                        // A new list object replaces the old one and is passed to Control at once,
                        // so Control holds an empty list from the first read of a round even if no
                        // slot turns out active. The previous round's list object is left
                        // unchanged.
                        if (slotRead==1) {
                            activeSlots=new ArrayList<>();
                            Control.getInstance().setControl(activeSlots);
                        }
                        System.out.print("slotRead" + slotRead);

                        Control.getInstance().setTotalSlotRead(slotRead);

                        // Here the event is posted before the counter is reset to 0, the reverse
                        // of MomentoRequestSlotDataRead. It is also posted before an active 28th
                        // slot is appended.
                        if (slotRead>=28) {

                            EventBus.getDefault().post(new EventSlotDataUpdate2("Working"));
                            Control.getInstance().setTotalSlotRead(0);
                        }

                        // Only an active byte of exactly 1 is kept; the list is passed to Control
                        // again after every addition.
                        if(bb.get(1)==1) {
                            activeSlots.add(momentoResponseSlotData);
                            Control.getInstance().setControl(activeSlots);
                        }
                        return momentoResponseSlotData;
                    }


                });

    }
}
