/*
 * Receives ScannerImpl's merged list of every scanner's devices after any update, and its reset
 * requests.
 */
package com.selvitia.module.business.scanner.global.callbacks;

import com.selvitia.module.business.models.ScannedDeviceInfo;

import java.util.List;

public interface AvailableDevicesObserver {

    void onAvailableDevicesListUpdated(List<ScannedDeviceInfo> devices);

    void resetDeviceList();
}
