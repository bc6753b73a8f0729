/*
 * The constructor gives each scanner its own callback. An update copies that scanner's list into a
 * per-scanner map, then rebuilds one merged list, in scanner-list order, and sends it to every
 * registered observer. Reset requests go straight to the observers and leave the stored lists as
 * they are. start and stop call every scanner in list order.
 */
package com.selvitia.module.business.scanner.global;

import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.scanner.global.callbacks.AvailableDevicesObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs every component's scanner and hands their merged results to the observers.
 * Each scanner keeps its latest list here, so one scanner's update does not drop another's devices.
 */
public class ScannerImpl {

    /**
     * Held as passed, not copied; its order sets the order of devices in the merged list.
     */
    private final List<Scanner> mScanners;

    /**
     * A concurrent map lets updates and merges on different threads overlap without locking.
     */
    private final Map<Scanner, List<ScannedDeviceInfo>> mResults = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so an observer can register or remove itself during a notification without
     * breaking the loop over this list.
     */
    private final List<AvailableDevicesObserver> mObservers = new CopyOnWriteArrayList<>();

    public ScannerImpl(List<Scanner> scanners) {
        mScanners = scanners;
        for (Scanner scanner : mScanners) {
            scanner.setCallback(new Scanner.Callback() {
                @Override
                public void onAvailableDevicesListUpdated(List<ScannedDeviceInfo> devices) {
                    // The copy keeps a scanner's later changes to its own list from reaching
                    // observers; null is stored as an empty list, which clears that scanner's
                    // devices.
                    mResults.put(scanner, devices == null ? new ArrayList<>() : new ArrayList<>(devices));
                    notifyAvailableDevices();
                }

                @Override
                public void resetDeviceList() {
                    // mResults is left as it is, so the next update from any scanner merges the
                    // other scanners' earlier lists again.
                    for (AvailableDevicesObserver observer : mObservers) {
                        observer.resetDeviceList();
                    }
                }
            });
        }
    }

    public void registerObserver(AvailableDevicesObserver observer) {
        // Duplicates are ignored, so each observer is notified once per update.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(AvailableDevicesObserver observer) {
        mObservers.remove(observer);
    }

    public void start() {
        for (Scanner scanner : mScanners) {
            scanner.start();
        }
    }

    public void stop() {
        for (Scanner scanner : mScanners) {
            scanner.stop();
        }
    }

    private void notifyAvailableDevices() {
        // Example: scanner A holds [a1], B has not reported yet, C holds [c1, c2]; the merged list
        // is [a1, c1, c2], since B has no map entry and is skipped.
        List<ScannedDeviceInfo> devices = new ArrayList<>();
        for (Scanner scanner : mScanners) {
            List<ScannedDeviceInfo> found = mResults.get(scanner);
            if (found != null) {
                devices.addAll(found);
            }
        }
        // Every observer gets the same list instance, built fresh for each update.
        for (AvailableDevicesObserver observer : mObservers) {
            observer.onAvailableDevicesListUpdated(devices);
        }
    }
}
