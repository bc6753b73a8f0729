/*
 * Controls a Zirconia controller over a BLE service by turning string commands into request
 * objects and chaining their Rx results. Connecting opens the service, then writes the PIN, and
 * only then completes the connect subscriber. Writes work in two steps: setParam stages values in
 * mUpdatedParams, and updateParam reads them back and sends one request, whose success or failure
 * goes to the stored update subscriber. Reads through readParam first cancel any pending transfer
 * and wait, then send the command's request and poll numbered packets, copying each into a shared
 * 256-byte buffer and acknowledging it until the last one, when the rebuilt bytes are emitted.
 * Firmware upload uses sendHeader, sendBody and applyUpdate, which share one subscriber slot and
 * one fragment counter, so only one such step may run at a time.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataConversion;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevSilentHours;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevRequestFanModeValueWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevSilentHoursDataWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevSilentHoursSlotWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevSystemSettingsRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaAcknowledgementRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaCancelDataRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeleteDeviceWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDevicePolarityWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceRSSIRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceRepeaterWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceRowWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceViewHeaderRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceViewPacketForRowRead;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaDeviceZoneWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaFWApplyRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaFWHeaderRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaFWUpdateStatusRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaMasterImageInfoRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestBoostWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestDeviceNameWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestFilterMaintenanceIntervalWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestGlobalBoostWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestGlobalCancelWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestGlobalPauseWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestGlobalShutdownWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestHardResetWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestPauseWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestRemainingTimeWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestResetTimerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestRestoreSettingsWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestSearchDeviceWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestStringWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestSystemSettingsWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestThresholdValueWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestTimeSyncWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestTimeUpdateWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestVentilationModeWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestZoneNameWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequestZoneThresholdWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaResponse;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaVentilationProfileDataWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaVentilationProfileSlotWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaVentilationProfileWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaZoneRowWrite;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaZoneViewHeaderRequestWrite;
import com.selvitia.wrapper.acdeviceconnection.service.CalimaService;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * A Zirconia master controller over BLE: the twin of MevDevice with the same parameters and
 * commands, reading zone rows by row number.
 */
public class ZirconiaDevice extends BaseDevice {
    
    /**
     * Command keys taken by updateParam or readParam; each string selects one switch case, and a
     * key that matches no case sends no command request.
     */
    public static final String COMMAND_CANCEL_ACTIVE = "cancel_active";
    public static final String COMMAND_BOOST_ACTIVE = "boost_active";
    public static final String COMMAND_PAUSE_ACTIVE = "pause_active";
    
    /**
     * Device and zone view commands are reads; the header variants need no staged input, while the
     * information variants need ROW_ID staged first.
     */
    public static final String COMMAND_READ_DEVICE_VIEW_HEADER = "device_view_header";
    public static final String COMMAND_READ_DEVICE_INFORMATION = "device_information";
    
    public static final String COMMAND_READ_ZONE_VIEW_HEADER = "zone_view_header";
    public static final String COMMAND_READ_ZONE_INFORMATION = "zone_information";
    
    /**
     * READ_SYSTEM_SETTINGS and READ_VENTILATION_PROFILE are served by readParam;
     * WRITE_VENTILATION_PROFILE goes to updateParam and needs seven profile fields staged.
     */
    public static final String COMMAND_READ_SYSTEM_SETTINGS = "read_system_settings";
    public static final String COMMAND_READ_VENTILATION_PROFILE = "read_ventilation_profile";
    public static final String COMMAND_WRITE_VENTILATION_PROFILE = "write_ventilation_profile";
    
    public static final String COMMAND_UPDATE_VENTILATION_PROFILE = "ventilation_profile";
    public static final String COMMAND_UPDATE_VENTILATION_MODE = "ventilation_mode";
    
    public static final String COMMAND_CHANGE_ZONE_NAME = "zone_name";
    
    /**
     * Global commands take no zone; boost and pause need HOURS staged, while cancel and shutdown
     * need no input at all.
     */
    public static final String COMMAND_GLOBAL_BOOST = "global_boost";
    public static final String COMMAND_GLOBAL_PAUSE = "global_pause";
    public static final String COMMAND_GLOBAL_CANCEL = "global_cancel";
    public static final String COMMAND_GLOBAL_SHUTDOWN = "global_shutdown";
    
    /**
     * Per-device commands read DEVICE_ADDRESS from the staged values, plus the extra key each case
     * names; READ_RSSI is a read and the others are writes.
     */
    public static final String COMMAND_UPDATE_DEVICE_ZONE = "device_zone";
    public static final String COMMAND_UPDATE_DEVICE_POLARITY = "device_polarity";
    public static final String COMMAND_UPDATE_REPEATER_STATE = "repeater_state";
    public static final String COMMAND_READ_RSSI = "read_rssi";
    public static final String COMMAND_DELETE_DEVICE = "delete_device";
    public static final String COMMAND_SEARCH_DEVICE = "search_device";
    public static final String COMMAND_CHANGE_DEVICE_NAME = "device_name";
    
    public static final String COMMAND_GLOBAL_BANNER_INFO = "global_banner_info";
    public static final String COMMAND_GLOBAL_DATA = "global_data";
    
    public static final String COMMAND_UPDATE_FAN_DESCRIPTION = "fan_description";
    public static final String COMMAND_UPDATE_SYSTEM_SETTINGS = "system_settings";
    public static final String COMMAND_READ_SYSTEM_TIME = "read_system_time";
    public static final String COMMAND_UPDATE_SYSTEM_TIME = "update_time_sync";
    
    /**
     * REMAINING_TIME is a read, and RESET_TIMER and UPDATE_VALUE are writes; all three choose
     * their target through the staged IS_FILTER_MANAGER boolean.
     */
    public static final String COMMAND_REMAINING_TIME = "remaining_time";
    public static final String COMMAND_RESET_TIMER = "reset_timer";
    public static final String COMMAND_UPDATE_VALUE = "update_value";
    
    public static final String COMMAND_HARD_RESET = "hard_reset";
    public static final String COMMAND_RESTORE_SETTINGS = "restore_settings";
    
