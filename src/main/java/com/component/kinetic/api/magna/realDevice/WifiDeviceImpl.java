/*
 * Connects the WifiDevice model to the MagnaSdkAdapter: commands are forwarded to the adapter, and
 * state flows back through updateState, where the adapter fills this object in. Mode changes use a
 * small handshake. switchToMode records the target mode and marks switching, and a later
 * updateState clears the flag once the device reports that mode. Connection status is asked of the
 * adapter for the device id captured at construction.
 */
package com.component.kinetic.api.magna.realDevice;

import com.component.kinetic.api.MagnaSdkAdapter;
import com.component.kinetic.api.SummerBypass;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.MagnaChangedVarsEvent;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class WifiDeviceImpl extends WifiDevice {

    private static final String TAG = WifiDeviceImpl.class.getSimpleName();

    private final String deviceId;
    private final MagnaSdkAdapter magna;
    /**
     * Target of the last switchToMode request; null when no switch is pending.
     */
    private FanMode modeToWait;

    public WifiDeviceImpl(WifiDeviceInfo info, MagnaSdkAdapter magna) {
        super(info);

        deviceId = info.getDeviceId();
        this.magna = magna;
        // Runs after magna is assigned, because updateState reads from the adapter; the device
        // starts with its current state already loaded.
        updateState();
    }

    @Override
    public void  updateState() {
        // The adapter writes fresh values into this object first, so the comparison below sees the
        // mode the device now reports.
        magna.updateWifiDeviceState(this);
        if (getCurrentFanMode() == modeToWait) {
            setSwitchingMode(false);
            modeToWait = null;
        }
    }

    @Override
    public void switchToMode(FanMode mode, int minutes) {
        // The target is stored and switching is marked before the request goes out. The completion
        // callback only posts a change event; the switching flag is cleared only by updateState.
        modeToWait = mode;
        setSwitchingMode(true);
        magna.switchToMode(mode, minutes, () -> {
            EventBus.getDefault().post(new MagnaChangedVarsEvent());
        });
    }

    @Override
    protected void writeFanModeAirflowSettings(FanMode fanMode) {
        // Sends the supply and extract percentages stored for the given mode to the device.
        FanModeSettings settings = getFanModeSettings(fanMode);
        magna.saveAirflowSettings(fanMode, settings.getSupplyPercent(), settings.getExtractPercent());
    }

    @Override
    public void applyCommissionAirflowsToMode(FanMode fanMode) {
        magna.applyCommissionAirflowsToMode(fanMode);
    }

    @Override
    public void requestCommissionerMode() {
        magna.setCommissionerModeEnabled(true);
    }

    @Override
    public void stopCommissionerMode() {
        magna.setCommissionerModeEnabled(false);
    }

    @Override
    public void startFanModeAsCommissioner(FanMode fanMode) {
        magna.beginCommissionAirflowMode(fanMode);
    }

    @Override
    protected void saveSilentHours() {
        magna.writeSilentHours(getSilentHours());
    }

    @Override
    protected void writeScheduledMode(ScheduledMode scheduledMode) {
        magna.writeScheduledMode(scheduledMode);
    }

    @Override
    protected void clearScheduledMode(int slotNumber) {
        magna.clearScheduledModeSlot(slotNumber);
    }

    @Override
    public void prepareFilterReplacing() {
        // Sets supply and extract to 0 on the NORMAL settings object, then
        // writeFanModeAirflowSettings reads NORMAL's settings again and sends them.
        FanModeSettings fanModeSettings = getFanModeSettings(FanMode.NORMAL);
        fanModeSettings.setExtractPercent(0);
        fanModeSettings.setSupplyPercent(0);
        writeFanModeAirflowSettings(FanMode.NORMAL);
    }

    @Override
    public void resetFilter() {
        magna.resetFilter();
    }

    @Override
    public boolean isConnected() {
        // Connection status comes from the adapter for the id captured in the constructor.
        return magna.isDeviceConnected(deviceId);
    }

    @Override
    public void disconnect() {
        magna.disconnectDevice();
    }

    @Override
    public void writeWifiConfig(WifiAccessPoint accessPoint, Runnable onSuccess, Runnable onFail) {
        magna.writeWifiConfig(accessPoint, onSuccess, onFail);
    }

    @Override
    public void setupSummerBypass(SummerBypass summer_bypass_settings) {
        magna.setupSummerBypass(summer_bypass_settings);
    }

    @Override
    public void setupCalendar(Calendar calendar) {
        magna.setupCalendar(calendar);
    }

    @Override
    public void setupDisplayName(String displayName) {
        magna.setupMagnaName(displayName);
    }
}
