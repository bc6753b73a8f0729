/*
 * Holds UUID strings for addressing a device's Bluetooth Low Energy services and characteristics
 * as implicitly public, static and final interface fields. They are grouped into standard device
 * information and generic access entries, the device's own config, status and connection services,
 * and their characteristics. SERVICE_PAX_CONFIG has the same value as SERVICE_Sky_CONFIG, so both
 * families share one config service UUID.
 */
package com.component.svara.acdeviceconnection.utils;

public interface PaxUuid {

    /** services: */
    String SERVICE_PAX_CONFIG = "c119e858-0531-4681-9674-5a11f0e53bb4";
    String SERVICE_PAX_STATUS = "1a46a853-e5ed-4696-bac0-70e346884a26";
    String SERVICE_PAX_CONNECTION = "e6834e4b-7b3a-48e6-91e4-f1d005f564d3";
    String SERVICE_DEVICE_INFORMATION = "0000180a-0000-1000-8000-00805f9b34fb";
    String SERVICE_GENERIC_ACCESS_PROFILE = "00001800-0000-1000-8000-00805f9b34fb";

    /** basic information */
    String CHARACTERISTIC_MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb";
    /**
     * FIRMWARE_REVISION appears here and in SkyDeviceUuid but not in MomentoUuid, while the
     * SOFTWARE_REVISION value below is the same in all three interfaces.
     */
    String CHARACTERISTIC_FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_APPEARANCE = "00002a01-0000-1000-8000-00805f9b34fb";

    String CHARACTERISTIC_FAN_DESCRIPTION = "b85fa07a-9382-4838-871c-81d045dcc2ff";

    String CHARACTERISTIC_SOFTWARE_REVISION = "00002a28-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_SENSOR_DATA = "528b80e8-c47a-4c0a-bdf1-916a7748f412";
    String CHARACTERISTIC_STATUS = "25a824ad-3021-4de9-9f2f-60cf8d17bded";

    /** service config */
    String CHARACTERISTIC_FACTORY_SETTINGS_CHANGED = "63b04af9-24c0-4e5d-a69c-94eb9c5707b4";
    /**
     * Clock, night mode, basic ventilation and reset have the same values in SkyDeviceUuid.
     * Factory settings, time functions, boost, automatic cycles and mode differ from the Sky set,
     * so the two interfaces can't be swapped for those characteristics.
     */
    String CHARACTERISTIC_CLOCK = "6dec478e-ae0b-4186-9d82-13dda03c0682";
    String CHARACTERISTIC_TIME_FUNCTIONS = "49c616de-02b1-4b67-b237-90f66793a6f2";
    String CHARACTERISTIC_NIGHT_MODE = "b5836b55-57bd-433e-8480-46e4993c5ac0";
    String CHARACTERISTIC_BOOST = "118c949c-28c8-4139-b0b3-36657fd055a9";
    String CHARACTERISTIC_TEMP_HEAT_DISTRIBUTOR = "a22eae12-dba8-49f3-9c69-1721dcff1d96";
    String CHARACTERISTIC_LEVEL_OF_FAN_SPEED = "1488a757-35bc-4ec8-9a6b-9ecf1502778e";
    String CHARACTERISTIC_LED = "8b850c04-dc18-44d2-9501-7662d65ba36e";
    String CHARACTERISTIC_AUTOMATIC_CYCLES = "f508408a-508b-41c6-aa57-61d1fd0d5c39";
    String CHARACTERISTIC_BASIC_VENTILATION = "faa49e09-a79c-4725-b197-bdc57c67dc32";
    String CHARACTERISTIC_RESET = "ff5f7c4f-2606-4c69-b360-15aaea58ad5f";
    String CHARACTERISTIC_MODE = "90cabcd1-bcda-4167-85d8-16dcd8ab6a6b";
    String CHARACTERISTIC_SENSITIVITY = "e782e131-6ce1-4191-a8db-f4304d7610f1";

    /** service connection */
    String CHARACTERISTIC_PIN_CODE = "4cad343a-209a-40b7-b911-4d9b3df569b2";
    /**
     * The PIN and BLE address values are shared with MomentoUuid and SkyDeviceUuid.
     */
    String CHARACTERISTIC_PIN_CONFIRMATION = "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1";

    String CHARACTERISTIC_BLE_ADDRESS = "638ff62c-3823-4e0f-8179-1695c46ee8af";
}
