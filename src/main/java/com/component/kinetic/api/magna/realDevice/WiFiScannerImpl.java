/*
 * Discovers Magna devices on the local Wi-Fi network and keeps the stored devices in step with
 * what it finds. A broadcast receiver tracks whether Wi-Fi is connected. While it is, the Magna
 * SDK scan turns each result set into ScannedDeviceInfo entries in one shared list and hands that
 * list to the Scanner callback. A HandlerTimer started with 3000 periodically compares scanned
 * devices with database entries, updates stored addresses and names, and asks the detector to
 * search again. Losing Wi-Fi clears the detector, stops the timer and the scan, and sends an empty
 * list. getCallback() must be set before start().
 */
package com.component.kinetic.api.magna.realDevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.api.MagnaSdkAdapter;
import com.component.kinetic.magnasdk.HandlerTimer;
import com.component.kinetic.magnasdk.MagnaDetector;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.utils.listeners.Function;
import com.selvitia.utils.utils.VolutionUtils;

import java.util.ArrayList;
import java.util.List;

public class WiFiScannerImpl extends Scanner {

    /**
     * One list is cleared and refilled in place and returned as-is by getAvailableDevices, so
     * callers holding it see later changes.
     */
    private List<ScannedDeviceInfo> mMagnaAvailableDevices = new ArrayList<>();

    private MagnaSdkAdapter mMagnaSdkAdapter = MagnaSdkAdapter.getInstance();
    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private HandlerTimer mUpdateMagnaStatusTimer;
    /**
     * Last known Wi-Fi state; the receiver only acts when a new check differs from it.
     */
    private boolean mWifiConnected;
    /**
     * Guards against starting the SDK scan twice or stopping one that is not running.
     */
    private boolean mMagnaScanning;

