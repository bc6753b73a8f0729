package com.component.svara.activities.calima.momento;

import com.component.svara.acdeviceconnection.request.MomentoResponseSlotData;

import java.util.ArrayList;

/**
 * What the Momento reads leave for its screens: the time slots read, how many slot reads of the
 * current round are done, and whether the unit is synchronised with a Calima fan.
 */
public class Control {

    private static Control sInstance;

    private ArrayList<MomentoResponseSlotData> mControl = new ArrayList<>();
    private int mTotalSlotRead;
    private boolean mIsCalimaSync;

    public static synchronized Control getInstance() {
        if (sInstance == null) {
            sInstance = new Control();
        }
        return sInstance;
    }

    public void setControl(ArrayList<MomentoResponseSlotData> control) {
        mControl = control;
    }

    public ArrayList<MomentoResponseSlotData> getControl() {
        return mControl;
    }

    public int getTotalSlotRead() {
        return mTotalSlotRead;
    }

    public void setTotalSlotRead(int totalSlotRead) {
        mTotalSlotRead = totalSlotRead;
    }

    public boolean getIsCalimaSync() {
        return mIsCalimaSync;
    }

    public void setIsCalimaSync(boolean isCalimaSync) {
        mIsCalimaSync = isCalimaSync;
    }

    /**
     * Forgets the slots read so far.
     */
    public void clearSlotDeletedData() {
        mControl = new ArrayList<>();
    }

    public void clearData() {
        clearSlotDeletedData();
        mTotalSlotRead = 0;
        mIsCalimaSync = false;
    }
}
