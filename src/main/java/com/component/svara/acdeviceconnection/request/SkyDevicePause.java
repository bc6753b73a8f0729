/*
 * Plain holder for a byte active state and a byte minute count. Each setter prints its argument to
 * standard output before storing it.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDevicePause {

    private byte pauseActive;
    private byte pauseMin;

    public byte getPauseActive() {
        return pauseActive;
    }

    public void setPauseActive(byte pauseActive) {
        System.out.println("slot pauseActive" + pauseActive);
        this.pauseActive = pauseActive;
    }

    public byte getPauseMin() {
        return pauseMin;
    }

    /**
     * A byte, so minute values above 127 come back negative from the getter.
     */
    public void setPauseMin(byte pauseMin) {
        System.out.println("slot pauseMin" + pauseMin);
        this.pauseMin = pauseMin;
    }
}
