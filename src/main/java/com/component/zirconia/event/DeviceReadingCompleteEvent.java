package com.component.zirconia.event;

import com.component.zirconia.models.DeviceItem;

/**
 * Event posted when the details/values of the connected devices are read
 */

public class DeviceReadingCompleteEvent {
    DeviceItem readItem;
    int position;

    public DeviceReadingCompleteEvent(DeviceItem readItem, int position) {
        this.readItem = readItem;
        // Callers pass a 1-based position and it is stored 0-based. For example, 1 becomes 0.
        this.position = position - 1;
    }

    public DeviceItem getReadItem() {
        return readItem;
    }

    public int getPosition() {
        return position;
    }
}
