/*
 * Keeps the last-known state of a fan device and leaves all device input and output to abstract
 * methods that subclasses implement. That state covers sensor readings, per-mode fan settings,
 * silent hours, scheduled modes, and boost, filter and service counters. Subclasses fill it in
 * through the protected setters. User edits go through the public mutators, which change local
 * state and then call the matching write hook. Scheduled modes are changed under the object's
 * monitor, and each add or delete renumbers them so every index equals its list position,
 * rewriting moved entries and clearing freed slots.
 */
package com.component.kinetic.api;

import android.content.Context;
import android.text.TextUtils;

import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.TimeSlot;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores device data and handles in-device runtime variables.
 */
public abstract class WifiDevice {

    private Integer mPin;

    private String mServicePhone;

    private Calendar mCalendar;

    /**
     * The constructor gives every FanMode an entry, so getFanModeSettings returns null only if a
     * subclass passes null to setFanModeSettings.
     */
    private final Map<FanMode, FanModeSettings> mFanModeSettings = new HashMap<>();
    /**
     * A single instance for the object's lifetime. updateSilentHours copies into it instead of
     * replacing it, so references returned by getSilentHours and the update listener set in the
     * constructor stay valid.
     */
    private final TimeSlot mSilentHours = new TimeSlot(FanMode.OFF);
    /**
     * After addScheduleMode or deleteScheduledMode, each entry's index equals its position.
     * setScheduledModes swaps in the caller's list as-is, without renumbering it.
     */
    private List<ScheduledMode> mScheduledModes = new ArrayList<>();

    private Double mSupplyTemperature;

    private Double mExtractTemperature;

    private Double mOutdoorTemperature;

    private Double mSupplyFlow;

    private Double mExtractFlow;

    private Double mExhaustTemperature;

    private Double mIntakeHumidity;

    private Double mExtractHumidity;

    private int mMaxScheduledModesNumber;

    private FanMode mCurrentFanMode = FanMode.UNKNOWN;

    private FanMode mOverrideFanMode = FanMode.UNKNOWN;

    /**
     * Only the value 1 is treated as a WiFi source by isOverrideSourceWiFi.
     */
    private int mOverrideSource = 0;

    private int mConnectionType = 0;

    private long mCurrentTime;

    /**
     * Remaining boost seconds.
     */
    private long mRemainingBoostSeconds;

    /**
     * Requested boost seconds.
     */
    private long mRequestedBoostSeconds;

    private String mDisplayName;

    private final WifiDeviceInfo mDeviceInfo;

    private boolean mSwitchingMode;

    /**
     * Filter hours remaining in hours.
     */
    private double mFilterHoursRemaining;

    /**
     * Service hours remaining in hours.
     */
    private double mServiceHoursRemaining;

    private double mStepSize;
    private double mMinScaled;
    private double mMaxScaled;
    private double mAirflowExhaust;
    private double mAirflowSupply;
    private String mAirflowUnits;

    private SummerBypass mSummerBypass;

    public double getStepSize()
    {
        return mStepSize;
    }

    public void setStepSize(double stepSize)
    {
        mStepSize = stepSize;
    }

    public double getMinScaled()
    {
        return mMinScaled;
    }

    public void setMinScaled(double minScaled)
    {
        mMinScaled = minScaled;
    }

    public double getMaxScaled()
    {
        return mMaxScaled;
    }

    public void setMaxScaled(double maxScaled)
    {
        mMaxScaled = maxScaled;
    }

    public double getAirflowExhaust()
    {
        return mAirflowExhaust;
    }

    public void setAirflowExhaust(double airflowExhaust)
    {
        mAirflowExhaust = airflowExhaust;
    }

    public double getAirflowSupply()
    {
        return mAirflowSupply;
    }

    public void setAirflowSupply(double airflowSupply)
    {
        mAirflowSupply = airflowSupply;
    }

    public String getAirflowUnits()
    {
        return mAirflowUnits;
    }

    public void setAirflowUnits(String airflowUnits)
    {
        mAirflowUnits = airflowUnits;
    }