    /**
     * Both threshold commands need ZONE_ID and IS_HUMIDITY_VALUE staged, the latter as a Boolean;
     * the write also needs THRESHOLD_VALUE.
     */
    public static final String COMMAND_READ_THRESHOLD = "read_threshold";
    public static final String COMMAND_WRITE_THRESHOLD = "write_threshold";
    
    /**
     * Writing silent hours needs five staged values (slot, row count, start, end and day bitmask);
     * reading needs only the slot.
     */
    public static final String COMMAND_WRITE_SILENT_HOURS = "write_silent_hours";
    public static final String COMMAND_READ_SILENT_HOURS = "read_silent_hours";
    
    public static final String COMMAND_CHANGE_FAN_MODE = "change_fan_mode";
    
    /**
     * Firmware status commands are served by readParam; READ_FW_UPLOADING_STATUS sends no opening
     * request and polls packets straight away.
     */
    public static final String COMMAND_READ_FW_STATUS = "read_fw_status";
    public static final String COMMAND_READ_FW_UPLOADING_STATUS = "read_fw_uploading_status";
    public static final String COMMAND_READ_MASTER_IMAGE_INFO = "master_image_info";
    /**
     * Capacity of the buffer that rebuilds a read and the length of every array readParam emits; a
     * packet that would land past it fails the read.
     */
    private static final int MAX_DEVICE_INFO_BUFFER_SIZE = 256;
    /**
     * Number of success callbacks from the header write that sendHeader waits for before it
     * completes.
     */
    private static final int HEADER_FRAGMENT_PACKET_COUNT = 5;
    /**
     * Milliseconds that requestDelay sleeps after a cancel and before the first packet poll of a
     * read.
     */
    private static final int REQUEST_TIMEOUT = 100;
    
    /**
     * String keys for setParam and getParam; the constructor seeds every one, and setParam accepts
     * only these names.
     */
    public enum Param {
        ROW_ID("row_id"),
        VENTILATION_PROFILE("ventilation_profile"),
        READ_VENTILATION_PROFILE("read_ventilation_profile"),
        WRITE_VENTILATION_PROFILE("write_ventilation_profile"),
        VENTILATION_PROFILE_SLOT("ventilation_profile_slot"),
        VENTILATION_PROFILE_EVENT_TYPE("ventilation_profile_event_type"),
        VENTILATION_PROFILE_START_TIME("ventilation_profile_start_time"),
        VENTILATION_PROFILE_DAY_BITMASK("ventilation_profile_day_bitmask"),
        VENTILATION_PROFILE_EVENT_VALUE("ventilation_profile_event_value"),
        VENTILATION_PROFILE_EVENT_MODE("ventilation_profile_event_mode"),
        ZONE_ID("zone_id"),
        ZONE_NAME("zone_name"),
        CANCEL_ACTIVE("cancel_active"),
        BOOST_ACTIVE("boost_active"),
        BOOST_FAN_SPEED("boost_fan_speed"),
        BOOST_TIME_REMAINING("boost_time_remaining"),
        PAUSE_ACTIVE("pause_active"),
        PAUSE_FAN_SPEED("pause_fan_speed"),
        PAUSE_TIME_REMAINING("pause_time_remaining"),
        DEVICE_VIEW_HEADER("device_view_header"),
        NEXT_DEVICE_INFORMATION("next_device_information"),
        ZONE_VIEW_HEADER("zone_view_header"),
        ZONE_VIEW_INFORMATION("zone_view_information"),
        NEXT_ZONE_INFORMATION("next_zone_information"),
        VENTILATION_MODE("ventilation_mode"),
        VENTILATION_FAN_SPEED("ventilation_fan_speed"),
        VENTILATION_TIME("ventilation_time"),
        GLOBAL_DATA("global_data"),
        GLOBAL_BOOST("global_boost"),
        GLOBAL_PAUSE("global_pause"),
        GLOBAL_CANCEL("global_cancel"),
        GLOBAL_SHUTDOWN("global_shutdown"),
        DEVICE_ZONE("device_zone"),
        DEVICE_ADDRESS("device_address"),
        DEVICE_POLARITY("device_polarity"),
        DEVICE_NEW_ZONE("device_new_zone"),
        REPEATER_STATE("repeater_state"),
        DEVICE_NAME("device_name"),
        DELETE_DEVICE("delete_device"),
        SEARCH_DEVICE("search_device"),
        SEARCH_STATUS("search_status"),
        IS_MASTER_DEVICE("master_device"),
        GLOBAL_BANNER_INFO("global_banner_info"),
        FAN_DESCRIPTION("fan_description"),
        SYSTEM_TIME("time_sync"),
        CANCEL_DATA("cancel_data"),
        SYSTEM_SETTINGS("system_settings"),
        SETTING_VALUE("setting_value"),
        SETTING_ID("setting_id"),
        REMAINING_TIME("remaining_time"),
        IS_FILTER_MANAGER("filter_manager"),
        RESET_TIMER("reset_timer"),
        UPDATE_VALUE("update_value"),
        INTERVAL_VALUE("interval_value"),
        HOURS("hours"),
        HARD_RESET("hard_reset"),
        RESTORE_SETTINGS("restore_settings"),
        IS_HUMIDITY_VALUE("is_humidity_device"),
        THRESHOLD_VALUE("threshold_value"),
        SILENT_HOURS_SLOT("silent_hours_slot"),
        SILENT_HOURS_ROW_COUNT("silent_hours_row_count"),
        SILENT_HOURS_START_TIME("silent_hours_start_time"),
        SILENT_HOURS_END_TIME("silent_hours_end_time"),
        SILENT_HOURS_DAY_BITMASK("silent_hours_day_bitmask"),
        FAN_MODE("fan_mode"),
        FAN_TIME("fan_time");
        
        private String name;
        
        Param(String name) {
            this.name = name;
        }
        
        public String getName() {
            return name;
        }
    }
    
