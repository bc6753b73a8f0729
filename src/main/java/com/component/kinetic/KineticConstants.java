/*
 * Shared constants: the device id intent extra key, socket error message fragments, and the status
 * ping period in milliseconds.
 */
package com.component.kinetic;

public interface KineticConstants {

    // intent extras
    String EXTRA_DEVICE_ID = "deviceId";

    // magna socket exceptions
    String SOCKET_EXCEPTION_CLOSED = "Socket closed";
    String SOCKET_EXCEPTION_BFD = "(Bad file descriptor)";
    String SOCKET_EXCEPTION_BFN = "(Bad file number)";

    // magna other
    int UPDATE_MAGNA_DEVICE_STATUS_TIMER_INTERVAL = 3000;

}
