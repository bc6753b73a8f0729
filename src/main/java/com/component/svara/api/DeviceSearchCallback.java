package com.component.svara.api;

/**
 * Result of a search for a unit.
 */
public interface DeviceSearchCallback {

    void onDeviceFound(BluetoothDevice bluetoothDevice);

    void onDeviceNotFound();
}
