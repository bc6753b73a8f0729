/*
 * Tests the composite ScannerImpl and DeviceStatusScannerImpl with fake child scanners, in plain
 * JUnit. Children report through getCallback(). ScannerImpl keeps each child's latest list, merges
 * them in child order and passes the list and resets on to registered observers.
 * DeviceStatusScannerImpl hands a start only to the child whose getDeviceType matches the device
 * and relays that child's updates to its observers. A last test checks ScannedDeviceInfo.match.
 */
package com.selvitia.module.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.module.business.scanner.global.ScannerImpl;
import com.selvitia.module.business.scanner.global.callbacks.AvailableDevicesObserver;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;
import com.selvitia.module.business.scanner.status.DeviceStatusScannerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The composite scanners' rules: merged results per scanner, routing by device type, observers. */
public class ScannersTest {

    /**
     * Records start and stop in started and returns an empty list itself, so merged lists come
     * only from the callbacks.
     */
    private static class FakeScanner extends Scanner {
        boolean started;
        @Override public List<ScannedDeviceInfo> getAvailableDevices() { return new ArrayList<>(); }
        @Override public void start() { started = true; }
        @Override public void stop() { started = false; }
    }

    /**
     * Keeps the item positions of the scans it receives and clears them on stop, showing which
     * starts were routed to it.
     */
    private static class FakeStatusScanner extends DeviceStatusScanner {
        final int type;
        final List<Integer> positions = new ArrayList<>();
        FakeStatusScanner(int type) { this.type = type; }
        @Override public void startScanning(List<ScannedDeviceInfo> available, VolutionDevice device, int itemPosition) { positions.add(itemPosition); }
        @Override public void stopScanning() { positions.clear(); }
        @Override public int getDeviceType() { return type; }
    }

    /**
     * Keeps the last merged list and counts resets.
     */
    private static class Observer implements AvailableDevicesObserver {
        List<ScannedDeviceInfo> last;
        int resets;
        @Override public void onAvailableDevicesListUpdated(List<ScannedDeviceInfo> devices) { last = devices; }
        @Override public void resetDeviceList() { resets++; }
    }

    /**
     * The id and address are the same string, so match can succeed through either one.
     */
    private static SvaraDevice device(int type, String deviceId) {
        SvaraDevice device = new SvaraDevice();
        device.setType(type);
        device.setDeviceId(deviceId);
        device.setAddress(deviceId);
        return device;
    }

    @Test
    public void eachScannerKeepsItsOwnResultsInTheMergedList() {
        FakeScanner wifi = new FakeScanner();
        FakeScanner ble = new FakeScanner();
        ScannerImpl scanner = new ScannerImpl(Arrays.asList(wifi, ble));
        Observer observer = new Observer();
        scanner.registerObserver(observer);
        scanner.start();
        assertTrue(wifi.started && ble.started);

        ScannedDeviceInfo magna = new ScannedDeviceInfo("M1", 1, "/127.0.0.1", "Magna");
        ScannedDeviceInfo fan = new ScannedDeviceInfo("AA:BB", 0, "AA:BB", "Fan");
        // The merged list puts wifi's results before ble's, giving [magna, fan].
        wifi.getCallback().onAvailableDevicesListUpdated(Collections.singletonList(magna));
        ble.getCallback().onAvailableDevicesListUpdated(Collections.singletonList(fan));
        assertEquals(Arrays.asList(magna, fan), observer.last);

        // An empty wifi update replaces only wifi's share, leaving [fan].
        wifi.getCallback().onAvailableDevicesListUpdated(new ArrayList<>());
        assertEquals(Collections.singletonList(fan), observer.last);

        // A reset from one child reaches the observer once.
        ble.getCallback().resetDeviceList();
        assertEquals(1, observer.resets);

        // After removeObserver, a new wifi update no longer reaches it, so last stays [fan].
        scanner.removeObserver(observer);
        wifi.getCallback().onAvailableDevicesListUpdated(Collections.singletonList(magna));
        assertEquals(Collections.singletonList(fan), observer.last);
        scanner.stop();
        assertFalse(wifi.started || ble.started);
    }

    @Test
    public void statusScansGoToTheScannerOfTheDeviceTypeAndResultsToObservers() {
        FakeStatusScanner kinetic = new FakeStatusScanner(1);
        DeviceStatusScannerImpl scanner = new DeviceStatusScannerImpl(Collections.singletonList(kinetic));
        List<String> updates = new ArrayList<>();
        scanner.registerObserver((device, index, success) -> updates.add(device.getDeviceId() + "@" + index + "=" + success));

        // The only child has type 1: the type 0 start at position 0 is dropped and the type 1
        // start at position 1 is recorded, giving [1].
        scanner.start(new ArrayList<>(), device(0, "AA:BB"), 0);
        scanner.start(new ArrayList<>(), device(1, "M1"), 1);
        assertEquals(Collections.singletonList(1), kinetic.positions);

        // The child's update reaches the observer as "M1@1=true".
        kinetic.getCallback().updateDeviceStatus(device(1, "M1"), 1, true);
        assertEquals(Collections.singletonList("M1@1=true"), updates);

        // stop passes on to the child, which clears its positions.
        scanner.stop();
        assertTrue(kinetic.positions.isEmpty());
    }

    @Test
    public void aScanResultMatchesTheStoredDeviceOfItsTypeByIdOrAddress() {
        // Id or address match ignoring case even when the other is null; type 1 against 0 fails
        // with equal id and address, and a different id and address fails.
        assertTrue(new ScannedDeviceInfo("aa:bb", 0, null, null).match(device(0, "AA:BB")));
        assertTrue(new ScannedDeviceInfo(null, 0, "aa:bb", null).match(device(0, "AA:BB")));
        assertFalse(new ScannedDeviceInfo("AA:BB", 1, "AA:BB", null).match(device(0, "AA:BB")));
        assertFalse(new ScannedDeviceInfo("AA:CC", 0, "AA:CC", null).match(device(0, "AA:BB")));
    }
}