    private final BroadcastReceiver mWifiListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION fires for any network change, so the Wi-Fi state is re-checked
            // and only a real flip is handled.
            boolean connected = isWifiConnected();
            if (connected != mWifiConnected) {
                mWifiConnected = connected;
                handleWifiStateChange();
            }
        }
    };

    public WiFiScannerImpl() {
        // Depends on VolutionBusinessModule already holding a context; the ConnectivityManager is
        // fetched from it once.
        mContext = VolutionBusinessModule.getInstance().getContext();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void start() {
        // The state is read and handled before the receiver is registered; a broadcast that
        // arrives on registration is ignored unless the state differs.
        mWifiConnected = isWifiConnected();
        handleWifiStateChange();
        mContext.registerReceiver(mWifiListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When connected, handleWifiStateChange has already created and started the timer, so this
        // call restarts that same timer with start(3000).
        if (mWifiConnected) {
            startTimer();
        }
    }

    private void handleWifiStateChange() {
        if (!mWifiConnected) {
            handleWiFiDisconnection();
        } else {
            startScanningMagna();
            startTimer();
        }
    }

    /**
     * Clean-up runs in order: detector, timer, scan, list. The empty list is then sent so
     * listeners drop devices that are no longer reachable.
     */
    private void handleWiFiDisconnection() {
        MagnaDetector magnaDetector = mMagnaSdkAdapter.getDetector();
        if (magnaDetector != null) {
            magnaDetector.clear();
        }
        cancelTimer();
        stopScanningMagna();
        mMagnaAvailableDevices.clear();
        // force update with empty device list
        getCallback().onAvailableDevicesListUpdated(mMagnaAvailableDevices);
    }

    /**
     * cancelTimer sets the field to null, so the next start after a disconnection builds a new
     * HandlerTimer instead of reusing the stopped one.
     */
    private void startTimer() {
        if (mUpdateMagnaStatusTimer != null) {
            mUpdateMagnaStatusTimer.start(3000);
        } else {
            setupUpdateMagnaStatusTimer();
        }
    }

    private void cancelTimer() {
        if (mUpdateMagnaStatusTimer != null) {
            mUpdateMagnaStatusTimer.stop();
            mUpdateMagnaStatusTimer = null;
        }
    }

    private boolean isWifiConnected() {
        // On API 21 and later, every network is checked and any connected Wi-Fi network counts.
        // Older versions query the single Wi-Fi NetworkInfo.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = mConnectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo != null && networkInfo.isConnected();
        }
    }


    private void startScanningMagna() {
        if (!mMagnaScanning) {
            // Each SDK result set replaces the list contents, mapping every Magna device to a
            // ScannedDeviceInfo with its id, the fixed value 1, its address and its display name.
            mMagnaSdkAdapter.startScanning(magnaDeviceInfoList -> updateAvailableDevices(magnaDeviceInfoList,
                    mMagnaAvailableDevices, magna -> new ScannedDeviceInfo(magna.deviceId, 1,
                            magna.address, magna.displayName)), mContext);
        }
        // The flag is set even when scanning was already running, so repeated calls leave one
        // active scan.
        mMagnaScanning = true;
    }

    private void stopScanningMagna() {
        if (mMagnaScanning) {
            mMagnaSdkAdapter.stopScanning();
        }
        mMagnaScanning = false;
    }


    @Override
    public void stop() {
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // for example when stop comes before start. It is caught and logged so scanning and the
        // timer are still stopped.
        try {
            mContext.unregisterReceiver(mWifiListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("WiFiScannerImpl", "Receiver not registered");
        }
        stopScanningMagna();
        cancelTimer();

    }

    /**
     * Clears deviceList, then adds each mapped element in order. For example, two SDK results
     * become two entries before the callback is notified with the shared list.
     */
    private <T> void updateAvailableDevices(List<T> devicesToAdd, List<ScannedDeviceInfo> deviceList, Function<ScannedDeviceInfo, T> mapper) {
        deviceList.clear();
        for (T device : devicesToAdd) {
            deviceList.add(mapper.apply(device));
        }
        getCallback().onAvailableDevicesListUpdated(mMagnaAvailableDevices);
    }

    private void setupUpdateMagnaStatusTimer() {
        mUpdateMagnaStatusTimer = new HandlerTimer(this::updateMagnaDevicesStatus);
        mUpdateMagnaStatusTimer.start(3000);
    }


    /**
     * Runs on each timer tick. When the database was changed, startScanningMagna is called, and it
     * only starts the SDK scan if the flag is clear. A new detector search is then issued whenever
     * a detector exists.
     */
    private void updateMagnaDevicesStatus() {
        if (wasStatusUpdated()) {
            startScanningMagna();
        }
        MagnaDetector magnaDetector = mMagnaSdkAdapter.getDetector();
        if (magnaDetector != null) {
            magnaDetector.issueSearch();
        }
    }

    /**
     * Compares every scanned device with every stored device, so with no scanned or no stored
     * devices it returns false and writes nothing.
     */
    private boolean wasStatusUpdated() {
        boolean isStatusUpdated = false;
        KineticDatabaseStorage dbStorageHelper = KineticDatabaseStorage.getInstance(mContext);

        List<VolutionDevice> dbDevices = dbStorageHelper.readAddedDevices();
        for (ScannedDeviceInfo availableDevice : mMagnaAvailableDevices) {
            for (VolutionDevice dbDevice : dbDevices) {
                // The scanned address is normalised before it is compared or stored.
                String address = VolutionUtils.normalizeKineticIpAddress(availableDevice.getAddress());
                boolean deviceWithSameUUID = availableDevice.getDeviceId().equalsIgnoreCase(dbDevice.getDeviceId());
                // For each stored entry with a different id, the scanned device's address and name
                // are written under the scanned id. For example, scanned "B" against stored "A"
                // and "B" writes once for the ("B", "A") pair and returns true.
                if (!deviceWithSameUUID) {
                    dbStorageHelper.updateDeviceAddressAndDisplayName(availableDevice.getDeviceId(), address,
                            availableDevice.getDisplayName());
                    isStatusUpdated = true;
                }
                checkDeviceAddress(availableDevice, dbDevice, address);
            }
        }
        return isStatusUpdated;
    }

    /**
     * Acts only when the ids match ignoring case and the stored address differs from the
     * normalised scanned one. It then stores the new address and name and asks the callback to
     * reset its device list.
     */
    private void checkDeviceAddress(ScannedDeviceInfo availableDevice, VolutionDevice dbDevice, String address) {
        KineticDatabaseStorage dbStorageHelper = KineticDatabaseStorage.getInstance(mContext);

        boolean deviceWithSameUUID = dbDevice.getDeviceId().equalsIgnoreCase(availableDevice.getDeviceId());
        boolean deviceWithSameAddress = dbDevice.getAddress().equalsIgnoreCase(address);
        if (deviceWithSameUUID) {
            if (!deviceWithSameAddress) {
                dbStorageHelper.updateDeviceAddressAndDisplayName(availableDevice.getDeviceId(), address,
                        availableDevice.getDisplayName());
                getCallback().resetDeviceList();
            }
        }
    }

    @Override
    public List<ScannedDeviceInfo> getAvailableDevices() {
        return mMagnaAvailableDevices;
    }
}
