package com.component.svara.events;

/**
 * A serial number read by the camera.
 */
public class ScannedCodeEvent {

    private final String mScannedCode;

    public ScannedCodeEvent(String scannedCode) {
        mScannedCode = scannedCode;
    }

    public String getScannedCode() {
        return mScannedCode;
    }
}
