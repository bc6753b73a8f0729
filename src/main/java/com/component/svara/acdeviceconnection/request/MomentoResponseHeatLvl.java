/*
 * Holds one byte that MomentoResponseHeatLvlRead copies from the first byte of its response.
 */
package com.component.svara.acdeviceconnection.request;

public class MomentoResponseHeatLvl {
    private byte humidityLevel;

    public byte gethumidityLevel() {
        return humidityLevel;
    }

    public void sethumidityLevel(byte humidityLevel) {
        this.humidityLevel = humidityLevel;
    }

}
