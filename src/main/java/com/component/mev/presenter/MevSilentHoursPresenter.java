/*
 * Reads and writes the device's silent-hours slots. readSilentHoursInfo requests the slot in
 * mCurrentSlot. Each response is decoded into a MevSilentHours and handed to the view, and the
 * next slot is requested until slots 0 to 4 have been read. The counter then resets and the view
 * is told reading is complete. Errors also reset the counter and report completion, so the view
 * stops waiting either way. Update and delete each write one slot by row id with a single
 * write_silent_hours command that has no success callback.
 */
package com.component.mev.presenter;

import com.component.mev.activities.MevSilentHoursActivity;
import com.component.mev.models.MevSilentHours;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class MevSilentHoursPresenter extends MevBasePresenter<MevSilentHoursActivity> {

    /**
     * Index of the next slot to read: 0 to 4 during a read pass, and 0 again after it.
     */
    private int mCurrentSlot = 0;

    private Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Resetting lets a later readSilentHoursInfo start from slot 0. Failures of update and
            // delete writes also arrive here and report reading complete.
            mCurrentSlot = 0;
            if (getView() != null)
                getView().onSilentHoursReadingComplete();
        }
    };

    private Action1<byte[]> onSilentHoursReadComplete = new Action1<byte[]>() {
        @Override
        public void call(byte[] bytes) {

            // The counter advances before decoding, so the fifth response makes it 5 and ends the
            // pass.
            mCurrentSlot++;
            MevSilentHours silentHoursObject = getSilentHoursObject(bytes);

            if (getView() != null)
                getView().addSilentHoursSlot(silentHoursObject);

            // After slot 4 has been read, mCurrentSlot is 5 and the else branch closes the pass.
            if (mCurrentSlot < 5) {
                // Short pause before reading the next slot.
                try {
                    // Blocks the thread that delivers the response for 100 ms before the next
                    // read. An interruption is ignored.
                    Thread.sleep(100);
                } catch (Exception e) {}

                readSilentHoursInfo();

            } else {
                mCurrentSlot = 0;
                if (getView() != null)
                    getView().onSilentHoursReadingComplete();
            }
        }
    };

    @Override
    @Subscribe
    public void onTakeView(MevSilentHoursActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }

    /**
     * The row id is a little-endian short at 0 to 1; bytes 2 to 3 are not read. Start and end times are little-endian ints at 4 to 7 and 8 to 11,
     * and the day mask is byte 12. Bytes 10 0E 00 00 read as 0x00000E10, which is 3600. A response
     * shorter than 13 bytes throws on bytes[12].
     */
    private MevSilentHours getSilentHoursObject(byte[] bytes) {

        MevSilentHours silentHours = new MevSilentHours();

        silentHours.setRowID(ByteBuffer.wrap(Arrays.copyOfRange(bytes,0,2)).order(ByteOrder.LITTLE_ENDIAN).getShort());
        silentHours.setStartTime(ByteBuffer.wrap(Arrays.copyOfRange(bytes,4,8)).order(ByteOrder.LITTLE_ENDIAN).getInt());
        silentHours.setEndTime(ByteBuffer.wrap(Arrays.copyOfRange(bytes,8,12)).order(ByteOrder.LITTLE_ENDIAN).getInt());
        silentHours.setDayBitMask(bytes[12]);

        return silentHours;
    }

    public void readSilentHoursInfo() {

        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        // With no device, the slot is not set, but the read command is still sent.
        if (device != null) {
            device.setParam(MevDevice.Param.SILENT_HOURS_SLOT.getName(), mCurrentSlot);
        }

        sendReadCommand("read_silent_hours", onSilentHoursReadComplete, onError);
    }

    public void deleteSilentHoursSlot(MevSilentHours silentHours) {
        int rowId = silentHours.getRowID();
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            device.setParam(MevDevice.Param.SILENT_HOURS_SLOT.getName(), rowId);
            // A delete writes row count 0x000FFFFF, and zero for the times and mask of that row.
            // Updates write row count 0 instead.
            device.setParam(MevDevice.Param.SILENT_HOURS_ROW_COUNT.getName(), 0x000FFFFF);
            device.setParam(MevDevice.Param.SILENT_HOURS_START_TIME.getName(), 0);
            device.setParam(MevDevice.Param.SILENT_HOURS_END_TIME.getName(), 0);
            device.setParam(MevDevice.Param.SILENT_HOURS_DAY_BITMASK.getName(), 0);
        }

        sendUpdateCommand("write_silent_hours", onError);
    }

    public void updateSilentHoursSlot(MevSilentHours silentHours) {

        int rowId = silentHours.getRowID();
        int startTime = silentHours.getStartTime();
        int endTime = silentHours.getEndTime();
        int dayBitMask = silentHours.getDayBitMask();

        // An empty day mask is replaced with 0x007F, which has the low seven bits set.
        if (dayBitMask == 0)
            dayBitMask = 0x007F;

        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // All five fields are set on the device before the command so the write carries them.
            device.setParam(MevDevice.Param.SILENT_HOURS_SLOT.getName(), rowId);
            device.setParam(MevDevice.Param.SILENT_HOURS_ROW_COUNT.getName(), 0);
            device.setParam(MevDevice.Param.SILENT_HOURS_START_TIME.getName(), startTime);
            device.setParam(MevDevice.Param.SILENT_HOURS_END_TIME.getName(), endTime);
            device.setParam(MevDevice.Param.SILENT_HOURS_DAY_BITMASK.getName(), dayBitMask);
        }

        sendUpdateCommand("write_silent_hours", onError);
    }
}
