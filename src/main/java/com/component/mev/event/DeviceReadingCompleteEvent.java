/*
 * Empty event object; only its class carries any meaning to receivers.
 */
package com.component.mev.event;

public class DeviceReadingCompleteEvent {

    public DeviceReadingCompleteEvent() {
    }
}
