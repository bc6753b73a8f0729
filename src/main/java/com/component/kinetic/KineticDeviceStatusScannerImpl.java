/*
 * Reports whether a saved device is reachable by running the system ping binary against its
 * address every 3 seconds on a Timer thread. Each result goes to the scanner callback together
 * with the device's list position. startScanning schedules one repeating task per call, all
 * sharing one Timer, and only when the business module reports a device of this family in the
 * database. stopScanning cancels that Timer, which stops every task, and drops it so the next
 * start creates a new one.
 */
package com.component.kinetic;

import android.text.TextUtils;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.component.kinetic.KineticConstants.UPDATE_MAGNA_DEVICE_STATUS_TIMER_INTERVAL;
import static com.selvitia.utils.utils.LogUtils.LOGE;
import static com.selvitia.utils.utils.LogUtils.makeLogTag;
import static com.selvitia.utils.utils.VolutionUtils.normalizeKineticIpAddress;

public class KineticDeviceStatusScannerImpl extends DeviceStatusScanner {

    private static final String TAG = makeLogTag(KineticDeviceStatusScannerImpl.class);

    private Timer mPingTimer;

    public KineticDeviceStatusScannerImpl() {
        mPingTimer = new Timer();
    }

    private void setupPingTimer(VolutionDevice volutionDevice, int itemPosition) {
        PingTimerTask pingTimerTask = new PingTimerTask(volutionDevice, normalizeKineticIpAddress(volutionDevice.getAddress()), itemPosition);

        try {
            // An initial delay of 0 runs the first ping at once. Scheduling on a cancelled Timer
            // throws IllegalStateException, which is logged here rather than propagated.
            mPingTimer.schedule(pingTimerTask, 0L, UPDATE_MAGNA_DEVICE_STATUS_TIMER_INTERVAL);
        } catch (Exception e) {
            LOGE(TAG, "setupPingTimer: ", e);
        }
    }

    @Override
    public void startScanning(List<ScannedDeviceInfo> existingShortAddresses, VolutionDevice volutionDevice, int itemPosition) {
        if (VolutionBusinessModule.getInstance().hasMagnaDeviceInDatabase()) {
            // A cancelled Timer cannot be reused, so after stopScanning a new one is created here.
            if (mPingTimer == null) {
                mPingTimer = new Timer();
            }
            setupPingTimer(volutionDevice, itemPosition);
        }
    }

    @Override
    public void stopScanning() {
        if (mPingTimer != null) {
            mPingTimer.cancel();
            mPingTimer = null;
        }
    }

    @Override
    public int getDeviceType() {
        return 1;
    }

    private class PingTimerTask extends TimerTask {
        private String mAddress;
        private VolutionDevice mVolutionDevice;
        private int mItemPosition;

        PingTimerTask(VolutionDevice volutionDevice, String address, int itemPosition) {
            mVolutionDevice = volutionDevice;
            mAddress = address;
            mItemPosition = itemPosition;
        }

        @Override
        public void run() {
            // An empty normalized address skips the ping and sends no update for this tick; the
            // task keeps repeating.
            if (TextUtils.isEmpty(mAddress)) {
                return;
            }

            Boolean isPingSuccessful = isPingSuccessful();
            getCallback().updateDeviceStatus(mVolutionDevice, mItemPosition, isPingSuccessful);
        }

        private Boolean isPingSuccessful() {
            Runtime runtime = Runtime.getRuntime();
            Process esProcess = null;
            try {
                // Sends one echo request; exit code 0 means a reply arrived. waitFor blocks this
                // Timer thread, so a slow ping delays every other task sharing the Timer.
                esProcess = runtime.exec("/system/bin/ping -c 1 " + mAddress);
                int returnVal = esProcess.waitFor();
                return returnVal == 0;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Destroyed on every path so no ping process is left running.
                if (esProcess != null) {
                    esProcess.destroy();
                }
            }
            return false;
        }
    }
}
