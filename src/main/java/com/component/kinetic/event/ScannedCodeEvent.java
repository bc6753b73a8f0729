/*
 * Event holding a scanned code string, set in the constructor and never reassigned afterwards.
 */
package com.component.kinetic.event;

public class ScannedCodeEvent {

    private String mScannedCode;

    public ScannedCodeEvent(String code) {
        mScannedCode = code;
    }

    public String getScannedCode() {
        return mScannedCode;
    }
}
