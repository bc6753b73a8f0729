/*
 * Provides the UUID table that lets PinDeviceMatcher match this fan family by PIN and read or
 * write its parameters. Each enum constant binds a shared key to a service and characteristic, and
 * getUuids resolves a key through that table.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import java.util.List;

/**
 * Finds a Sky fan by its PIN. Its configuration characteristics are those of svara's SkyDevice.
 */
public class SkyDeviceMatcher extends PinDeviceMatcher {

    public enum Param {
        PIN_CODE(PinDeviceMatcher.PIN_CODE,
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "4cad343a-209a-40b7-b911-4d9b3df569b2"),
        PIN_CONFIRMATION(PinDeviceMatcher.PIN_CONFIRMATION,
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1"),
        FAN_DESCRIPTION(PinDeviceMatcher.FAN_DESCRIPTION,
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "b85fa07a-9382-4838-871c-81d045dcc2ff"),
        /**
         * The factory-settings flag and mode share a service of their own, apart from the PIN,
         * confirmation and description service.
         */
        FACTORY_SETTINGS_CHANGED(PinDeviceMatcher.FACTORY_SETTINGS_CHANGED,
                "c119e858-0531-4681-9674-5a11f0e53bb4",
                "7c4adc01-2f33-11e7-93ae-92361f002671"),
        MODE(PinDeviceMatcher.MODE,
                "c119e858-0531-4681-9674-5a11f0e53bb4",
                "7c4adc0d-2f33-11e7-93ae-92361f002671");

        private String name;
        private String serviceUuid;
        private String characteristicUuid;

        Param(String name, String serviceUuid, String characteristicUuid) {
            this.name = name;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        /**
         * Returns the shared PinDeviceMatcher key, such as "fan_description", not the constant's
         * name().
         */
        public String getName() {
            return name;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }
    }

    public SkyDeviceMatcher(Context context, List<String> nameFilters) {
        super(context, nameFilters);
    }

    /**
     * Checks each of the five constants in order and returns the first match as {service,
     * characteristic}; getUuids("fan_description") yields the FAN_DESCRIPTION pair. A name not in
     * the table gives null, and PinDeviceMatcher reads uuids[0] directly, so it must only pass
     * listed keys.
     */
    @Override
    protected String[] getUuids(String name) {
        for (Param param : Param.values()) {
            if (param.getName().equals(name)) {
                return new String[]{param.getServiceUuid(), param.getCharacteristicUuid()};
            }
        }
        return null;
    }
}
