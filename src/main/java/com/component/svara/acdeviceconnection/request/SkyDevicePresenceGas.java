/*
 * Holds the four single-byte values that SkyDeviceRequestPresenceGasRead decodes from reply bytes
 * 0 to 3, with plain getters and setters that do no range checks.
 */
package com.component.svara.acdeviceconnection.request;

public class SkyDevicePresenceGas {
    /**
     * Java bytes are signed, so a raw reply byte 0xC8 is stored and returned as -56; callers
     * wanting 0 to 255 must mask the value with 0xFF.
     */
    private byte presenceActive;
    private byte presenceLvl;
    private byte gasActive;
    private byte gasLvl;

    public byte getPresenceActive() {
        return presenceActive;
    }

    public void setPresenceActive(byte presenceActive) {
        this.presenceActive = presenceActive;
    }

    public byte getPresenceLvl() {
        return presenceLvl;
    }

    public void setPresenceLvl(byte presenceLvl) {
        this.presenceLvl = presenceLvl;
    }

    public byte getGasActive() {
        return gasActive;
    }

    public void setGasActive(byte gasActive) {
        this.gasActive = gasActive;
    }

    public void setGasLvl(byte gasLvl) {
        this.gasLvl = gasLvl;
    }

    public byte getGasLvl() {
        return gasLvl;
    }
}