    /**
     * Values that getParam returns; the constructor fills it with Integer 0 for each Param name,
     * and its key set decides which names setParam will stage.
     */
    private Map<String, Object> mParams = new ConcurrentHashMap<>();
    /**
     * Staged input for updateParam and readCommand, keyed by Param name; each value must be a
     * boxed Integer or Boolean to match the cast that reads it.
     */
    private Map<String, Object> mUpdatedParams = new ConcurrentHashMap<>();
    /**
     * Single subscriber slots: a new connect, update, read or firmware call overwrites the stored
     * one, so callbacks still pending from an earlier call reach the newer subscriber.
     */
    private Subscriber<? super Void> mConnectSubscriber;
    private Subscriber<? super Void> mUpdateSubscriber;
    private Subscriber<? super byte[]> mReadPackageContentSubscriber;
    private Subscriber<? super Void> mFWUpdateSubscriber;
    /**
     * Written to the PIN characteristic right after the service connects.
     */
    private int mPinCode;
    /**
     * Set by readCommand so that the first packet poll of each read waits REQUEST_TIMEOUT; cleared
     * as soon as that wait happens.
     */
    private boolean mIsFirstRequest = false;
    /**
     * Command that readParam stored for CancelDataRequestOnNext to run once the cancel succeeds; a
     * null reply or packet number 0 runs it again from the start.
     */
    private String mCurrentCommand;
    /**
     * Rebuild buffer, replaced by a zeroed 256-byte array in each readCommand; packet n lands at
     * offset (n - 1) times the packet length.
     */
    private byte[] mDeviceInfoArray;
    /**
     * Counts firmware write successes toward HEADER_FRAGMENT_PACKET_COUNT or mBodyPacketFragments;
     * reset to 0 on completion and on error.
     */
    private int mSendingIteration = 0;
    /**
     * Number of fragments sendBody expects, set from the body length before the write starts.
     */
    private int mBodyPacketFragments = 0;
    
