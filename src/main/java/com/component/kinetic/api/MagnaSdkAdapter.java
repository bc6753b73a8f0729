/*
 * Wraps one SDK device and one SDK detector behind a lazily created singleton and hands both to
 * every registered MagnaSdkClient observer. bindToService creates the device and detector,
 * registers extra variables and connects each listed client; unbindFromService disconnects them,
 * resets the list to the adapter alone, and closes the device and detector. Each one-shot job
 * (finding, checking or connecting a device, listing devices, writing Wi-Fi settings) is a
 * temporary client added with addSdkClient. Each job removes its client in its success or error
 * callback before running the caller's callback. updateWifiDeviceState copies device variables
 * into a WifiDevice and posts a UI event. Most writes run through callDeviceMethod, and shared
 * state is guarded by synchronizing on the adapter.
 */
package com.component.kinetic.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.api.magna.realDevice.WifiDeviceImpl;
import com.component.kinetic.event.MagnaChangedVarsEvent;
import com.component.kinetic.event.MagnaDidErrorEvent;
import com.component.kinetic.event.MagnaUpdateUIEvent;
import com.component.kinetic.fragment.magnaInstallation.WiFiSettingsFragment;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.magnasdk.MagnaCallResultListener;
import com.component.kinetic.magnasdk.MagnaDetector;
import com.component.kinetic.magnasdk.MagnaDevice;
import com.component.kinetic.magnasdk.MagnaDeviceInfo;
import com.component.kinetic.magnasdk.MagnaEnum;
import com.component.kinetic.magnasdk.MagnaTimeSlot;
import com.component.kinetic.magnasdk.MagnaVar;
import com.component.kinetic.magnasdk.VarUnits;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.TimeSlot;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also a MagnaSdkClient itself: the constructor puts the adapter first in sdkClients, so it
 * observes the device and detector like any other client. Most SDK callbacks are only logged; the
 * socket-state and tick callbacks have effects.
 */
public class MagnaSdkAdapter extends MagnaSdkClient {

    private static final String TAG = MagnaSdkAdapter.class.getSimpleName();

    /**
     * The device's "netmode" config reply carries its connection type under this key;
     * updateWifiDeviceState reads it as an int.
     */
    private static final String NET_MODE_CONNECTION_TYPE_KEY = "r";
    private static final String NET_MODE_KEY = "netmode";

    /**
     * For percent or litres-per-second units the device stores ten times the shown value. For
     * example, raw 450 reads as 45, and a saved 45 is sent as 450.
     */
    public static final int UNITS_SCALING_FACTOR = 10;
    /**
     * Sentinel readings that getHumidity and getTemperature turn into null, so a raw 0.0 humidity
     * or -100.0 temperature shows as no value.
     */
    private static final double INVALID_HUMIDITY_VALUE = 0.0;
    private static final double INVALID_TEMPERATURE_VALUE = -100.0;

    private static final String KEY_DNAME = "dname";

    /**
     * The clock is written through "set_rtc" and read back from "rtc"; both use MAGNA_DATE_FORMAT.
     */
    private static final String SET_DATE_AND_TIME_KEY = "set_rtc";
    private static final String GET_DATE_AND_TIME_KEY = "rtc";

    private static final String SUPPLY_FLOW_VAR_ID = "itk_f";
    private static final String EXTRACT_FLOW_VAR_ID = "exr_f";
    private static final String SERVICE_HOURS_REMAINING_VAR_ID = "shrem";
    private static final String FILTER_HOURS_REMAINING_VAR_ID = "fhrem";
    private static final String RESET_FILTER_VAR_ID = "rst_flt";
    private static final String EXTRACT_HUMIDITY_VAR_ID = "exr_rh";
    private static final String INTAKE_HUMIDITY_VAR_ID = "itk_rh";
    private static final String EXHAUST_TEMPERATURE_VAR_ID = "exh_t";
    private static final String PIN_VAR_ID = "secpin";
    private static final String SERVICE_PHONE_VAR_ID = "svcpn";
    private static final String KEY_AIRFlOW_SUPPLY = "cm_af_sup";
    private static final String KEY_AIRFlOW_EXHAUST = "cm_af_exh";

    /**
     * Minute precision with a literal T between date and time; seconds are neither written nor
     * read.
     */
    private static final String MAGNA_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";

    /**
     * Sixty seconds in milliseconds: 60 * 1000 = 60000.
     */
    static final long TIMEOUT = 60 * 1000;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MagnaSdkAdapter sInstance = null;

    /**
     * Stored PINs above this are reported as null, so a reported PIN has at most four digits.
     */
    private static final int MAX_PIN = 9999;

    /**
     * Clients that get the device and detector when bound. Temporary job clients are added and
     * removed here, and unbind resets the list to the adapter alone.
     */
    private final List<MagnaSdkClient> sdkClients = new ArrayList<>();

