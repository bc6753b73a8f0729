/*
 * Simulated ventilation device whose state lives entirely in the WifiDevice base object. The
 * constructor fills in fixed defaults: temperatures, airflow settings for each fan mode, three
 * scheduled modes, silent hours, summer bypass values and more. It then starts a Repeater that
 * posts MagnaChangedVarsEvent at a 1000 interval. switchToMode records a start time and a
 * requested duration, and updateState counts that duration down, returning to NORMAL when it runs
 * out. Methods that would write to hardware do nothing, writeWifiConfig always succeeds, and
 * disconnect stops the repeater so isConnected reports false.
 */
package com.component.kinetic.api.magna.dummy;

import android.os.SystemClock;

import com.component.kinetic.api.SummerBypass;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.MagnaChangedVarsEvent;
import com.component.kinetic.model.Days;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.Time;
import com.component.kinetic.model.TimeSlot;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.utils.Repeater;
import com.selvitia.utils.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiDeviceImpl extends WifiDevice {

    private static final double DEFAULT_EXTRACT_TEMPERATURE = 20.0;
    private static final double DEFAULT_OUTDOOR_TEMPERATURE = 16.0;
    private static final double DEFAULT_SUPPLY_TEMPERATURE = 16.0;
    private static final int MAX_SCHEDULED_MODES_NUMBER = 30;
    private static final FanModeSettings DEFAULT_SETTINGS_NORMAL = new FanModeSettings(5, 0);
    private static final FanModeSettings DEFAULT_SETTINGS_USER1 = new FanModeSettings(20, 20);
    private static final FanModeSettings DEFAULT_SETTINGS_USER2 = new FanModeSettings(30, 50);
    private static final FanModeSettings DEFAULT_SETTINGS_USER3 = new FanModeSettings(50, 100);
    /**
     * Arrays.asList gives a fixed-size list shared by every instance, so the constructor passes a
     * new ArrayList copy to setScheduledModes.
     */
    private static final List<ScheduledMode> DEFAULT_SCHEDULED_MODES = Arrays.asList(
            new ScheduledMode(0, FanMode.USER2, new Time(11, 0), new Time(12, 0), Days.allDays()),
            new ScheduledMode(1, FanMode.USER3, new Time(12, 0), new Time(13, 0), new Days(17)),
            new ScheduledMode(2, FanMode.USER1, new Time(21, 0), new Time(22, 0), new Days(4)));
    private static final TimeSlot DEFAULT_SILENT_HOURS = new TimeSlot(FanMode.NORMAL, new Time(0, 0), new Time(6, 0), Days.allDays());
    private static final Integer DEFAULT_PIN = 0;
    private static final Double DEFAULT_SUPPLY_FLOW = 0.5;
    /**
     * These null defaults, together with DEFAULT_EXHAUSTED_TEMPERATURE and
     * DEFAULT_EXTRACT_HUMIDITY, leave those readings without a value.
     */
    private static final Double DEFAULT_EXTRACT_FLOW = null;
    private static final Double DEFAULT_EXHAUSTED_TEMPERATURE = null;

    private static final Double DEFAULT_INTAKE_HUMIDITY = 50.0;
    private static final Double DEFAULT_EXTRACT_HUMIDITY = null;

    /**
     * Converts switchToMode minutes into seconds: 15 minutes becomes 15 * 60 = 900 requested
     * seconds.
     */
    private static final long MINUTE_IN_SECONDS = 60;
    private static final String DEFAULT_MACHINE_STATUS = "Normal";
    private static final double DEFAULT_BYPASS = 0;
    private static final double DEFAULT_FILTER_HOURS_REMAINING = 1000D;
    private static final double DEFAULT_SERVICE_HOURS_REMAINING = 30D;
    private static final String DEFAULT_SERVICE_PHONE = "12345678";
    private static final int DEFAULT_SUMMER_BYPASS_GO_TO_MODE = 1;
    private static final String DEFAULT_SUMMER_BYPASS_SET_BYPASS_MODE = "default";

    /**
     * Posts a change event repeatedly so subscribers re-read state even when nothing has changed.
     */
    private final Repeater updateRepeater;
    /**
     * SystemClock.elapsedRealtime() in ms at the last switchToMode; it is boot-relative, so
     * wall-clock changes do not affect the countdown.
     */
    private long mFanModeStarted;
    /**
     * False from construction until disconnect(); isConnected returns its negation.
     */
    private boolean mDisconnected;

    public WifiDeviceImpl(WifiDeviceInfo info) {
        super(info);
        // The Repeater is created here but only started at the end of the constructor, after every
        // default has been set.
        updateRepeater = new Repeater(this::notifyAboutChanges, 1000);
        updateSilentHours(DEFAULT_SILENT_HOURS);
        setScheduledModes(new ArrayList<>(DEFAULT_SCHEDULED_MODES));
        setMaxScheduledModesNumber(MAX_SCHEDULED_MODES_NUMBER);
        setOutdoorTemperature(DEFAULT_OUTDOOR_TEMPERATURE);
        setSupplyTemperature(DEFAULT_SUPPLY_TEMPERATURE);
        setExtractTemperature(DEFAULT_EXTRACT_TEMPERATURE);
        setCurrentFanMode(FanMode.NORMAL);
        setFanModeSettings(FanMode.NORMAL, DEFAULT_SETTINGS_NORMAL);
        setFanModeSettings(FanMode.USER1, DEFAULT_SETTINGS_USER1);
        setFanModeSettings(FanMode.USER2, DEFAULT_SETTINGS_USER2);
        setFanModeSettings(FanMode.USER3, DEFAULT_SETTINGS_USER3);
        setFilterHoursRemaining(DEFAULT_FILTER_HOURS_REMAINING);
        setServiceHoursRemaining(DEFAULT_SERVICE_HOURS_REMAINING);
        setServicePhone(DEFAULT_SERVICE_PHONE);
        setPin(DEFAULT_PIN);
        setSupplyFlow(DEFAULT_SUPPLY_FLOW);
        setExtractFlow(DEFAULT_EXTRACT_FLOW);
        setExhaustTemperature(DEFAULT_EXHAUSTED_TEMPERATURE);
        setIntakeHumidity(DEFAULT_INTAKE_HUMIDITY);
        setExtractHumidity(DEFAULT_EXTRACT_HUMIDITY);
        // Fixed summer bypass readings (indoor 40.0, outdoor 5.0) and mode values are set on a
        // fresh SummerBypass before it is handed to the base class.
        SummerBypass summerBypassData = new SummerBypass();
        double indoorTemperature = 40.0;
        summerBypassData.setIndoorTemperature(indoorTemperature);
        double outdoorTemperature = 5.0;
        summerBypassData.setOutdoorTemperature(outdoorTemperature);
        summerBypassData.setGoToMode(DEFAULT_SUMMER_BYPASS_GO_TO_MODE);
        summerBypassData.setBypassMode(DEFAULT_SUMMER_BYPASS_SET_BYPASS_MODE);
        summerBypassData.setBypass(DEFAULT_BYPASS);
        summerBypassData.setMachineStatus(DEFAULT_MACHINE_STATUS);
        setSummerBypass(summerBypassData);
        updateRepeater.start();
    }

    @Override
    public void disconnect() {
        // Once set, nothing here clears it again, so the device stays disconnected and the
        // repeater stays stopped.
        mDisconnected = true;
        updateRepeater.stop();
    }

    @Override
    public void writeWifiConfig(WifiAccessPoint accessPoint, Runnable onSuccess, Runnable onFail) {
        // Always reports success one second later on the main thread; onFail is never scheduled.
        ThreadUtils.getMainThreadHandler().postDelayed(onSuccess, 1000);
    }

    /**
     * Summer bypass and calendar setup are accepted and ignored.
     */
    @Override
    public void setupSummerBypass(SummerBypass summer_bypass_settings) {
    }

    @Override
    public void setupCalendar(Calendar calendar) {
    }

    @Override
    public void updateState() {
        // The countdown only runs when a duration is pending; a switch with 0 minutes stores 0, so
        // the chosen mode then stays on with no countdown.
        long requestedBoostSeconds = getRequestedBoostSeconds();
        if (requestedBoostSeconds > 0) {
            // Elapsed time is rounded up to whole seconds. For example, 1500 ms elapsed counts as
            // 2 s, so a 600 s request leaves 598 s.
            long elapsedSeconds = (long) Math.ceil((SystemClock.elapsedRealtime() - mFanModeStarted) / 1000D);
            long secondsRemaining = requestedBoostSeconds - elapsedSeconds;
            if (secondsRemaining > 0) {
                setRemainingBoostSeconds(secondsRemaining);
            } else {
                // When the time is used up, the request is cleared and the device falls back to
                // NORMAL, so later calls skip the countdown.
                setRequestedBoostSeconds(0);
                setCurrentFanMode(FanMode.NORMAL);
            }
        }
    }

    @Override
    public void switchToMode(FanMode mode, int durationMinutes) {
        // The mode, the start time and the duration are set together. The event is posted right
        // away so listeners refresh without waiting for the next repeater tick.
        setCurrentFanMode(mode);
        mFanModeStarted = SystemClock.elapsedRealtime();
        // int minutes times the long constant is computed as long, so a large duration cannot
        // overflow int.
        setRequestedBoostSeconds(durationMinutes * MINUTE_IN_SECONDS);
        EventBus.getDefault().post(new MagnaChangedVarsEvent());
    }

    @Override
    public boolean isConnected() {
        return !mDisconnected;
    }

    private void notifyAboutChanges() {
        EventBus.getDefault().post(new MagnaChangedVarsEvent());
    }

    /**
     * The writes and commissioning calls from here on are empty, so changes made through the base
     * class are never sent anywhere.
     */
    @Override
    protected void writeFanModeAirflowSettings(FanMode fanMode) {
    }

    @Override
    public void requestCommissionerMode() {
    }

    @Override
    public void stopCommissionerMode() {
    }

    @Override
    public void startFanModeAsCommissioner(FanMode retrieveAckMode) {
    }

    @Override
    public void applyCommissionAirflowsToMode(FanMode mode) {

    }

    @Override
    protected void saveSilentHours() {

    }

    @Override
    protected void writeScheduledMode(ScheduledMode scheduledMode) {

    }

    @Override
    protected void clearScheduledMode(int slotNumber) {

    }

    @Override
    public void prepareFilterReplacing() {

    }

    @Override
    public void resetFilter() {
    }
}
