/*
 * Runs a Bluetooth LE scan between start and stop and keeps a list of the units seen, one entry
 * per address. Each new address is added, and a copy of the whole list is sent to the Scanner
 * callback; repeat sightings of a known address report nothing. start clears the list first, so
 * each scan begins empty.
 */
package com.component.svara.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.scanner.global.Scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE units while started and reports every unit seen, by its address.
 */
public class BluetoothScannerImpl extends Scanner {

    private List<ScannedDeviceInfo> mAvailableDevices = new ArrayList<>();

    private Context mContext;
    private BluetoothLeScanner mScanner;

    public BluetoothScannerImpl() {
        // The context is taken once, at construction, from VolutionBusinessModule.
        mContext = VolutionBusinessModule.getInstance().getContext();
    }

    @Override
    public List<ScannedDeviceInfo> getAvailableDevices() {
        // Returns the live list, not a copy, so its contents change as scan results arrive and
        // when start clears it.
        return mAvailableDevices;
    }

    /**
     * Each scan starts with an empty list; with Bluetooth off the empty list is reported.
     */
    @Override
    public void start() {
        mAvailableDevices.clear();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            // A copy is sent so the receiver's list is not changed by later additions or the next
            // clear.
            getCallback().onAvailableDevicesListUpdated(new ArrayList<>(mAvailableDevices));
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        // The same mScanCallback instance is later passed to stopScan, which is how Android
        // matches the stop to this scan.
        mScanner.startScan(mScanCallback);
    }

    @Override
    public void stop() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            // Clearing the reference makes a second stop, or a stop after a start with Bluetooth
            // off, do nothing.
            mScanner = null;
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            // A linear search by address: a unit advertising many times yields one entry and one
            // report.
            for (ScannedDeviceInfo device : mAvailableDevices) {
                if (address.equals(device.getAddress())) {
                    return;
                }
            }
            // The scan record can be absent, and then the stored name is null.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            mAvailableDevices.add(new ScannedDeviceInfo(address, 0, address, name));
            getCallback().onAvailableDevicesListUpdated(new ArrayList<>(mAvailableDevices));
        }
    };
}
