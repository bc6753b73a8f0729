/*
 * Lists the UUID strings for a Sky device's Bluetooth Low Energy services and characteristics as
 * implicitly public static final interface constants. The service, basic information and
 * connection values match PaxUuid entry for entry. The two families differ only within the config
 * group, where each also has characteristics the other lacks.
 */
package com.component.svara.acdeviceconnection.utils;

public interface SkyDeviceUuid {

    /** services: */
    String SERVICE_Sky_CONFIG = "c119e858-0531-4681-9674-5a11f0e53bb4";
    String SERVICE_Sky_STATUS = "1a46a853-e5ed-4696-bac0-70e346884a26";
    String SERVICE_Sky_CONNECTION = "e6834e4b-7b3a-48e6-91e4-f1d005f564d3";
    String SERVICE_DEVICE_INFORMATION = "0000180a-0000-1000-8000-00805f9b34fb";
    String SERVICE_GENERIC_ACCESS_PROFILE = "00001800-0000-1000-8000-00805f9b34fb";

    /** basic information */
    String CHARACTERISTIC_MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_APPEARANCE = "00002a01-0000-1000-8000-00805f9b34fb";

    String CHARACTERISTIC_FAN_DESCRIPTION = "b85fa07a-9382-4838-871c-81d045dcc2ff";

    String CHARACTERISTIC_SOFTWARE_REVISION = "00002a28-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_SENSOR_DATA = "528b80e8-c47a-4c0a-bdf1-916a7748f412";
    String CHARACTERISTIC_STATUS = "25a824ad-3021-4de9-9f2f-60cf8d17bded";

    /** service config */
    String CHARACTERISTIC_FACTORY_SETTINGS_CHANGED = "7c4adc01-2f33-11e7-93ae-92361f002671";
    /**
     * Apart from clock, night mode, basic ventilation and reset, which keep the PaxUuid values,
     * these config characteristics follow the 7c4adcxx-2f33-11e7-93ae-92361f002671 pattern, with
     * only the last two hex digits of the first group changing.
     */
    String CHARACTERISTIC_CLOCK = "6dec478e-ae0b-4186-9d82-13dda03c0682";
    /**
     * Read by SkyRequestFanTestWrite together with SERVICE_Sky_CONFIG; both strings are written as
     * text bytes at the head of that request's payload.
     */
    String CHARACTERISTIC_FAN_TEST = "7c4adc08-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_TIME_FUNCTIONS = "7c4adc04-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_NIGHT_MODE = "b5836b55-57bd-433e-8480-46e4993c5ac0";
    String CHARACTERISTIC_BOOST = "7c4adc07-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_AUTOMATIC_CYCLES = "7c4adc05-2f33-11e7-93ae-92361f002671";

    String CHARACTERISTIC_CONSTANT_OPERATION = "7c4adc03-2f33-11e7-93ae-92361f002671";

    String CHARACTERISTIC_BASIC_VENTILATION = "faa49e09-a79c-4725-b197-bdc57c67dc32";
    String CHARACTERISTIC_RESET = "ff5f7c4f-2606-4c69-b360-15aaea58ad5f";
    String CHARACTERISTIC_MODE = "7c4adc0d-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_PRESENCE_GAS = "7c4adc02-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_HUMIDITY = "7c4adc01-2f33-11e7-93ae-92361f002671";
    String CHARACTERISTIC_PAUSE = "7c4adc06-2f33-11e7-93ae-92361f002671";

    /** service connection */
    String CHARACTERISTIC_PIN_CODE = "4cad343a-209a-40b7-b911-4d9b3df569b2";
    /**
     * The PIN and BLE address values are the same as in MomentoUuid and PaxUuid.
     */
    String CHARACTERISTIC_PIN_CONFIRMATION = "d1ae6b70-ee12-4f6d-b166-d2063dcaffe1";

    String CHARACTERISTIC_BLE_ADDRESS = "638ff62c-3823-4e0f-8179-1695c46ee8af";
}
