/*
 * Holds the raw response bytes from CalimaRequestBleAddRead as one array, kept by reference and
 * null until set.
 */
package com.component.svara.acdeviceconnection.request;

public class CalimaResponseBleAdd {

    private byte[] timeRemaining2;

    public byte[] getTimeRemaining2() {
        return timeRemaining2;
    }

    public void setTimeRemaining2(byte[] timeRemaining2) {
        this.timeRemaining2 = timeRemaining2;
    }
}
