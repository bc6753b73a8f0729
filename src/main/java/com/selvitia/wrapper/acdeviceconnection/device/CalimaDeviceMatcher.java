/*
 * Maps each shared parameter key of PinDeviceMatcher to the BLE service and characteristic UUIDs
 * this fan family uses. The inherited PIN matching and the parameter reads and writes then address
 * the right characteristics. The enum is the lookup table, and getUuids searches it by key.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import java.util.List;

/**
 * Finds a Calima fan by its serial number, its PIN. Its configuration characteristics are those of svara's PaxUuid.
 */
public class CalimaDeviceMatcher extends PinDeviceMatcher {

    /**
     * PIN code, confirmation and fan description sit in one service. The factory-settings flag and
     * mode share a second service.
     */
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
        FACTORY_SETTINGS_CHANGED(PinDeviceMatcher.FACTORY_SETTINGS_CHANGED,
                "c119e858-0531-4681-9674-5a11f0e53bb4",
                "63b04af9-24c0-4e5d-a69c-94eb9c5707b4"),
        MODE(PinDeviceMatcher.MODE,
                "c119e858-0531-4681-9674-5a11f0e53bb4",
                "90cabcd1-bcda-4167-85d8-16dcd8ab6a6b");

        private String name;
        private String serviceUuid;
        private String characteristicUuid;

        Param(String name, String serviceUuid, String characteristicUuid) {
            this.name = name;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        /**
         * Returns the shared key, such as "mode", not the constant's name(); getUuids compares
         * against this value.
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

    public CalimaDeviceMatcher(Context context, List<String> nameFilters) {
        super(context, nameFilters);
    }

    /**
     * Linear search over the five entries. For example, getUuids("mode") matches MODE and returns
     * its service UUID at index 0 and its characteristic UUID at index 1. An unknown key gives
     * null, and PinDeviceMatcher indexes the result directly, so every key it passes must be
     * listed here.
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
