/*
 * Wraps the platform Bluetooth LE scanner. scan() gets the scanner from the adapter, starts an
 * unfiltered scan, and posts a timer on the main looper that stops the scan after the period and
 * calls onScanComplete. Each result's name is taken from the scan record, or else from the device,
 * and matched by substring against the filters before onScan. stop() cancels the timer and the
 * scan. scan() calls stop() first, so a new scan restarts the period.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Scans for Bluetooth LE devices for a fixed period and reports those whose advertised name
 * contains one of the name filters.
 */
public class BleScanner {

    public interface BleScanCallback {
        void onScan(BluetoothDevice device);

        /**
         * The scan period ended without stop() being called.
         */
        void onScanComplete();

        void onScanFailed(int errorCode);
    }

    private final Context mContext;
    private final long mScanPeriod;
    private final BleScanCallback mCallback;
    private final List<String> mNameFilters;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    /**
     * True only between a successful start and stop(), the end of the period or a failure. stop()
     * uses it so that stopScan runs only on a running scan, and results that arrive after a stop
     * are dropped.
     */
    private boolean mScanning;

    private BleScanner(Context context, long scanPeriod, BleScanCallback callback, List<String> nameFilters) {
        mContext = context;
        mScanPeriod = scanPeriod;
        mCallback = callback;
        mNameFilters = nameFilters;
    }

    public static BleScanner createBleScanner(Context context, long scanPeriod, BleScanCallback callback,
                                              List<String> nameFilters) {
        return new BleScanner(context, scanPeriod, callback, nameFilters);
    }

    public void scan() {
        stop();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        mScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            // A missing adapter, disabled Bluetooth and a missing LE scanner are all reported at
            // once as SCAN_FAILED_INTERNAL_ERROR.
            mCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        mScanning = true;
        // The delay is in milliseconds, as Handler.postDelayed takes it.
        mHandler.postDelayed(mScanPeriodEnded, mScanPeriod);
        mScanner.startScan(mScanCallback);
    }

    public void stop() {
        mHandler.removeCallbacks(mScanPeriodEnded);
        if (mScanning) {
            mScanning = false;
            mScanner.stopScan(mScanCallback);
        }
    }

    private final Runnable mScanPeriodEnded = new Runnable() {
        @Override
        public void run() {
            stop();
            mCallback.onScanComplete();
        }
    };

    /**
     * The match is case-sensitive: "Fan-123" passes the filter "Fan" but not "fan". A null name
     * never passes, and an empty filter list lets nothing through.
     */
    private boolean passesFilters(String name) {
        if (name == null) {
            return false;
        }
        for (String filter : mNameFilters) {
            if (name.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (name == null) {
                name = result.getDevice().getName();
            }
            if (mScanning && passesFilters(name)) {
                mCallback.onScan(result.getDevice());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The timer is cancelled so that onScanComplete does not follow a failure.
            mHandler.removeCallbacks(mScanPeriodEnded);
            mScanning = false;
            mCallback.onScanFailed(errorCode);
        }
    };
}
