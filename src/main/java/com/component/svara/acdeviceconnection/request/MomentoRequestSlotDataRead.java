/*
 * Reads one time-slot record per execute, parses seven bytes of it into a MomentoResponseSlotData
 * and counts reads through the counter on Control.getInstance(). A round spans 28 reads. The first
 * read of a round empties the static activeSlots list, and each slot whose active byte is 1 is
 * appended and the list passed to Control. The 28th read resets the counter and posts
 * EventSlotDataUpdate on the default EventBus. The count is of reads, not slot numbers, so the
 * round boundary depends only on how many reads have completed.
 */
package com.component.svara.acdeviceconnection.request;

import com.component.svara.activities.calima.momento.Control;
import com.component.svara.activities.calima.momento.EventSlotDataUpdate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestSlotDataRead extends CalimaRequest<MomentoResponseSlotData> {
    /**
     * Static, so it is shared by every instance of this class. It starts afresh at the first read
     * of each round.
     */
    private static ArrayList<MomentoResponseSlotData>activeSlots=new ArrayList<>();
    /**
     * Overwritten from Control's counter on every response, so it carries no count of its own
     * between executes.
     */
    int slotRead=0;

    /**
     * Instantiates a new Momento request.
     */
    public MomentoRequestSlotDataRead() {
        super(MomentoResponseSlotData.class);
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
                        // Bytes are taken by absolute index 0 to 6. A response shorter than 7
                        // bytes throws IndexOutOfBoundsException, which reaches subscribers as an
                        // error.
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        MomentoResponseSlotData momentoResponseSlotData = new MomentoResponseSlotData();

                        momentoResponseSlotData.setSlotNum(bb.get(0));
                        momentoResponseSlotData.setActive(bb.get(1));
                        momentoResponseSlotData.setWeekdays(bb.get(2));
                        momentoResponseSlotData.setStrHour(bb.get(3));
                        momentoResponseSlotData.setStrMin(bb.get(4));
                        momentoResponseSlotData.setEndHour(bb.get(5));
                        momentoResponseSlotData.setEndMin(bb.get(6));

                         // Example: a stored counter of 0 gives slotRead 1 and clears the list. A
                         // stored 27 gives 28, which posts the event and stores 0, so the next
                         // read starts a new round at 1.
                         slotRead=  Control.getInstance().getTotalSlotRead();
                        slotRead=slotRead+1;
                        if (slotRead == 1) {
                            activeSlots.clear();
                        }
                        System.getProperty("line.separator");

                                    Control.getInstance().setTotalSlotRead(slotRead);

                        // The counter is reset before the event is posted. The post also happens
                        // before this read's slot is appended below, so the 28th slot, if active,
                        // joins activeSlots after the event is sent.
                        if (slotRead>=28) {
                            Control.getInstance().setTotalSlotRead(0);


                            EventBus.getDefault().post(new EventSlotDataUpdate("Working"));
                        }

                        // Only an active byte of exactly 1 is listed; other slots still advance
                        // the count.
                        if(bb.get(1)==1) {
                            activeSlots.add(momentoResponseSlotData);
                            Control.getInstance().setControl(activeSlots);

                        }
                        return momentoResponseSlotData;
                    }


                });


    }
}
