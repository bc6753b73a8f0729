// Stand-in for a Bluetooth fan or controller unit (not its firmware): the connection service the
// app's matchers use (PIN code, PIN confirmation, fan description) plus the characteristics named
// by the kind's matcher, all keeping what the app writes. The PIN confirmation reads 1 once the
// unit's own PIN was written on this connection, else 0.
package com.selvitia.standin;

import java.nio.charset.StandardCharsets;

public class StandInFan extends StandInBleUnit {
    public static final String CONNECTION_SERVICE = "e6834e4b-7b3a-48e6-91e4-f1d005f564d3";
    public static final String PIN_CODE = "4cad343a-209a-40b7-b911-4d9b3df569b2";
    public static final String PIN_CONFIRMATION = "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1";
    public static final String FAN_DESCRIPTION = "b85fa07a-9382-4838-871c-81d045dcc2ff";

    /** The Calima fan's serial number, which is also its PIN. */
    public static final String CALIMA_SERIAL = "12345678";

    private final int pin;

    public StandInFan(String name, String address, int pin, String description) {
        super(name, address);
        this.pin = pin;
        characteristic(CONNECTION_SERVICE, PIN_CODE, new byte[4]);
        characteristic(CONNECTION_SERVICE, PIN_CONFIRMATION, new byte[] {0});
        characteristic(CONNECTION_SERVICE, FAN_DESCRIPTION, description.getBytes(StandardCharsets.UTF_8));
    }

    /** A Calima fan fresh from the factory: mode 0, factory settings unchanged. */
    public static StandInFan calima() {
        return new StandInCalima();
    }

    /** A Sky fan; Sky units take the PIN 123. */
    public static StandInFan sky() {
        return new StandInSky();
    }

    /** A Momento heater control (PIN 123) with its week schedule. */
    public static StandInFan momento() {
        return new StandInMomento();
    }

    /** An MEV unit (PIN 123) speaking the packet protocol on BleConnection's packet channel. */
    public static StandInFan mev() {
        return new StandInMevUnit();
    }

    @Override
    protected void onWrite(String characteristicUuid, byte[] value) {
        if (PIN_CODE.equals(characteristicUuid)) {
            int written = 0;
            for (int i = Math.min(value.length, 4) - 1; i >= 0; i--) written = (written << 8) | (value[i] & 0xFF);
            setValue(PIN_CONFIRMATION, new byte[] {(byte) (written == pin ? 1 : 0)});
        }
    }

    @Override
    protected void onDisconnected() {
        setValue(PIN_CONFIRMATION, new byte[] {0});
    }
}
