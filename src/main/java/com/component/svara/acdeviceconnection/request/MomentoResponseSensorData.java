package com.component.svara.acdeviceconnection.request;

/**
 * Plain holder of five single-byte fields. MomentoRequestSensorDataRead fills them from response
 * bytes 0 to 4 in the order button, frequency, trigger, temperature, calimaSync.
 */
public class MomentoResponseSensorData {
    private byte frequency;
    private byte button;
    private byte trigger;
    private byte temperature;

    public byte getfrequency() {
        return frequency;
    }

    public void setfrequency(byte frequency) {
        this.frequency = frequency;
    }

    public byte getbutton() {
        return button;
    }

    public void setbutton(byte button) {
        this.button = button;
    }

    public byte gettrigger() {
        return trigger;
    }

    public void settrigger(byte trigger) {
        this.trigger = trigger;
    }

    public byte gettemperature() {
        return temperature;
    }

    public void settemperature(byte temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the raw fifth response byte; MomentoRequestSensorDataRead treats only 1 as synced.
     */
    public byte getcalimaSync() {
        return calimaSync;
    }

    public void setcalimaSync(byte calimaSync) {
        this.calimaSync = calimaSync;
    }

    /**
     * Declared after its accessors, which Java allows; the declaration order has no effect on
     * them.
     */
    private byte calimaSync;

}