    /**
     * Emits one null and completes the update subscriber on a write's first success; each write
     * helper that updateParam reaches subscribes with this and mUpdateOnError.
     */
    private Action1<Void> mUpdateParamsOnSuccess = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mUpdateSubscriber != null) {
                mUpdateSubscriber.onNext(null);
                mUpdateSubscriber.onCompleted();
            }
        }
    };
    
    /**
     * Counts header write successes; calls 1 to 4 only raise mSendingIteration, and call 5 resets
     * it to 0 and completes sendHeader's subscriber.
     */
    private final Action1<Void> mUpdateFWHeaderOnSuccess = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mFWUpdateSubscriber != null) {
                mSendingIteration++;
                if (mSendingIteration == HEADER_FRAGMENT_PACKET_COUNT) {
                    mSendingIteration = 0;
                    mFWUpdateSubscriber.onNext(null);
                    mFWUpdateSubscriber.onCompleted();
                }
            }
        }
    };
    
    /**
     * Counts like the header action but against mBodyPacketFragments; with a 100-byte body that is
     * 5, so the fifth success completes sendBody.
     */
    private final Action1<Void> mUpdateFWBodyOnSuccess = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mFWUpdateSubscriber != null) {
                mSendingIteration++;
                if (mSendingIteration == mBodyPacketFragments) {
                    mSendingIteration = 0;
                    mFWUpdateSubscriber.onNext(null);
                    mFWUpdateSubscriber.onCompleted();
                }
            }
        }
    };
    
    /**
     * Error path for every step of a read, the opening cancel included: forwards the failure to
     * the readParam subscriber, which ends the packet loop.
     */
    private final Action1<Throwable> mUpdateParamsOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (mReadPackageContentSubscriber != null) {
                mReadPackageContentSubscriber.onError(throwable);
            }
        }
    };
    
    /**
     * Error path for updateParam writes; it forwards the failure to the update subscriber.
     */
    private final Action1<Throwable> mUpdateOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (mUpdateSubscriber != null) {
                mUpdateSubscriber.onError(throwable);
            }
        }
    };
    
    /**
     * Resets the fragment count so the next header or body transfer starts from zero, then fails
     * the firmware subscriber.
     */
    private final Action1<Throwable> mFWUpdateOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (mFWUpdateSubscriber != null) {
                mSendingIteration = 0;
                mFWUpdateSubscriber.onError(throwable);
            }
        }
    };
    
    /**
     * Used both for the service connect and for the PIN write, so a failure at either step clears
     * mIsConnected and fails connect.
     */
    private final Action1<Throwable> mConnectOnError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mIsConnected = false;
            if (mService != null) {
                disconnect();
            }
            mConnectSubscriber.onError(throwable);
        }
    };
    
    /**
     * Passes the serial number to the base class and builds a CalimaService from the context and
     * name. Every Param name starts at Integer 0, so getParam on a known key gets 0 until mParams
     * holds something else.
     */
    public ZirconiaDevice(Context context, String serialNumber, String name, int pinCode) {
        super(serialNumber, new CalimaService(context, name));
        mPinCode = pinCode;
        
        Param[] paramsList = Param.values();
        for (Param param : paramsList) {
            mParams.put(param.getName(), 0);
        }
    }
    
    /**
     * Nothing happens until subscribe; mIsConnected is set as soon as subscription starts, before
     * the link is up. Success continues in mConnectOnNext, and any failure clears the flag in
     * mConnectOnError.
     */
    @Override
    public Observable<Void> connect() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mConnectSubscriber = subscriber;
                mIsConnected = true;
                mService.connect()
                        .subscribe(mConnectOnNext, mConnectOnError);
            }
        });
    }
    
    /**
     * Second connect step: writes mPinCode to the PIN service and characteristic that
     * ZirconiaDeviceMatcher names; connect completes only after this write succeeds.
     */
    private Action1<Void> mConnectOnNext = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            CalimaRequestIntegerWrite request = new CalimaRequestIntegerWrite(
                    ZirconiaDeviceMatcher.Param.PIN_CODE.getServiceUuid(),
                    ZirconiaDeviceMatcher.Param.PIN_CODE.getCharacteristicUuid(),
                    mPinCode,
                    20);
            mService.request(request)
                    .subscribe(mClockWriteOnNext, mConnectOnError);
        }
    };
    
    /**
     * Final connect step: the write response is not inspected; its arrival alone completes
     * connect.
     */
    private Action1<CalimaResponseWrite> mClockWriteOnNext = new Action1<CalimaResponseWrite>() {
        @Override
        public void call(CalimaResponseWrite response) {
            mConnectSubscriber.onNext(null);
            mConnectSubscriber.onCompleted();
        }
    };
    
    @Override
    public Observable<Void> connectionState() {
        return mService.connectionState();
    }
    
    /**
     * Clears mIsConnected at once, before the service disconnect has run.
     */
    @Override
    public Observable<Void> disconnect() {
        mIsConnected = false;
        return mService.disconnect();
    }
    
    /**
     * Unknown names give the empty string rather than null; known names hold the seeded 0 unless
     * mParams gets another value.
     */
    @Override
    public Object getParam(String name) {
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            return mParams.get(name);
        } else {
            return "";
        }
    }
    
    /**
     * Unknown names give null; known values go through Class.cast, which throws ClassCastException
     * when clazz does not match, for example asking for Boolean on the seeded Integer 0.
     */
    @Override
    public <T> T getParam(String name, Class<T> clazz) {
        if (mParams.containsKey(name) && mParams.get(name) != null) {
            return clazz.cast(mParams.get(name));
        } else {
            return null;
        }
    }
    
    /**
     * Values are staged in mUpdatedParams, not in mParams, so getParam does not return them; a
     * name outside Param is dropped without notice.
     */
    @Override
    public void setParam(String name, Object v) {
        if (mParams.containsKey(name)) {
            mUpdatedParams.put(name, v);
        }
    }
    
    /**
     * Sends the one write request that param names, lazily on subscribe, taking its inputs from
     * values staged with setParam. A missing input throws NullPointerException when it is unboxed,
     * and a wrongly typed one throws ClassCastException, both during subscription. The result
     * reaches this subscriber through mUpdateParamsOnSuccess or mUpdateOnError.
     */
    @Override
    public Observable<Void> updateParam(final String param) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Stored before any request goes out, so that the success and error actions, which
                // run later, can reach this subscriber.
                mUpdateSubscriber = subscriber;
                int zoneId = 0;
                int profileId = 0;
                int mode = 0;
                int fanSpeed = 0;
                int time = 0;
                int deviceAddress = 0;
                int status = 0;
                int hours = 0;
                String name = "";
                String fanDescription = "";
                int timeSync = 0;
                int systemSetting = 0;
                int systemSettingValue = 0;
                int filterManagerInterval = 0;
                boolean isFilterManager = false;
                int newZone = 0;
                boolean isHumidity = false;
                
                // Cases with no staged inputs, such as GLOBAL_CANCEL or HARD_RESET, send at once;
                // a param with no case sends nothing, and the subscriber receives no signal.
                switch (param) {
                    case COMMAND_CANCEL_ACTIVE:
                        // ZONE_ID must be staged as an Integer; cancel, boost and pause need
                        // nothing else.
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        sendCancelCommand(zoneId);
                        break;
                    case COMMAND_BOOST_ACTIVE:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        updateBoostStatus(zoneId);
                        break;
                    case COMMAND_PAUSE_ACTIVE:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        updatePauseStatus(zoneId);
                        break;
                    // Sets which profile id the zone uses, whereas WRITE_VENTILATION_PROFILE below
                    // writes the contents of one profile slot.
                    case COMMAND_UPDATE_VENTILATION_PROFILE:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        profileId = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE.getName());
                        updateVentilationProfile(zoneId, profileId);
                        break;
                    case COMMAND_UPDATE_VENTILATION_MODE:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        mode = (int) mUpdatedParams.get(Param.VENTILATION_MODE.getName());
                        fanSpeed = (int) mUpdatedParams.get(Param.VENTILATION_FAN_SPEED.getName());
                        time = (int) mUpdatedParams.get(Param.VENTILATION_TIME.getName());
                        // Arguments go in the order mode, speed, time, zone, which is the helper's
                        // order and not the order the values were read.
                        updateVentilationMode(mode, fanSpeed, time, zoneId);
                        break;
                    case COMMAND_CHANGE_ZONE_NAME:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        // Any staged object is accepted here and turned into text by toString.
                        name = mUpdatedParams.get(Param.ZONE_NAME.getName()).toString();
                        changeZoneName(zoneId, name);
                        break;
                    case COMMAND_GLOBAL_BOOST:
                        hours = (int) mUpdatedParams.get(Param.HOURS.getName());
                        setGlobalBoost(hours);
                        break;
                    case COMMAND_GLOBAL_PAUSE:
                        hours = (int) mUpdatedParams.get(Param.HOURS.getName());
                        setGlobalPause(hours);
                        break;
                    case COMMAND_GLOBAL_CANCEL:
                        setGlobalCancel();
                        break;
                    case COMMAND_GLOBAL_SHUTDOWN:
                        setGlobalShutdown();
                        break;
                    case COMMAND_UPDATE_DEVICE_ZONE:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        newZone = (int) mUpdatedParams.get(Param.DEVICE_NEW_ZONE.getName());
                        updateDeviceZone(deviceAddress, newZone);
                        break;
                    case COMMAND_UPDATE_DEVICE_POLARITY:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        int polarity = (int) mUpdatedParams.get(Param.DEVICE_POLARITY.getName());
                        updateDevicePolarity(deviceAddress, polarity);
                        break;
                    case COMMAND_UPDATE_REPEATER_STATE:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        int repeaterState = (int) mUpdatedParams.get(Param.REPEATER_STATE.getName());
                        updateRepeaterState(deviceAddress, repeaterState);
                        break;
                    case COMMAND_DELETE_DEVICE:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        deleteDevice(deviceAddress);
                        break;
                    // SEARCH_STATUS and IS_MASTER_DEVICE are staged as ints; searchDevice turns
                    // them into booleans.
                    case COMMAND_SEARCH_DEVICE:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        status = (int) mUpdatedParams.get(Param.SEARCH_STATUS.getName());
                        int masterDevice = (int) mUpdatedParams.get(Param.IS_MASTER_DEVICE.getName());
                        searchDevice(deviceAddress, status, masterDevice);
                        break;
                    case COMMAND_CHANGE_DEVICE_NAME:
                        deviceAddress = (int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName());
                        name = mUpdatedParams.get(Param.DEVICE_NAME.getName()).toString();
                        changeDeviceName(deviceAddress, name);
                        break;
                    case COMMAND_UPDATE_FAN_DESCRIPTION:
                        fanDescription = mUpdatedParams.get(Param.FAN_DESCRIPTION.getName()).toString();
                        updateFanDescription(fanDescription);
                        break;
                    case COMMAND_UPDATE_SYSTEM_TIME:
                        timeSync = (int) mUpdatedParams.get(Param.SYSTEM_TIME.getName());
                        updateTimeSync(timeSync);
                        break;
                    case COMMAND_UPDATE_SYSTEM_SETTINGS:
                        systemSettingValue = (int) mUpdatedParams.get(Param.SETTING_VALUE.getName());
                        systemSetting = (int) mUpdatedParams.get(Param.SETTING_ID.getName());
                        updateSystemSettings(systemSettingValue, systemSetting);
                        break;
                    // Packs seven staged ints into one VentilationProfile, with
                    // VENTILATION_PROFILE_SLOT becoming its row id.
                    case COMMAND_WRITE_VENTILATION_PROFILE:
                        profileId = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE.getName());
                        int slotId = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_SLOT.getName());
                        int eventType = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_EVENT_TYPE.getName());
                        int startTime = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_START_TIME.getName());
                        int dayBitmask = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_DAY_BITMASK.getName());
                        int eventValue = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_EVENT_VALUE.getName());
                        int eventMode = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_EVENT_MODE.getName());
                        VentilationProfile profile = new VentilationProfile();
                        profile.setProfileID(profileId);
                        profile.setRowID(slotId);
                        profile.setEventType(eventType);
                        profile.setStartTime(startTime);
                        profile.setDayBitMask(dayBitmask);
                        profile.setEventValue(eventValue);
                        profile.setEventMode(eventMode);
                        writeVentilationProfile(profile);
                        break;
                    case COMMAND_RESET_TIMER:
                        // IS_FILTER_MANAGER must be staged as a Boolean; the Integer 0 that the
                        // constructor seeds lives in mParams and is not read here.
                        isFilterManager = (boolean) mUpdatedParams.get(Param.IS_FILTER_MANAGER.getName());
                        resetTimer(isFilterManager);
                        break;
                    case COMMAND_UPDATE_VALUE:
                        isFilterManager = (boolean) mUpdatedParams.get(Param.IS_FILTER_MANAGER.getName());
                        filterManagerInterval = (int) mUpdatedParams.get(Param.INTERVAL_VALUE.getName());
                        setFilterMaintenanceInterval(isFilterManager, filterManagerInterval);
                        break;
                    case COMMAND_HARD_RESET:
                        sendHardResetRequest();
                        break;
                    case COMMAND_RESTORE_SETTINGS:
                        sendRestoreSettingsRequest();
                        break;
                    case COMMAND_WRITE_THRESHOLD:
                        zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                        int thresholdValue = (int) mUpdatedParams.get(Param.THRESHOLD_VALUE.getName());
                        isHumidity = (boolean) mUpdatedParams.get(Param.IS_HUMIDITY_VALUE.getName());
                        // Arguments go in the order zone, humidity flag, value, which differs from
                        // the order the values were read.
                        updateThresholdValue(zoneId, isHumidity, thresholdValue);
                        break;
                    case COMMAND_WRITE_SILENT_HOURS:
                        int hourSlot = (int) mUpdatedParams.get(Param.SILENT_HOURS_SLOT.getName());
                        int rowCount = (int) mUpdatedParams.get(Param.SILENT_HOURS_ROW_COUNT.getName());
                        int startTimeValue = (int) mUpdatedParams.get(Param.SILENT_HOURS_START_TIME.getName());
                        int endTime = (int) mUpdatedParams.get(Param.SILENT_HOURS_END_TIME.getName());
                        int daysBitmask = (int) mUpdatedParams.get(Param.SILENT_HOURS_DAY_BITMASK.getName());
                        MevSilentHours silentHours = new MevSilentHours();
                        // SILENT_HOURS_SLOT becomes the row id of the MevSilentHours record.
                        silentHours.setRowID(hourSlot);
                        silentHours.setRowCount(rowCount);
                        silentHours.setStartTime(startTimeValue);
                        silentHours.setEndTime(endTime);
                        silentHours.setDayBitMask(daysBitmask);
                        writeSilentHours(silentHours);
                        break;
                    case COMMAND_CHANGE_FAN_MODE:
                        int fanMode = (int) mUpdatedParams.get(Param.FAN_MODE.getName());
                        int fanTime = (int) mUpdatedParams.get(Param.FAN_TIME.getName());
                        updateFanMode(fanMode, fanTime);
                        break;
                }
            }
        });
    }
    
    /**
     * Starts a multi-packet read for param once subscribed: stores the subscriber and command,
     * then cancels any pending transfer, after which CancelDataRequestOnNext waits and calls
     * readCommand. Only one read may run at a time, because the subscriber, the command and the
     * buffer are shared fields. The emitted array is always MAX_DEVICE_INFO_BUFFER_SIZE bytes
     * long.
     */
    public Observable<byte[]> readParam(final String param) {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                mReadPackageContentSubscriber = subscriber;
                mCurrentCommand = param;
                cancelDataRequest();
            }
        });
    }
    
    
    /**
     * Runs after the cancel succeeds: gives each read a fresh zeroed buffer and sets the
     * first-poll delay before choosing the request. Inputs come from mUpdatedParams with the same
     * unboxing rules as updateParam.
     */
    private void readCommand(String param) {
        mDeviceInfoArray = new byte[MAX_DEVICE_INFO_BUFFER_SIZE];
        int rowID = 0;
        mIsFirstRequest = true;
        switch (param) {
            case COMMAND_READ_DEVICE_VIEW_HEADER:
                readDeviceViewHeader();
                break;
            case COMMAND_READ_DEVICE_INFORMATION:
                rowID = (int) mUpdatedParams.get(Param.ROW_ID.getName());
                readDeviceInformation(rowID);
                break;
            case COMMAND_READ_ZONE_VIEW_HEADER:
                readZoneViewHeader();
                break;
            case COMMAND_READ_ZONE_INFORMATION:
                rowID = (int) mUpdatedParams.get(Param.ROW_ID.getName());
                readZoneInformation(rowID);
                break;
            case COMMAND_READ_VENTILATION_PROFILE:
                int profile = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE.getName());
                int profileSlot = (int) mUpdatedParams.get(Param.VENTILATION_PROFILE_SLOT.getName());
                readVentilationProfile(profile, profileSlot);
                break;
            case COMMAND_READ_SYSTEM_SETTINGS:
                readSystemSettings();
                break;
            case COMMAND_GLOBAL_BANNER_INFO:
                readGlobalBannerInfo();
                break;
            case COMMAND_READ_SYSTEM_TIME:
                readSystemTime();
                break;
            case COMMAND_READ_THRESHOLD:
                boolean isHumidity = (boolean) mUpdatedParams.get(Param.IS_HUMIDITY_VALUE.getName());
                int zoneId = (int) mUpdatedParams.get(Param.ZONE_ID.getName());
                readThresholdValue(zoneId, isHumidity);
                break;
            case COMMAND_REMAINING_TIME:
                boolean isFilterManager = (boolean) mUpdatedParams.get(Param.IS_FILTER_MANAGER.getName());
                readRemainingTime(isFilterManager);
                break;
            case COMMAND_READ_SILENT_HOURS:
                int hourSlot = (int) mUpdatedParams.get(Param.SILENT_HOURS_SLOT.getName());
                readSilentHours(hourSlot);
                break;
            case COMMAND_READ_FW_STATUS:
                readStatusForFirmware();
                break;
            case COMMAND_READ_FW_UPLOADING_STATUS:
                readFirmwareUploadingStatus();
                break;
            case COMMAND_READ_MASTER_IMAGE_INFO:
                readMasterImageInfo();
                break;
            case COMMAND_READ_RSSI:
                // DEVICE_ADDRESS must be staged as an Integer before reading the RSSI.
                readRSSI((int) mUpdatedParams.get(Param.DEVICE_ADDRESS.getName()));
                break;
        }
    }
    
    /**
     * Completes at once and sends nothing; writes go through updateParam one command at a time.
     */
    @Override
    public Observable<Void> updateParams() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }
    
    /**
     * Returns null instead of an Observable, so calling subscribe on the result throws
     * NullPointerException; writeConfig and programParams do the same.
     */
    @Override
    public Observable<String> readConfig(String param) {
        return null;
    }
    
    @Override
    public Observable<Void> writeConfig(String param, String value) {
        return null;
    }
    
    @Override
    public Observable<Void> programParams() {
        return null;
    }
    
    /**
     * Does nothing; staged values in mUpdatedParams stay until they are overwritten.
     */
    @Override
    public void discardParams() {
    
    }
    
    /**
     * Blocks the calling thread, which is the thread that delivered the preceding response, for
     * REQUEST_TIMEOUT ms; an interruption only ends the wait early.
     */
    private void requestDelay() {
        try {
            Thread.sleep(REQUEST_TIMEOUT);
        } catch (Exception e) {
        
        }
    }
    
    /**
     * Opening step of every read: its success leads into readCommand. It is also sent again when a
     * packet reply is null or numbered 0, which restarts the whole read.
     */
    private void cancelDataRequest() {
        ZirconiaCancelDataRequestWrite request = new ZirconiaCancelDataRequestWrite();
        mService.request(request)
                .subscribe(new CancelDataRequestOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Each read helper sends one request, and on success hands over to WriteDeviceInfoRowOnNext to
     * fetch the reply packets; a failure ends the read through mUpdateParamsOnError.
     */
    private void readDeviceViewHeader() {
        ZirconiaDeviceViewHeaderRequestWrite request = new ZirconiaDeviceViewHeaderRequestWrite(0);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readDeviceInformation(int rowID) {
        ZirconiaDeviceRowWrite request = new ZirconiaDeviceRowWrite(0, rowID);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readZoneViewHeader() {
        ZirconiaZoneViewHeaderRequestWrite request = new ZirconiaZoneViewHeaderRequestWrite(0);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    
    private void readZoneInformation(int rowID) {
        ZirconiaZoneRowWrite request = new ZirconiaZoneRowWrite(0, rowID);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Reads zone row 0 through the zone row request and sets the first-poll delay again.
     */
    private void readGlobalBannerInfo() {
        mIsFirstRequest = true;
        ZirconiaZoneRowWrite request = new ZirconiaZoneRowWrite(0, 0);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readSystemTime() {
        ZirconiaRequestTimeSyncWrite request = new ZirconiaRequestTimeSyncWrite();
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Sends the MEV system settings request; the reply is read with the same packet loop as the
     * Zirconia reads.
     */
    private void readSystemSettings() {
        MevSystemSettingsRequestWrite request = new MevSystemSettingsRequestWrite();
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readVentilationProfile(int profile, int row) {
        ZirconiaVentilationProfileSlotWrite request = new ZirconiaVentilationProfileSlotWrite(profile, row);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readSilentHours(int row) {
        MevSilentHoursSlotWrite request = new MevSilentHoursSlotWrite(row);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readThresholdValue(int zoneID, boolean isHumidity) {
        ZirconiaRequestZoneThresholdWrite request = new ZirconiaRequestZoneThresholdWrite(zoneID, isHumidity);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readRemainingTime(boolean isFilterManager) {
        ZirconiaRequestRemainingTimeWrite request = new ZirconiaRequestRemainingTimeWrite(isFilterManager);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Write helpers send one request and report through mUpdateParamsOnSuccess or mUpdateOnError,
     * so the result reaches the updateParam subscriber; this one gives the zone id to the global
     * cancel request.
     */
    private void sendCancelCommand(int zoneId) {
        ZirconiaRequestGlobalCancelWrite request = new ZirconiaRequestGlobalCancelWrite(zoneId);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateBoostStatus(int zoneId) {
        ZirconiaRequestBoostWrite request = new ZirconiaRequestBoostWrite(zoneId);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updatePauseStatus(int zoneId) {
        ZirconiaRequestPauseWrite request = new ZirconiaRequestPauseWrite(zoneId);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateVentilationProfile(int zoneId, int profile) {
        ZirconiaVentilationProfileWrite request = new ZirconiaVentilationProfileWrite(zoneId, profile);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateDeviceZone(int deviceAddress, int newZone) {
        ZirconiaDeviceZoneWrite request = new ZirconiaDeviceZoneWrite(deviceAddress, newZone);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateDevicePolarity(int deviceAddress, int polarity) {
        ZirconiaDevicePolarityWrite request = new ZirconiaDevicePolarityWrite(deviceAddress, polarity);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateRepeaterState(int deviceAddress, int state) {
        ZirconiaDeviceRepeaterWrite request = new ZirconiaDeviceRepeaterWrite(deviceAddress, state);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * A read placed among the writes: it uses WriteDeviceInfoRowOnNext and mUpdateParamsOnError,
     * so it must be started through readParam, not updateParam.
     */
    private void readRSSI(int deviceAddress) {
        ZirconiaDeviceRSSIRequestWrite request = new ZirconiaDeviceRSSIRequestWrite(deviceAddress);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    private void updateVentilationMode(int mode, int fanSpeed, int time, int zoneId) {
        ZirconiaRequestVentilationModeWrite request = new ZirconiaRequestVentilationModeWrite(mode, fanSpeed, time, zoneId);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void changeZoneName(int zoneId, String name) {
        ZirconiaRequestZoneNameWrite request = new ZirconiaRequestZoneNameWrite(zoneId, name);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void setGlobalBoost(int time) {
        ZirconiaRequestGlobalBoostWrite request = new ZirconiaRequestGlobalBoostWrite(time);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void setGlobalPause(int time) {
        ZirconiaRequestGlobalPauseWrite request = new ZirconiaRequestGlobalPauseWrite(time);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void setGlobalCancel() {
        ZirconiaRequestGlobalCancelWrite request = new ZirconiaRequestGlobalCancelWrite();
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void setGlobalShutdown() {
        ZirconiaRequestGlobalShutdownWrite request = new ZirconiaRequestGlobalShutdownWrite();
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * Puts the address into bits 16 to 23 and fills the low 16 bits with ones; the cast to byte
     * keeps only the low 8 bits, so address 5 gives 0x05FFFF (393215), and address 261 gives the
     * same value.
     */
    private void deleteDevice(int deviceAddress) {
        byte[] array = new byte[1];
        array[0] = (byte) deviceAddress;
        int value = ((array[0] & 0xff) << 16) + 0xffff;
        ZirconiaDeleteDeviceWrite request = new ZirconiaDeleteDeviceWrite(value);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * A status of exactly 1 passes true as the second argument; the third argument is true only
     * when isMaster is 0, so isMaster 1 passes false.
     */
    private void searchDevice(int deviceAddress, int status, int isMaster) {
        ZirconiaRequestSearchDeviceWrite request = new ZirconiaRequestSearchDeviceWrite(deviceAddress, status == 1, isMaster == 0);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * The request takes the name before the address.
     */
    private void changeDeviceName(int deviceAddress, String name) {
        ZirconiaRequestDeviceNameWrite request = new ZirconiaRequestDeviceNameWrite(name, deviceAddress);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * Writes the description as a string to the fixed service and characteristic UUIDs given here,
     * not through a request type made for this command.
     */
    private void updateFanDescription(String description) {
        ZirconiaRequestStringWrite request = new ZirconiaRequestStringWrite(
                "e6834e4b-7b3a-48e6-91e4-f1d005f564d3",
                "b85fa07a-9382-4838-871c-81d045dcc2ff",
                description);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * The request takes the value before the setting id.
     */
    private void updateSystemSettings(int value, int setting) {
        ZirconiaRequestSystemSettingsWrite request = new ZirconiaRequestSystemSettingsWrite(value, setting);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void updateTimeSync(int value) {
        ZirconiaRequestTimeUpdateWrite request = new ZirconiaRequestTimeUpdateWrite(value);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void writeVentilationProfile(VentilationProfile profile) {
        ZirconiaVentilationProfileDataWrite request = new ZirconiaVentilationProfileDataWrite(profile);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void writeSilentHours(MevSilentHours silentHours) {
        MevSilentHoursDataWrite request = new MevSilentHoursDataWrite(silentHours);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void resetTimer(boolean isFilterManager) {
        ZirconiaRequestResetTimerWrite request = new ZirconiaRequestResetTimerWrite(isFilterManager);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void setFilterMaintenanceInterval(boolean isFilterManager, int interval) {
        ZirconiaRequestFilterMaintenanceIntervalWrite request = new ZirconiaRequestFilterMaintenanceIntervalWrite(isFilterManager, interval);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void sendHardResetRequest() {
        ZirconiaRequestHardResetWrite request = new ZirconiaRequestHardResetWrite();
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    private void sendRestoreSettingsRequest() {
        ZirconiaRequestRestoreSettingsWrite request = new ZirconiaRequestRestoreSettingsWrite();
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * isRH carries the staged IS_HUMIDITY_VALUE flag.
     */
    private void updateThresholdValue(int zoneID, boolean isRH, int value) {
        ZirconiaRequestThresholdValueWrite request = new ZirconiaRequestThresholdValueWrite(zoneID, isRH, value);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * Sends the MEV fan mode request with the staged FAN_MODE and FAN_TIME.
     */
    private void updateFanMode(int value, int time) {
        MevRequestFanModeValueWrite request = new MevRequestFanModeValueWrite(value, time);
        mService.request(request)
                .subscribe(mUpdateParamsOnSuccess, mUpdateOnError);
    }
    
    /**
     * First firmware step: binds the firmware subscriber, writes the header, and completes only
     * after HEADER_FRAGMENT_PACKET_COUNT success callbacks. The lambda parameter shadows the
     * field, so the assignment needs the explicit this.
     */
    public Observable<Void> sendHeader(byte[] header) {
        return Observable.create(mFWUpdateSubscriber -> {
            this.mFWUpdateSubscriber = mFWUpdateSubscriber;
            ZirconiaFWHeaderRequestWrite request = new ZirconiaFWHeaderRequestWrite(header);
            mService.request(request)
                    .subscribe(mUpdateFWHeaderOnSuccess, mFWUpdateOnError);
        });
    }
    
    /**
     * Asks for the firmware update status with the flag false, then reads the reply packets like
     * any other read.
     */
    private void readStatusForFirmware() {
        ZirconiaFWUpdateStatusRequestWrite request = new ZirconiaFWUpdateStatusRequestWrite(false);
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Polls the packet characteristic directly with no opening request, so the first-poll delay in
     * WriteDeviceInfoRowOnNext is not applied.
     */
    private void readFirmwareUploadingStatus() {
        ZirconiaDeviceViewPacketForRowRead request = new ZirconiaDeviceViewPacketForRowRead();
        mService.request(request)
                .subscribe(new ReadDeviceInfoPacketForRowOnNext(), mUpdateParamsOnError);
    }
    
    private void readMasterImageInfo() {
        ZirconiaMasterImageInfoRequestWrite request = new ZirconiaMasterImageInfoRequestWrite();
        mService.request(request)
                .subscribe(new WriteDeviceInfoRowOnNext(), mUpdateParamsOnError);
    }
    
    /**
     * Writes the whole body through the connection's firmware body call and completes once
     * mBodyPacketFragments successes arrive. The count is body.length / 20 with integer division,
     * so a 200-byte body gives 10, and so does a 205-byte body.
     */
    public Observable<Void> sendBody(byte[] body) {
        return Observable.create(mFWUpdateSubscriber -> {
            this.mFWUpdateSubscriber = mFWUpdateSubscriber;
            mBodyPacketFragments = body.length / 20;
            mService.getConnection().writeFWBodyRequest(true, body)
                    .subscribe(mUpdateFWBodyOnSuccess, mFWUpdateOnError);
        });
    }
    
    /**
     * Last firmware step: sends the apply request and completes on its first success, with no
     * counting.
     */
    public Observable<Void> applyUpdate() {
        return Observable.create(mFWUpdateSubscriber -> {
            this.mFWUpdateSubscriber = mFWUpdateSubscriber;
            ZirconiaFWApplyRequestWrite request = new ZirconiaFWApplyRequestWrite();
            mService.request(request)
                    .subscribe(new ApplySendOnNext(), mFWUpdateOnError);
        });
    }
    
    /**
     * Runs after a read's opening request succeeds: the first call after readCommand sleeps
     * REQUEST_TIMEOUT once, and every call then asks for the next reply packet.
     */
    class WriteDeviceInfoRowOnNext implements Action1<Void> {
        
        @Override
        public void call(Void aVoid) {
            if (mIsFirstRequest) {
                mIsFirstRequest = false;
                requestDelay();
            }
            ZirconiaDeviceViewPacketForRowRead request = new ZirconiaDeviceViewPacketForRowRead();
            mService.request(request)
                    .subscribe(new ReadDeviceInfoPacketForRowOnNext(), mUpdateParamsOnError);
        }
    }
    
    /**
     * Handles one reply packet, taking getAck as the 1-based packet number and getAckB as the
     * total. A null reply or packet number 0 restarts the read through cancelDataRequest. Packet 3
     * with an 18-byte payload is copied to offsets 36 to 53; a negative number, or one that would
     * run past the 256-byte buffer, fails the read with IndexOutOfBoundsException.
     */
    class ReadDeviceInfoPacketForRowOnNext implements Action1<ZirconiaResponse> {
        
        @Override
        public void call(ZirconiaResponse response) {
            if (response == null) {
                cancelDataRequest();
                return;
            }
            int currentPacket = response.getAck();
            int totalPackets = response.getAckB();
            
            if (currentPacket == 0) {
                cancelDataRequest();
                return;
            }
            
            byte[] packet = response.getBuffer();
            int packetLength = packet.length;
            // Computed as a long so that a large packet number cannot overflow before the bounds
            // check.
            long offset = ((long) currentPacket - 1) * packetLength;
            if (currentPacket < 0 || offset + packetLength > mDeviceInfoArray.length) {
                mUpdateParamsOnError.call(new IndexOutOfBoundsException(
                        "Packet " + currentPacket + " does not fit the device info buffer"));
                return;
            }
            System.arraycopy(packet, 0, mDeviceInfoArray, (int) offset, packetLength);
            
            // Every stored packet is acknowledged by number; when the number equals the total, the
            // acknowledgement leads to completion, otherwise to the next poll, so a 4-packet reply
            // is polled, stored and acknowledged four times.
            ZirconiaAcknowledgementRequestWrite request = new ZirconiaAcknowledgementRequestWrite(currentPacket);
            mService.request(request)
                    .subscribe(currentPacket == totalPackets ? new WriteDeviceAcknowledgmentOnCompleted() : new WriteDeviceAcknowledgmentOnNext(),
                            mUpdateParamsOnError);
        }
    }
    
    /**
     * Carries on the loop after an acknowledgement that was not the last one.
     */
    class WriteDeviceAcknowledgmentOnNext implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            ZirconiaDeviceViewPacketForRowRead request = new ZirconiaDeviceViewPacketForRowRead();
            mService.request(request)
                    .subscribe(new ReadDeviceInfoPacketForRowOnNext(), mUpdateParamsOnError);
        }
    }
    
    /**
     * After the last acknowledgement, converts the buffer with DataConversion.getDeviceInfo and
     * copies the result into a fresh 256-byte array, zero-padded past its end; ByteBuffer.put
     * throws BufferOverflowException if the converted array is longer.
     */
    class WriteDeviceAcknowledgmentOnCompleted implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            byte[] responseArray = DataConversion.getDeviceInfo(mDeviceInfoArray);
            ByteBuffer buffer = ByteBuffer.allocate(MAX_DEVICE_INFO_BUFFER_SIZE);
            buffer.put(responseArray);
            // The read subscriber gets exactly one array, then completion.
            mReadPackageContentSubscriber.onNext(buffer.array());
            mReadPackageContentSubscriber.onCompleted();
        }
    }
    
    /**
     * Cancel succeeded: waits REQUEST_TIMEOUT, then starts the command that readParam stored.
     */
    class CancelDataRequestOnNext implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            requestDelay();
            readCommand(mCurrentCommand);
        }
    }
    
    /**
     * Completes applyUpdate on the apply request's first success, if a firmware subscriber is
     * bound.
     */
    class ApplySendOnNext implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            if (mFWUpdateSubscriber != null) {
                mFWUpdateSubscriber.onNext(null);
                mFWUpdateSubscriber.onCompleted();
            }
        }
    }
}
