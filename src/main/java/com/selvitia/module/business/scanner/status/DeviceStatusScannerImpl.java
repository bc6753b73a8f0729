/*
 * The constructor sets each scanner's callback to pass every status result, unchanged, to all
 * registered observers. start gives the device to each scanner whose type matches. Several
 * scanners run if they share that type, and none run if no type matches. stop stops every scanner
 * regardless of type.
 */
package com.selvitia.module.business.scanner.status;

import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.status.callbacks.DeviceStatusObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes each stored device to the status scanner of its type and reports results to the observers.
 */
public class DeviceStatusScannerImpl {

    private final List<DeviceStatusScanner> mScanners;

    /**
     * Copy-on-write, so observers can be added or removed while a result is being passed on.
     */
    private final List<DeviceStatusObserver> mObservers = new CopyOnWriteArrayList<>();

    public DeviceStatusScannerImpl(List<DeviceStatusScanner> scanners) {
        mScanners = scanners;
        for (DeviceStatusScanner scanner : mScanners) {
            scanner.setCallback((device, itemPosition, available) -> {
                for (DeviceStatusObserver observer : mObservers) {
                    observer.updateListItem(device, itemPosition, available);
                }
            });
        }
    }

    public void registerObserver(DeviceStatusObserver observer) {
        // Registering the same observer twice has no effect.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(DeviceStatusObserver observer) {
        mObservers.remove(observer);
    }

    public void start(List<ScannedDeviceInfo> availableDevices, VolutionDevice device, int index) {
        for (DeviceStatusScanner scanner : mScanners) {
            // Example: a device of type 2 reaches only the scanners that return 2 from
            // getDeviceType.
            if (scanner.getDeviceType() == device.getType()) {
                scanner.startScanning(availableDevices, device, index);
            }
        }
    }

    public void stop() {
        for (DeviceStatusScanner scanner : mScanners) {
            scanner.stopScanning();
        }
    }
}
