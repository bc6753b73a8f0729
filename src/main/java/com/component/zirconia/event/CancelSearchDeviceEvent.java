package com.component.zirconia.event;

/**
 * Posted when the user ends the identify search for a device.
 */
public class CancelSearchDeviceEvent {

    public CancelSearchDeviceEvent() {
    }
}
