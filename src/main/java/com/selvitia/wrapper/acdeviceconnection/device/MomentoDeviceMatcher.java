/*
 * Supplies the per-family characteristic table that PinDeviceMatcher needs for matching and
 * parameter access. Its enum pairs each shared key with a service and characteristic UUID, and
 * getUuids looks a key up in it.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import java.util.List;

/**
 * Finds a Momento unit by its PIN. Its configuration characteristics are those of svara's MomentoDevice.
 */
public class MomentoDeviceMatcher extends PinDeviceMatcher {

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
         * The factory-settings flag and mode live in a service separate from the one holding PIN,
         * confirmation and description.
         */
        FACTORY_SETTINGS_CHANGED(PinDeviceMatcher.FACTORY_SETTINGS_CHANGED,
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "75430501-d8c7-11e6-88f3-8fb4792b4153"),
        MODE(PinDeviceMatcher.MODE,
                "75430500-d8c7-11e6-88f3-8fb4792b4153",
                "7543050e-d8c7-11e6-88f3-8fb4792b4153");

        private String name;
        private String serviceUuid;
        private String characteristicUuid;

        Param(String name, String serviceUuid, String characteristicUuid) {
            this.name = name;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        /**
         * Yields the PinDeviceMatcher key, for example "pin_code", rather than the enum constant's
         * own name().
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

    public MomentoDeviceMatcher(Context context, List<String> nameFilters) {
        super(context, nameFilters);
    }

    /**
     * Walks the five entries in order and returns {service, characteristic} for the first whose
     * key equals the name; getUuids("pin_code") gives the PIN_CODE pair. Any other name returns
     * null, which the callers index without a check, so each key they use must appear in the
     * table.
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