    /**
     * Slot with value 0: writing it clears a schedule slot, and readScheduledModes skips slots
     * whose value is 0.
     */
    private final MagnaTimeSlot emptyTimeSlot = new MagnaTimeSlot(0x0);

    /**
     * Both are null until bindToService and again after unbindFromService; callDeviceMethod and
     * the null checks rely on this.
     */
    private MagnaDevice magnaDevice;
    private MagnaDetector magnaDetector;
    /**
     * Set by startScanning and cleared by stopScanning; the scanner client only pushes device
     * lists while it is non-null.
     */
    private Consumer<List<MagnaDeviceInfo>> detectorListener;
    private boolean sdkBound = false;
    /**
     * The last device passed to updateWifiDeviceState. Socket-state changes reset its connection
     * type, and correlateValueForSaving reads its airflow units.
     */
    private WifiDevice mWifiDevice;
    /**
     * Cleared before beginCommissionAirflowMode runs and set only if the device call ran.
     */
    private FanMode mCommissionerFanMode;
    /**
     * Kept from bindToService for resource strings: the airflow unit names and the Wi-Fi security
     * value.
     */
    private Context mContext;

    public static MagnaSdkAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new MagnaSdkAdapter();
        }
        return sInstance;
    }

    /**
     * Wraps each detector entry in a WifiDeviceInfo, passing an empty string as the second
     * argument. When the detector has no list it returns an immutable empty list rather than null.
     */
    static List<WifiDeviceInfo> getAvailableDevicesFromDetector(MagnaDetector magnaDetector) {
        ArrayList<MagnaDeviceInfo> deviceList = magnaDetector.deviceList();

        if (deviceList != null) {
            List<WifiDeviceInfo> devices = new ArrayList<>();
            for (MagnaDeviceInfo deviceInfo : deviceList) {
                devices.add(new WifiDeviceInfo(deviceInfo, ""));
            }
            return devices;
        }

        return Collections.emptyList();
    }

    /**
     * True for a null message or one not starting with the JSONException class name. A message
     * such as "org.json.JSONException: ..." gives false, so JSON parsing errors reported as text
     * need not fail the caller.
     */
    static boolean shouldFailOnError(String errorMsg) {
        return errorMsg == null || !errorMsg.startsWith(JSONException.class.getName());
    }

    /**
     * Does nothing while already bound. The device and detector must exist before connectSdkClient
     * runs, because it adds each client as an observer of both.
     */
    void bindToService(Context context) {
        synchronized (this) {
            if (!sdkBound) {
                sdkBound = true;
                logMessage("bound to the Magna SDK");

                mContext = context;
                magnaDevice = new MagnaDevice(context);
                // Kept when present, though unbind sets it to null, so after an unbind a new
                // detector is made.
                if (magnaDetector == null) {
                    magnaDetector = new MagnaDetector(context);
                }
                // The extra variables are added before clients are connected; getVar returns them
                // later in updateWifiDeviceState and resetFilter.
                addReadableVariableIfNeeded(SERVICE_HOURS_REMAINING_VAR_ID);
                addReadableVariableIfNeeded(SERVICE_PHONE_VAR_ID);
                addReadableVariableIfNeeded(SUPPLY_FLOW_VAR_ID);
                addWritableVariableIfNeeded(RESET_FILTER_VAR_ID);

                for (MagnaSdkClient sdkClient : sdkClients) {
                    connectSdkClient(sdkClient);
                }
            }
        }
    }

    /**
     * Clears the bound flag first, then tells each client it is disconnected, so its
     * onDisconnected runs while the device and detector still exist.
     */
    void unbindFromService() {
        synchronized (this) {
            sdkBound = false;
            logMessage("unbound to the Magna SDK");

            // A copy: a client's onDisconnected may remove it from the list (its error handler).
            for (MagnaSdkClient sdkClient : new ArrayList<>(sdkClients)) {
                if (sdkClient != null)
                    disconnectSdkClient(sdkClient);
            }
            // Temporary clients are dropped, and the adapter is put back so the next bind
            // reconnects it.
            sdkClients.clear();
            sdkClients.add(this);

            if (magnaDevice != null) {
                // Closes only a socket that is not already Disconnected, then drops the device so
                // callDeviceMethod becomes a no-op.
                if (magnaDevice.socketState() != MagnaEnum.SocketState.Disconnected) magnaDevice.close();
                magnaDevice = null;
            }
            if (magnaDetector != null) {
                magnaDetector.shutdown();
                magnaDetector = null;
            }
        }
    }

    boolean isBoundToService() {
        return sdkBound;
    }

    /**
     * Adds the variable only when getVar returns null, so repeated binds do not register it twice.
     * Readable ones go through addRD.
     */
    private void addReadableVariableIfNeeded(String varName) {
        if (magnaDevice.getVar(varName) == null) {
            MagnaVar var = MagnaVar.create(varName, "");
            magnaDevice.addRD(var);
        }
    }

    /**
     * Same duplicate check as above, but the variable is added with addEE.
     */
    private void addWritableVariableIfNeeded(String varName) {
        if (magnaDevice.getVar(varName) == null) {
            MagnaVar var = MagnaVar.create(varName, "");
            magnaDevice.addEE(var);
        }
    }

    private MagnaSdkAdapter() {
        sdkClients.add(this);
    }

    @Override
    void onConnected() {
        logMessage("Connected ro Magna SDK");
    }

    @Override
    public void magnaDevicesDidChange() {
        logMessage("magnaDevicesDidChange");
    }

    @Override
    public void magnaDetectorError(String errorMessage) {
        logMessage("magnaDetectorError, error = %s", errorMessage);
    }

    @Override
    public void magnaDidError(String errorMessage) {
        logMessage("magnaDidError, error = %s", errorMessage);
    }

    @Override
    public void magnaDidConnectToHost(String s) {
        logMessage("magnaDidConnectToHost, host = %s", s);
    }

    @Override
    public void magnaDidChangeState(MagnaEnum.SocketState socketState) {
        // Any socket state change resets the tracked device's connection type to 0, so the next
        // updateWifiDeviceState queries "netmode" again.
        logMessage("magnaDidChangeState, state = " + socketState);
        WifiDevice wifiDevice = mWifiDevice;
        if (wifiDevice != null) {
            wifiDevice.setConnectionType(0);
        }
    }

    @Override
    public void magnaDidReceiveData(byte[] bytes, int i) {
        logMessage("magnaDidReceiveData, len = %d", i);
    }

    @Override
    public void magnaDidReceiveDeliveryReceipt(int i) {
        logMessage("magnaDidReceiveDeliveryReceipt, receipt_id = %d", i);
    }

    @Override
    public void magnaDidSynchronizeTimestamp() {
        logMessage("magnaDidSynchronizeTimestamp");
    }

    @Override
    public void magnaDidVarsChange() {
        logMessage("magnaDidVarsChange");
    }

    @Override
    public void magnaDidVarsChangeEE() {
        logMessage("magnaDidVarsChangeEE");
    }

    @Override
    public void magnaTickTimer() {
        // Each tick posts a MagnaChangedVarsEvent with no payload on the default EventBus.
        logMessage("magnaTickTimer");

        MagnaChangedVarsEvent messageEvent = new MagnaChangedVarsEvent();
        EventBus.getDefault().post(messageEvent);
    }

    private void logMessage(String str, Object... args) {
        // Messages go through String.format, so calls without arguments still pass through it.
        Log.i("MagnaSdkAdapter", String.format(str, args));
    }

    /**
     * A client added while bound is connected at once; otherwise it waits in the list until
     * bindToService connects it.
     */
    private void addSdkClient(MagnaSdkClient sdkClient) {
        synchronized (this) {
            sdkClients.add(sdkClient);

            if (sdkBound) connectSdkClient(sdkClient);
        }
    }

    /**
     * Detaches the client's observers without calling onDisconnected, unlike disconnectSdkClient.
     */
    private void removeSdkClient(MagnaSdkClient sdkClient) {
        synchronized (this) {
            sdkClients.remove(sdkClient);

            breakClientSdkConnection(sdkClient);
        }
    }

    /**
     * Requires a non-null device and detector. References are set and observers added before
     * onConnected, so the client can use getMagnaDetector in that callback, as the scanner does.
     */
    private void connectSdkClient(MagnaSdkClient sdkClient) {
        sdkClient.setMagnaDevice(magnaDevice);
        sdkClient.setMagnaDetector(magnaDetector);

        magnaDevice.addObserver(sdkClient);
        magnaDetector.addObserver(sdkClient);

        sdkClient.onConnected();

    }

    private void disconnectSdkClient(MagnaSdkClient sdkClient) {
        breakClientSdkConnection(sdkClient);

        sdkClient.onDisconnected();
    }

    /**
     * The null checks let this run after unbind has dropped the device or detector.
     */
    private void breakClientSdkConnection(MagnaSdkClient sdkClient) {
        if (magnaDevice != null) {
            magnaDevice.removeObserver(sdkClient);
            sdkClient.setMagnaDevice(null);
        }

        if (magnaDetector != null) {
            magnaDetector.removeObserver(sdkClient);
            sdkClient.setMagnaDetector(null);
        }
    }

    /**
     * Runs only while bound with a device. Values never read from the device become null rather
     * than defaults, and the UI event is posted either way.
     */
    public void updateWifiDeviceState(final WifiDevice wifiDevice) {
        synchronized (this) {
            if (sdkBound && magnaDevice != null) {
                mWifiDevice = wifiDevice;
                wifiDevice.setExtractTemperature(getNullableValue(magnaDevice.extractTemp()));
                wifiDevice.setOutdoorTemperature(getNullableValue(magnaDevice.intakeTemp()));

                boolean areTempValuesPresent = wifiDevice.getExtractTemperature() != null
                        && wifiDevice.getOutdoorTemperature() != null;

                // When the device has no supply temperature of its own, the computed value is
                // used, but only if both extract and outdoor temperatures are present.
                if (magnaDevice.hasSupplyTemp()) {
                    wifiDevice.setSupplyTemperature(getNullableValue(magnaDevice.supplyTemp()));
                } else {
                    wifiDevice.setSupplyTemperature(areTempValuesPresent ? magnaDevice.supplyTempCelsius() : null);
                }

                MagnaTimeSlot silentHours = magnaDevice.getSilentHours();
                wifiDevice.updateSilentHours(new TimeSlot(silentHours));

                // The slot count is stored before readScheduledModes, which loops over the same
                // count.
                int maxScheduledModeslotNumber = magnaDevice.getTimeSlotCount();
                wifiDevice.setMaxScheduledModesNumber(maxScheduledModeslotNumber);
                readScheduledModes(wifiDevice);

                int deviceFanModeNumber = magnaDevice.airflowNumber();
                wifiDevice.setCurrentFanMode(FanMode.parseFanMode(deviceFanModeNumber));

                // Override airflow and source are raw numbers cut to int; parseFanMode maps the
                // airflow number as for the current mode.
                int overrideModeNumber = (int) magnaDevice.getVar("as_oa").rawNumber();
                int overrideSourceNumber = (int) magnaDevice.getVar("as_os").rawNumber();
                wifiDevice.setOverrideFanMode(FanMode.parseFanMode(overrideModeNumber));
                wifiDevice.setOverrideSource(overrideSourceNumber);

                wifiDevice.setCurrentTime(magnaDevice.getTimestampSynched());
                wifiDevice.setRemainingBoostSeconds(magnaDevice.remainingBoostSeconds());
                wifiDevice.setRequestedBoostSeconds(magnaDevice.requestedBoostSeconds());
                wifiDevice.setFilterHoursRemaining(magnaDevice.getVar(FILTER_HOURS_REMAINING_VAR_ID).rawNumber());
                wifiDevice.setServiceHoursRemaining(magnaDevice.getVar(SERVICE_HOURS_REMAINING_VAR_ID).rawNumber());
                wifiDevice.setServicePhone(magnaDevice.getVar(SERVICE_PHONE_VAR_ID).rawString());

                MagnaVar pinVar = magnaDevice.getVar(PIN_VAR_ID);
                // Null if the PIN was never read. A read of 42 gives 42, while 12345 exceeds
                // MAX_PIN and gives null.
                Integer pin = pinVar.hasBeenRead() ? (int) pinVar.rawNumber() : null;
                wifiDevice.setPin(pin != null && pin > MAX_PIN ? null : pin);

                // Humidity 0.0 and temperature -100.0 become null; the flow values only need to
                // have been read.
                wifiDevice.setExtractHumidity(getHumidity(EXTRACT_HUMIDITY_VAR_ID));
                wifiDevice.setIntakeHumidity(getHumidity(INTAKE_HUMIDITY_VAR_ID));
                wifiDevice.setExhaustTemperature(getTemperature(EXHAUST_TEMPERATURE_VAR_ID));
                wifiDevice.setExtractFlow(getNullableValue(EXTRACT_FLOW_VAR_ID));
                wifiDevice.setSupplyFlow(getNullableValue(SUPPLY_FLOW_VAR_ID));

                // Bypass mode and machine status are taken with toString, and the other bypass
                // values are raw numbers.
                SummerBypass summerBypass = new SummerBypass();
                summerBypass.setBypassMode(magnaDevice.getVar("m_byp").toString());
                summerBypass.setBypass(magnaDevice.getVar("byp").rawNumber());
                summerBypass.setMachineStatus(magnaDevice.getVar("mstat").toString());
                summerBypass.setIndoorTemperature(magnaDevice.getVar("by_ti").rawNumber());
                summerBypass.setOutdoorTemperature(magnaDevice.getVar("by_to").rawNumber());
                summerBypass.setGoToMode(magnaDevice.getVar("af_enp").rawNumber());
                wifiDevice.setSummerBypass(summerBypass);

                // Step, range and units come from the supply airflow variable. Units are set
                // before readFanModesSettings because its value scaling checks them.
                MagnaVar supplyAirflowVar = magnaDevice.getVar(KEY_AIRFlOW_SUPPLY);
                wifiDevice.setStepSize(supplyAirflowVar.getRawStepSize());
                wifiDevice.setMinScaled(supplyAirflowVar.getMinScaled());
                wifiDevice.setMaxScaled(supplyAirflowVar.getMaxScaled());
                VarUnits varUnits = supplyAirflowVar.getUnits();
                if (varUnits != null) {
                    wifiDevice.setAirflowUnits(varUnits.getUnits());
                }
                readFanModesSettings(wifiDevice);

                wifiDevice.setAirflowSupply(supplyAirflowVar.rawNumber());
                wifiDevice.setAirflowExhaust(magnaDevice.getVar(KEY_AIRFlOW_EXHAUST).rawNumber());

                // Null when "rtc" is empty or fails to parse.
                wifiDevice.setCalendar(convertToDate(magnaDevice.getVar(GET_DATE_AND_TIME_KEY).rawString()));
                // Connection type is unknown: mark it as 3 and ask the device for its network mode
                if (wifiDevice.getConnectionType() == 0) {
                    // Setting 3 first means later updates skip this query until a socket state
                    // change resets it to 0. The reply's "r" value, when present, replaces the 3
                    // on the SDK callback thread.
                    wifiDevice.setConnectionType(3);
                    magnaDevice.configRead(NET_MODE_KEY, new MagnaCallResultListener() {
                        @Override
                        public void callResult(int i, JSONObject json, MagnaEnum.CallStatus callStatus) {
                            try {
                                if (json != null && json.has(NET_MODE_CONNECTION_TYPE_KEY)) {
                                    wifiDevice.setConnectionType(json.getInt(NET_MODE_CONNECTION_TYPE_KEY));
                                }
                            } catch (JSONException e) {
                                Log.e(getClass().getName(), "updateWifiDeviceState configRead ", e);
                            }
                        }
                    });
                }
            }
            // Posted even when not bound, so subscribers refresh on every call.
            MagnaUpdateUIEvent eventUpdateUI = new MagnaUpdateUIEvent();
            EventBus.getDefault().post(eventUpdateUI);
        }
    }

    /**
     * Multiplies the minimum scaled value by the scaling factor when units match the percent or
     * litres-per-second string, ignoring case.
     */
    private void correlateParameters(WifiDevice wifiDevice) {
        String units = wifiDevice.getAirflowUnits();
        if (units != null && mContext != null && (units.equalsIgnoreCase(mContext.getString(R.string.percent)) || units.equalsIgnoreCase(mContext.getString(R.string.litres_per_seconds)))) {
            wifiDevice.setMinScaled(wifiDevice.getMinScaled() * UNITS_SCALING_FACTOR);
        }
    }

    /**
     * Returns null for an empty or unparsable string. Parsing uses Locale.US digits and the default time
     * zone at minute precision, so seconds are zero.
     */
    private Calendar convertToDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MAGNA_DATE_FORMAT, Locale.US);
            // A parse failure throws and is caught below, so the method returns null instead.
            calendar.setTime(simpleDateFormat.parse(dateString));
            return calendar;
        } catch (Exception e) {
            Log.e(MagnaSdkAdapter.class.getName(), "convertToDate", e);
        }
        return null;
    }

    /**
     * Needs a bound device, since magnaDevice is used without a null check. The local variable is
     * updated before programVar sends the same formatted string.
     */
    public void setupCalendar(Calendar calendar) {
        MagnaVar var = magnaDevice.getVar(SET_DATE_AND_TIME_KEY);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MAGNA_DATE_FORMAT, Locale.US);
        String dateString = simpleDateFormat.format(calendar.getTime());
        var.setRawString(dateString);
        magnaDevice.programVar(var, dateString);
    }

    /**
     * Written with a null result listener, so success or failure of the name change is not
     * reported.
     */
    public void setupMagnaName(String magnaName) {
        magnaDevice.configWrite(KEY_DNAME, magnaName, null);
    }

    /**
     * Needs a bound device. Bypass mode is written only when set, as its enum ordinal; go-to mode
     * and both temperatures are always written.
     */
    public void setupSummerBypass(SummerBypass summerBypass) {

        if (summerBypass.getSetupBypassMode() != null) {
            MagnaVar var = magnaDevice.getVar("m_byp");
            var.setRawNumber(summerBypass.getSetupBypassMode().ordinal());
            magnaDevice.programVar(var, summerBypass.getSetupBypassMode().ordinal());
        }

        MagnaVar var = magnaDevice.getVar("af_enp");
        var.setRawNumber(summerBypass.getGoToMode());
        magnaDevice.programVar(var, summerBypass.getGoToMode());

        var = magnaDevice.getVar("by_to");
        var.setRawNumber(summerBypass.getOutdoorTemperature());
        magnaDevice.programVar(var, summerBypass.getOutdoorTemperature());

        var = magnaDevice.getVar("by_ti");
        var.setRawNumber(summerBypass.getIndoorTemperature());
        magnaDevice.programVar(var, summerBypass.getIndoorTemperature());
    }

    /**
     * Null when the variable was never read; otherwise its scaled value.
     */
    private Double getNullableValue(MagnaVar value) {
        return value.hasBeenRead() ? value.scaledNumber() : null;
    }

    private Double getNullableValue(String variableName) {
        return getNullableValue(magnaDevice.getVar(variableName));
    }

    /**
     * The Double is unboxed for the comparison, so the test is numeric: a read of exactly 0.0 is
     * treated as missing.
     */
    private Double getHumidity(String variableName) {
        Double value = getNullableValue(variableName);
        return value != null && value != INVALID_HUMIDITY_VALUE ? value : null;
    }

    private Double getTemperature(String variableName) {
        Double value = getNullableValue(variableName);
        return value != null && value != INVALID_TEMPERATURE_VALUE ? value : null;
    }

    /**
     * For each configurable mode, copies its name and its supply and extract airflow into the
     * device's settings for that mode.
     */
    private void readFanModesSettings(WifiDevice wifiDevice) {
        for (FanMode fanMode : FanMode.CONFIGURABLE_MODES) {
            FanModeSettings modeSettings = wifiDevice.getFanModeSettings(fanMode);

            modeSettings.setName(magnaDevice.getModeNameForAirflowNumber(fanMode.sdkId));

            // A missing airflow variable counts as 0, and the raw value is cut to int before
            // scaling.
            int supplyPercent = (int) getRawNumber(magnaDevice.getSupplyAirflow(fanMode.sdkId));
            modeSettings.setSupplyPercent(correlateCommissionValues(wifiDevice, supplyPercent));
            int extractPercent = (int) getRawNumber(magnaDevice.getExtractAirflow(fanMode.sdkId));
            modeSettings.setExtractPercent(correlateCommissionValues(wifiDevice, extractPercent));
        }
    }

    /**
     * Integer division truncates: raw 655 in percent units gives 65. Other units, or no context,
     * leave the value unchanged.
     */
    private int correlateCommissionValues(WifiDevice wifiDevice, int value) {
        String units = wifiDevice.getAirflowUnits();
        if (units != null && mContext != null && (units.equalsIgnoreCase(mContext.getString(R.string.percent)) || units.equalsIgnoreCase(mContext.getString(R.string.litres_per_seconds)))) {
            value /= UNITS_SCALING_FACTOR;
        }
        return value;
    }

    private double getRawNumber(MagnaVar var) {
        return var != null ? var.rawNumber() : 0;
    }

    /**
     * Reads slots 0 up to count - 1 and keeps only those with a non-zero value. Each mode keeps
     * its slot index so writes go back to the same slot.
     */
    private void readScheduledModes(WifiDevice wifiDevice) {
        MagnaTimeSlot timeSlot;
        ArrayList<ScheduledMode> modes = new ArrayList<>();

        for (int i = 0; i < magnaDevice.getTimeSlotCount(); i++) {
            timeSlot = magnaDevice.getTimeSlot(i);

            if (timeSlot.getValue() != 0) {
                modes.add(new ScheduledMode(i, timeSlot));
            }
        }

        wifiDevice.setScheduledModes(modes);
    }

    /**
     * An empty deviceId matches any device the client finds; otherwise the ids must be equal. On a
     * match the client is removed first, then the consumer gets a WifiDeviceImpl on the main
     * thread.
     */
    void connectToDevice(String deviceId, String secretKey, Consumer<WifiDevice> consumer, Runnable onError) {
        FindMagnaDeviceClient sdkClient = new FindMagnaDeviceClient(secretKey, deviceInfo ->
                TextUtils.isEmpty(deviceId) || deviceId.equals(deviceInfo.deviceId));
        sdkClient.setConsumer(deviceInfo ->
                {
                    removeSdkClient(sdkClient);
                    ThreadUtils.runOnMainThread(() -> consumer.accept(new WifiDeviceImpl(deviceInfo, MagnaSdkAdapter.this)));
                }
        );

        // The client sets its error text on the caller's handler itself, since onError wraps it:
        // the client is unregistered first and the handler runs on the main thread.
        sdkClient.setErrorHandler(onError);
        sdkClient.setOnError(() -> {
            removeSdkClient(sdkClient);
            ThreadUtils.runOnMainThread(onError);
        });

        addSdkClient(sdkClient);
    }

    /**
     * Matches only by device id. On success it closes the device socket, so the check leaves no
     * open connection before onSuccess runs on the main thread.
     */
    void checkDeviceIsAvailable(WifiDeviceInfo wifiDeviceInfo, Runnable onSuccess, Runnable onError) {
        FindMagnaDeviceClient sdkClient = new FindMagnaDeviceClient(wifiDeviceInfo.getSecretKey(), deviceInfo ->
                wifiDeviceInfo.getDeviceId().equals(deviceInfo.deviceId)
        );
        sdkClient.setConsumer(device -> {
                    removeSdkClient(sdkClient);
                    synchronized (this) {
                        if (magnaDevice != null) {
                            magnaDevice.close();
                        }
                    }
                    ThreadUtils.runOnMainThread(onSuccess);
                }
        );
        sdkClient.setOnError(() -> {
            removeSdkClient(sdkClient);
            ThreadUtils.runOnMainThread(onError);
        });
        addSdkClient(sdkClient);
    }

    /**
     * Success removes the client and hands a WifiDeviceImpl to the consumer on the main thread.
     */
    void connectToDevice(WifiDeviceInfo deviceInfo, Consumer<WifiDevice> consumer, Runnable onError) {
        GetMagnaDeviceClient sdkClient = new GetMagnaDeviceClient(deviceInfo);
        sdkClient.setOnSuccess(() -> {
                    removeSdkClient(sdkClient);
                    ThreadUtils.runOnMainThread(() -> consumer.accept(new WifiDeviceImpl(deviceInfo, MagnaSdkAdapter.this)));
                }
        );

        // The client sets its error text on the caller's handler itself, since onError wraps it.
        sdkClient.setErrorHandler(onError);
        // The two DeviceConnectionErrorRunnable types run directly on the callback thread; any
        // other handler is posted to the main thread.
        if (onError instanceof MagnaControlActivity.DeviceConnectionErrorRunnable || onError instanceof WiFiSettingsFragment.DeviceConnectionErrorRunnable) {
            sdkClient.setOnError(() -> {
                removeSdkClient(sdkClient);
                onError.run();
            });
        } else {
            sdkClient.setOnError(() -> {
                removeSdkClient(sdkClient);
                ThreadUtils.runOnMainThread(onError);
            });
        }

        addSdkClient(sdkClient);
    }

    /**
     * Closes only the device socket; the adapter stays bound and clients stay registered.
     */
    public void disconnectDevice() {
        callDeviceMethod(() -> magnaDevice.close());
    }

    /**
     * On success it clears the detector's device list while bound, then runs onSuccess on the main
     * thread.
     */
    public void writeWifiConfig(final WifiAccessPoint wifiAccessPoint, final Runnable onSuccess, final Runnable onError) {
        WriteMagnaConfigClient sdkClient = new WriteMagnaConfigClient();
        sdkClient.setOnSuccess(() -> {
            removeSdkClient(sdkClient);
            synchronized (this) {
                if (sdkBound) {
                    magnaDetector.clear();
                }
            }

            ThreadUtils.runOnMainThread(onSuccess);
        });

        sdkClient.setOnError(() -> {
            removeSdkClient(sdkClient);
            ThreadUtils.runOnMainThread(onError);
        });

        // Sends network name, password, security value and netmode 4; the security value is read
        // through mContext, so a bind must have happened.
        sdkClient.addParam("lanid", wifiAccessPoint.getSSID(), true);
        sdkClient.addParam("lanpw", wifiAccessPoint.getPassword(), true);
        sdkClient.addParam("lans", wifiAccessPoint.getSecurityType().getMagnaValue(mContext), true);
        sdkClient.addParam(NET_MODE_KEY, String.valueOf(4), true);
        addSdkClient(sdkClient);
    }

    /**
     * Scanner client: on connect it pushes the current list and starts a search, and each device
     * change pushes the list again. It synchronizes on the adapter because start and stop change
     * detectorListener under the same lock.
     */
    private final MagnaSdkClient magnaScanner = new MagnaSdkClient() {

        @Override
        void onConnected() {
            notifyListener();
            getMagnaDetector().issueSearch();
        }

        @Override
        public void magnaDevicesDidChange() {
            notifyListener();
        }

        private void notifyListener() {
            synchronized (MagnaSdkAdapter.this) {
                MagnaDetector detector = getMagnaDetector();
                if (detectorListener != null && detector != null) {
                    detectorListener.accept(detector.deviceList());
                }
            }
        }

        @Override
        public void magnaUpdateBoostDisplay() {
        }
    };

    /**
     * Binds first if needed, so the scanner is connected as soon as it is added and its
     * onConnected starts the search.
     */
    public void startScanning(Consumer<List<MagnaDeviceInfo>> listenerDetector, Context context) {
        synchronized (this) {
            if (!sdkBound) {
                bindToService(context);
            }
            this.detectorListener = listenerDetector;
            addSdkClient(magnaScanner);
        }
    }

    /**
     * The listener is cleared before the scanner is removed, so no list is pushed afterwards.
     */
    public void stopScanning() {
        synchronized (this) {
            detectorListener = null;
            removeSdkClient(magnaScanner);
        }
    }

    /**
     * Fail and Timeout post a MagnaDidErrorEvent, and DeliveryReceipt runs onSuccess on the SDK
     * callback thread; other statuses do nothing.
     */
    public void switchToMode(FanMode mode, int seconds, Runnable onSuccess) {
        callDeviceMethod(() -> magnaDevice.requestAirflowForMinutes(mode.sdkId, seconds, (i, jsonObject, callStatus) -> {
            if (callStatus == MagnaEnum.CallStatus.Fail || callStatus == MagnaEnum.CallStatus.Timeout) {
                MagnaDidErrorEvent errorEvent = new MagnaDidErrorEvent();
                EventBus.getDefault().post(errorEvent);
            } else if (callStatus == MagnaEnum.CallStatus.DeliveryReceipt) {
                onSuccess.run();
            }
        }));
    }

    /**
     * Like the other device calls, ignored with no error when no device exists.
     */
    public void setCommissionerModeEnabled(boolean enabled) {
        callDeviceMethod(() -> magnaDevice.runCommissioningMode(enabled));
    }

    /**
     * Values are multiplied for percent or litres-per-second units, so 45 is sent as 450.
     */
    public void saveAirflowSettings(FanMode mode, int supply, int extract) {
        callDeviceMethod(() -> {
            magnaDevice.setCommissionSupplyRaw(correlateValueForSaving(supply));
            magnaDevice.setCommissionExtractRaw(correlateValueForSaving(extract));
        });
    }

    public void applyCommissionAirflowsToMode(FanMode mode) {
        callDeviceMethod(() -> magnaDevice.applyCommissionAirflowsToMode(mode.sdkId));
    }

    /**
     * The mode is set only after the device call runs, so with no device it stays null.
     */
    public void beginCommissionAirflowMode(FanMode mode) {
        mCommissionerFanMode = null;
        callDeviceMethod(() -> {
            magnaDevice.beginCommissionAirflowMode(mode.sdkId);
            mCommissionerFanMode = mode;
        });
    }

    /**
     * Uses the units of the last tracked device; without one the value is sent unchanged.
     */
    private int correlateValueForSaving(int value) {
        WifiDevice wifiDevice = mWifiDevice;
        if (wifiDevice != null) {
            String units = wifiDevice.getAirflowUnits();
            if (units != null && mContext != null && (units.equalsIgnoreCase(mContext.getString(R.string.percent)) || units.equalsIgnoreCase(mContext.getString(R.string.litres_per_seconds)))) {
                value *= UNITS_SCALING_FACTOR;
            }
        }
        return value;
    }

    public void writeSilentHours(final TimeSlot timeSlot) {
        callDeviceMethod(() -> magnaDevice.setSilentHours(timeSlot.toMagnaTimeSlot()));
    }

    /**
     * Routes the mode to the slot at its own index; clearScheduledModeSlot writes the zero slot
     * the same way.
     */
    public void writeScheduledMode(final ScheduledMode scheduledMode) {
        writeTimeslotToDevice(scheduledMode.getIndex(), scheduledMode.toMagnaTimeSlot());
    }

    public void clearScheduledModeSlot(int index) {
        writeTimeslotToDevice(index, emptyTimeSlot);
    }

    /**
     * Programs 1 into the reset-filter variable registered as writable in bindToService.
     */
    public void resetFilter() {
        callDeviceMethod(() -> writeVar(RESET_FILTER_VAR_ID, 1));
    }

    /**
     * Checks the index against the slot count; an index outside 0 to count - 1 is dropped
     * silently.
     */
    private void writeTimeslotToDevice(final int index, final MagnaTimeSlot timeSlot) {
        callDeviceMethod(() -> {
            int maxTimeslotsNumber = magnaDevice.getTimeSlotCount();
            if (index >= 0 && index < maxTimeslotsNumber) {
                magnaDevice.setTimeSlot(timeSlot, index);
            }
        });
    }

    /**
     * Runs the action under the adapter lock and only while a device exists; otherwise nothing
     * happens and the caller is not told.
     */
    private void callDeviceMethod(Runnable runnable) {
        synchronized (this) {
            if (magnaDevice != null) {
                runnable.run();
            }
        }
    }

    /**
     * The variable must exist: getVar's result is passed straight to programVar.
     */
    private void writeVar(String varName, double rawNumber) {
        MagnaVar var = magnaDevice.getVar(varName);
        magnaDevice.programVar(var, rawNumber);
    }

    /**
     * True only for a Connected socket whose device id equals the argument; deviceID must be
     * non-null.
     */
    public boolean isDeviceConnected(String deviceID) {
        synchronized (this) {
            return magnaDevice != null
                    && magnaDevice.socketState() == MagnaEnum.SocketState.Connected
                    && deviceID.equals(magnaDevice.deviceID());
        }
    }

    List<WifiDeviceInfo> getAvailableDevices() {
        synchronized (this) {
            return magnaDetector != null ? getAvailableDevicesFromDetector(magnaDetector) : Collections.emptyList();
        }
    }

    /**
     * Devices go to the consumer, and failures to onError, each on the main thread after the
     * client is removed.
     */
    void findAvailableDevices(Consumer<List<WifiDeviceInfo>> consumer, Runnable onError) {
        FindAvailableMagnaDevicesClient sdkClient = new FindAvailableMagnaDevicesClient();
        sdkClient.setConsumer(devices -> {
            removeSdkClient(sdkClient);
            ThreadUtils.runOnMainThread(() -> consumer.accept(devices));
        });

        sdkClient.setOnError(() -> {
            removeSdkClient(sdkClient);
            ThreadUtils.runOnMainThread(onError);
        });

        addSdkClient(sdkClient);
    }

    /**
     * Read without the lock; null when not bound.
     */
    public MagnaDetector getDetector() {
        return magnaDetector;
    }

    @Override
    public void magnaUpdateBoostDisplay() {
    }

}
