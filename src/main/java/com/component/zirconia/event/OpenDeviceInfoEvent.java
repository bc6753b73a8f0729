package com.component.zirconia.event;

/**
 * Opens the device info of the stored device at this list index.
 */
public class OpenDeviceInfoEvent {

    int mPosition;

    public OpenDeviceInfoEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