    /**
     * Seeds an empty FanModeSettings for each mode and wires silent-hours changes to the
     * subclass's saveSilentHours.
     */
    protected WifiDevice(WifiDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;

        for (FanMode fanMode : FanMode.values()) {
            mFanModeSettings.put(fanMode, new FanModeSettings());
        }

        // Any change that the TimeSlot reports through its listener is saved by the subclass's
        // saveSilentHours.
        mSilentHours.setUpdateListener(this::saveSilentHours);
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    void setConnectionType(int connectionType) {
        mConnectionType = connectionType;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
    }

    public void setupDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public WifiDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public TimeSlot getSilentHours() {
        return mSilentHours;
    }

    protected void updateSilentHours(TimeSlot silentHours) {
        synchronized (this) {
            mSilentHours.copyDataFrom(silentHours);
        }
    }

    /**
     * Returns the live list, not a copy, so iterating it without holding this object's lock can
     * race with add, update and delete.
     */
    public List<ScheduledMode> getScheduledModes() {
        return mScheduledModes;
    }

    protected void setScheduledModes(List<ScheduledMode> scheduledModes) {
        synchronized (this) {
            mScheduledModes = scheduledModes;
        }
    }

    /**
     * Appends the mode, then compacts with oldSize = size - 1 so the loop covers only the current
     * positions. Example: with two modes stored, adding one whose index is -1 gives size 3. At i =
     * 2 the index -1 differs from 2, so it is renumbered to 2 and written. The -1 is never queued
     * for clearing.
     */
    public void addScheduleMode(ScheduledMode scheduledMode) {
        synchronized (this) {
            mScheduledModes.add(scheduledMode);

            compactScheduledModesAndWrite(mScheduledModes.size() - 1);
        }
    }

    /**
     * Writes to the device before touching the local list. If no entry has the same index, the
     * write still happens but the list is left unchanged.
     */
    public void updateScheduledMode(ScheduledMode scheduledMode) {
        synchronized (this) {
            writeScheduledMode(scheduledMode);

            for (int i = 0; i < mScheduledModes.size(); ++i) {
                if (mScheduledModes.get(i).getIndex() == scheduledMode.getIndex()) {
                    mScheduledModes.set(i, scheduledMode);
                    break;
                }
            }
        }
    }

    /**
     * Example: indices 0, 1, 2 and delete 1 leaves [0, 2], with oldSize 3 and size 2. At i = 1 the
     * mode with index 2 is renumbered to 1 and written, and 2 is queued for clearing. At i = 2 the
     * slot is past the end and is queued again, but the set keeps it once.
     */
    public void deleteScheduledMode(ScheduledMode scheduledMode) {
        synchronized (this) {
            // Captured before removal so the compaction loop still reaches the old last slot and
            // clears it. If nothing matched, oldSize equals size and only misnumbered entries are
            // rewritten.
            final int oldSize = mScheduledModes.size();
            final int index = scheduledMode.getIndex();

            for (int i = 0; i < mScheduledModes.size(); ++i) {
                if (mScheduledModes.get(i).getIndex() == index) {
                    mScheduledModes.remove(i);
                    break;
                }
            }

            compactScheduledModesAndWrite(oldSize);
        }
    }

    /**
     * Linear search by stored index rather than by position. Returns null when no entry matches.
     */
    public ScheduledMode getScheduledModeWithIndex(int index) {
        synchronized (this) {
            for (int i = 0; i < mScheduledModes.size(); ++i) {
                final ScheduledMode mode = mScheduledModes.get(i);

                if (mode.getIndex() == index) {
                    return mode;
                }
            }
        }

        return null;
    }

    // Renumbers modes to consecutive indices, rewrites moved ones and clears slots no longer used.
    private void compactScheduledModesAndWrite(int oldSize) {
        // Callers hold this object's lock. Collecting first and writing afterwards means indices
        // are all renumbered before any device call is made.
        final List<ScheduledMode> modesToSave = new ArrayList<>();
        final Set<Integer> indicesToClear = new HashSet<>();
        final int size = mScheduledModes.size();
        // Taking the larger of the two sizes makes one loop handle both growth after an add and
        // shrinkage after a delete.
        final int newMaxSize = Math.max(size, oldSize);

        for (int i = 0; i < newMaxSize; ++i) {
            if (i < size) {
                final ScheduledMode mode = mScheduledModes.get(i);
                final int oldIndex = mode.getIndex();

                if (oldIndex != i) {
                    // An old index below size is a position some other entry now occupies and
                    // rewrites, so only indices at or past the end are cleared; -1 is never
                    // cleared.
                    if (oldIndex >= size && oldIndex != -1) {
                        indicesToClear.add(oldIndex);
                    }

                    mode.setIndex(i);
                    modesToSave.add(mode);
                }
            } else {
                indicesToClear.add(i);
            }
        }

        // Written positions are all below size and cleared ones are all at or above it, so a clear
        // never erases a slot that was just written.
        for (ScheduledMode modeToSave : modesToSave) {
            writeScheduledMode(modeToSave);
        }

        for (int indexToClear : indicesToClear) {
            clearScheduledMode(indexToClear);
        }
    }

    public Double getSupplyTemperature() {
        return mSupplyTemperature;
    }

    protected void setSupplyTemperature(Double supplyTemperature) {
        mSupplyTemperature = supplyTemperature;
    }

    public Double getExtractTemperature() {
        return mExtractTemperature;
    }

    protected void setExtractTemperature(Double extractTemperature) {
        mExtractTemperature = extractTemperature;
    }

    public Double getOutdoorTemperature() {
        return mOutdoorTemperature;
    }

    protected void setOutdoorTemperature(Double outdoorTemperature) {
        mOutdoorTemperature = outdoorTemperature;
    }

    public int getMaxScheduledModesNumber() {
        return mMaxScheduledModesNumber;
    }

    protected void setMaxScheduledModesNumber(int maxScheduledModesNumber) {
        mMaxScheduledModesNumber = maxScheduledModesNumber;
    }

    protected void setFanModeSettings(FanMode fanMode, FanModeSettings fanModeSettings) {
        mFanModeSettings.put(fanMode, fanModeSettings);
    }

    /**
     * Falls back to the mode's default string resource when the stored name is null or empty.
     */
    public String getFanModeName(Context context, FanMode mode) {
        final String modeName = getFanModeSettings(mode).getName();

        if (TextUtils.isEmpty(modeName)) {
            return context.getString(mode.defaultNameRes);
        }

        return modeName;
    }

    public FanModeSettings getFanModeSettings(FanMode mode) {
        return mFanModeSettings.get(mode);
    }

    public FanMode getCurrentFanMode() {
        return mCurrentFanMode;
    }

    protected void setCurrentFanMode(FanMode currentFanMode) {
        mCurrentFanMode = currentFanMode;
    }

    public FanMode getOverrideFanMode() {
        return mOverrideFanMode;
    }

    public boolean isOverrideSourceWiFi() {
        return mOverrideSource == 1;
    }

    protected void setOverrideFanMode(FanMode overrideFanMode) {
        mOverrideFanMode = overrideFanMode;
    }

    protected void setOverrideSource(int overrideSource) {
        mOverrideSource = overrideSource;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public long getRemainingBoostSeconds() {
        return mRemainingBoostSeconds;
    }

    protected void setRemainingBoostSeconds(long remainingBoostSeconds) {
        mRemainingBoostSeconds = remainingBoostSeconds;
    }

    public long getRequestedBoostSeconds() {
        return mRequestedBoostSeconds;
    }

    protected void setRequestedBoostSeconds(long requestedBoostSeconds) {
        mRequestedBoostSeconds = requestedBoostSeconds;
    }

    public double getFilterHoursRemaining() {
        return mFilterHoursRemaining;
    }

    protected void setFilterHoursRemaining(double filterHoursRemaining) {
        mFilterHoursRemaining = filterHoursRemaining;
    }

    public double getServiceHoursRemaining() {
        return mServiceHoursRemaining;
    }

    protected void setServiceHoursRemaining(double serviceHoursRemaining) {
        mServiceHoursRemaining = serviceHoursRemaining;
    }

    public boolean isSwitchingMode() {
        return mSwitchingMode;
    }

    protected void setSwitchingMode(boolean switchingMode) {
        mSwitchingMode = switchingMode;
    }

    /**
     * The local value is set first so that writeFanModeAirflowSettings and
     * applyCommissionAirflowsToMode, which take only the mode, can read it from the stored
     * settings. No lock is taken here.
     */
    public void setSupplyPercent(FanMode fanMode, int supplyPercent) {
        getFanModeSettings(fanMode).setSupplyPercent(supplyPercent);

        writeFanModeAirflowSettings(fanMode);

        applyCommissionAirflowsToMode(fanMode);
    }

    public void setExtractPercent(FanMode fanMode, int extractPercent) {
        getFanModeSettings(fanMode).setExtractPercent(extractPercent);

        writeFanModeAirflowSettings(fanMode);

        applyCommissionAirflowsToMode(fanMode);
    }

    public SummerBypass getSummerBypass() {
        return mSummerBypass;
    }

    public void setSummerBypass(SummerBypass summerBypass) {
        mSummerBypass = summerBypass;
    }

    /**
     * Declared final so callers always reach startFanModeAsCommissioner through this single entry
     * point.
     */
    public final void runFanModeAsCommissioner(FanMode fanMode) {

        startFanModeAsCommissioner(fanMode);
    }

    public abstract void updateState();

    public abstract void disconnect();

    public abstract boolean isConnected();

    /**
     * The subclass reports the outcome of writing the access point by running one of the two
     * callbacks.
     */
    public abstract void writeWifiConfig(WifiAccessPoint wifiAccessPoint, Runnable callbackDone, Runnable callbackError);

    protected abstract void writeFanModeAirflowSettings(FanMode fanMode);

    /**
     * Called by updateScheduledMode and by compaction for each renumbered mode, with the lock
     * held.
     */
    protected abstract void writeScheduledMode(ScheduledMode scheduledMode);

    /**
     * Called by compaction for each slot index that no longer holds a mode, with the lock held.
     */
    protected abstract void clearScheduledMode(int index);

    public abstract void requestCommissionerMode();

    /**
     * Invoked from the silent-hours update listener registered in the constructor.
     */
    protected abstract void saveSilentHours();

    public abstract void setupCalendar(Calendar calendar);

    public abstract void setupSummerBypass(SummerBypass summerBypass);

    public abstract void startFanModeAsCommissioner(FanMode fanMode);

    public abstract void stopCommissionerMode();

    public abstract void switchToMode(FanMode fanMode, int timeInMinutes);

    public abstract void applyCommissionAirflowsToMode(FanMode fanMode);

    public abstract void resetFilter();

    public abstract void prepareFilterReplacing();

    public String getServicePhone() {
        return mServicePhone;
    }

    protected void setServicePhone(String servicePhone) {
        mServicePhone = servicePhone;
    }

    public Integer getPin() {
        return mPin;
    }

    protected void setPin(Integer pin) {
        mPin = pin;
    }

    public Double getSupplyFlow() {
        return mSupplyFlow;
    }

    protected void setSupplyFlow(Double supplyFlow) {
        mSupplyFlow = supplyFlow;
    }

    public Double getExtractFlow() {
        return mExtractFlow;
    }

    protected void setExtractFlow(Double extractFlow) {
        mExtractFlow = extractFlow;
    }

    public Double getExhaustTemperature() {
        return mExhaustTemperature;
    }

    protected void setExhaustTemperature(Double exhaustTemperature) {
        mExhaustTemperature = exhaustTemperature;
    }

    public Double getIntakeHumidity() {
        return mIntakeHumidity;
    }

    protected void setIntakeHumidity(Double intakeHumidity) {
        mIntakeHumidity = intakeHumidity;
    }

    public Double getExtractHumidity() {
        return mExtractHumidity;
    }

    protected void setExtractHumidity(Double extractHumidity) {
        mExtractHumidity = extractHumidity;
    }
}
