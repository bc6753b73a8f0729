/*
 * Holds one int row id, set at construction and read through getRowId.
 */
package com.component.mev.event;

public class DeleteSlotEvent {

    int mRowId;

    public DeleteSlotEvent(int rowId) {
        mRowId = rowId;
    }

    public int getRowId() {
        return mRowId;
    }
}
