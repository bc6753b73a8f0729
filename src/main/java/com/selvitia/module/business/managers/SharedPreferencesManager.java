/*
 * Keeps the module's settings and last known device state as key/value pairs in one private
 * SharedPreferences file, reached through a single lazily created instance. Each setter writes one
 * key through an editor and apply(), so the in-memory value changes at once and the disk write
 * happens in the background. Each getter reads its key and falls back to a fixed default when that
 * key was never written. The pincode and device type getters instead fall back to fields holding
 * the last value set in this process. The first getInstance() call needs VolutionBusinessModule to
 * already hold a context.
 */
package com.selvitia.module.business.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.enums.UserType;

/**
 * Provides methods to access and set data to
 * the application's {@link SharedPreferences} objects.
 * <p>You <strong>should not</strong> use this class directly.</p>
 */
public final class SharedPreferencesManager {

    /**
     * Name of the preferences file; every key below lives in this one file, so changing the name
     * makes every stored value read back as its default.
     */
    private static final String FILENAME = "volution_shared_preferences";

    /**
     * These strings are the persisted key names; renaming one leaves the old value orphaned, and
     * the getter returns its default until the value is written again.
     */
    private static final String PREF_USER_TYPE = "user_type";
    private static final String PREF_FIRST_SETUP = "first_setup";
    private static final String PREF_START_SCREEN_CLOSED = "start_screen_closed";
    private static final String PREF_IS_APP_NEW_LAUNCH = "is_app_new_launch";
    private static final String PREF_DEVICE_TYPE_CALIMA = "is_device_type_calima";
    private static final String PREF_DEVICE_TYPE_SKY = "is_device_type_sky";
    private static final String PREF_DEVICE_TYPE_MEV = "is_device_type_mev";
    private static final String PREF_DEVICE_TYPE_ZIRCONIA = "is_device_type_zirconia";
    private static final String PREF_DEVICE_TYPE_ZIRCONIA_FCU = "is_device_type_zirconia_fcu";
    private static final String PREF_DEVICE_TYPE = "device_type";
    private static final String PREF_MOM_PINCODE = "pincode_mom";
    private static final String PREF_MOM_DISCC = "device_disconnect";
    private static final String PREF_MOM_PAIRED_CALIMA = "device_paired_calima";

    private static final String PREF_PAUSE_VALUE = "pause_value";
    private static final String PREF_EXT_TEMPERATURE_SENSOR = "ext_temperature_sensor";
    private static final String PREF_EXT_TEMPERATURE_VALUE = "ext_temperature_value";
    private static final String PREF_PLAY_MODE = "play_mode";// last known play mode value
    private static final String PREF_GLOBAL_COMMAND_ACTIVE = "global_command_active";// to know that a global command was given
    private static final String PREF_WARNING_MODE = "warning_mode";
    private static final String PREF_ERROR_ACTIVE = "error_active";
    private static final String PREF_UPDATE_STATE_PROGRESS = "update_state_progress";
    private static final String PREF_GLOBAL_BOOST_VALUE = "global_boost_value";//save global boost value
    private static final String PREF_GLOBAL_PAUSE_VALUE = "global_pause_value";//save global pause value
    private static final String PREF_DEVICE_VIEW_LOADING_COMPLETED = "device_view_loading_completed";//save if devices were loaded or not
    private static final String PREF_ZONE_INFO_UPDATED = "zone_info_updated";
    private static final String PREF_OVERRIDE_DURATION = "override_duration";
    private static final String PREF_MASTER_FW_VERSION = "master_fw_version";
    private static final String PREF_REPEATER_ENABLED = "repeater_enabled";
    private static final String PREF_REPEATER_OPTION_ENABLED = "repeater_option_enabled";
    private static final String PREF_REPEATER_SETUP_COMPLETED = "repeater_setup_completed";
    private static final String PREF_INITIAL_PAUSE_VALUE = "initial_pause_value";




    /**
     * Fallback for getExtTemperatureValue when no reading has been stored.
     */
    private static final float DEFAULT_TEMPERATURE_VALUE = 0.0f;
    /**
     * Fallback shared by getPauseValue and getInitialPauseValue, so both read 30 before their
     * first write.
     */
    private static final int DEFAULT_PAUSE_VALUE = 30;

    /**
     * Holds the one instance handed out by getInstance; it is created on first use and kept for
     * the life of the process.
     */
    private static SharedPreferencesManager sInstance;

    /**
     * Bound once in the constructor; every getter and setter goes through it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Last pincode passed to setPincode in this process, 0 until then; getPincode uses it only as
     * the default when the key is absent.
     */
    Integer pin = 0;
    /**
     * Same role as pin, for setDeviceType and getDeviceType.
     */
    Integer device_type = 0;

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static SharedPreferencesManager getInstance() {
        if (sInstance == null)
            sInstance = new SharedPreferencesManager();

        return sInstance;
    }

    private SharedPreferencesManager() {
        // Uses the module's context with MODE_PRIVATE, so the file is private to this app;
        // VolutionBusinessModule must already hold a context when this runs.
        mSharedPreferences = VolutionBusinessModule.getInstance().getContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    public UserType getUserType() {
        // The enum is stored by its ordinal, with END_USER as the default when nothing is saved.
        int index = mSharedPreferences.getInt(PREF_USER_TYPE, UserType.END_USER.ordinal());
        // The stored number is used as an array index, so reordering or removing UserType
        // constants changes which type a saved value maps to, and an index past the end throws
        // ArrayIndexOutOfBoundsException.
        return UserType.values()[index];
    }

    public void setUserType(UserType user) {
        // Writes the ordinal, matching how getUserType decodes it; a null user throws
        // NullPointerException here.
        mSharedPreferences.edit()
                .putInt(PREF_USER_TYPE, user.ordinal())
                .apply();
    }

    public void setFirstSetup(boolean value) {
        mSharedPreferences.edit()
                .putBoolean(PREF_FIRST_SETUP, value)
                .apply();
    }

    /**
     * Reads false until setFirstSetup has stored a value.
     */
    public boolean isFirstSetup() {
        return mSharedPreferences.getBoolean(PREF_FIRST_SETUP, false);
    }

    public void setStartScreenClosed(boolean isClosed) {
        mSharedPreferences.edit()
                .putBoolean(PREF_START_SCREEN_CLOSED, isClosed)
                .apply();
    }

    public boolean isStartScreenClosed() {
        return mSharedPreferences.getBoolean(PREF_START_SCREEN_CLOSED, false);
    }

    public void setApplicationNewLaunch(boolean isNewLaunch) {
        mSharedPreferences.edit()
                .putBoolean(PREF_IS_APP_NEW_LAUNCH, isNewLaunch)
                .apply();
    }

    public boolean isApplicationNewLaunch() {
        return mSharedPreferences.getBoolean(PREF_IS_APP_NEW_LAUNCH, false);
    }

    /**
     * Each device-type flag from here down is its own key; setting one to true does not clear the
     * others, so several can read true at once.
     */
    public void setDeviceTypeCalima(boolean value){
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_TYPE_CALIMA, value)
                .apply();
    }

    public boolean isDeviceTypeCalima(){
        return mSharedPreferences.getBoolean(PREF_DEVICE_TYPE_CALIMA,false);
    }

    public void setDeviceTypeSky(boolean value){
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_TYPE_SKY, value)
                .apply();
    }

    public boolean isDeviceTypeSky(){
        return mSharedPreferences.getBoolean(PREF_DEVICE_TYPE_SKY,false);
    }

    public void setDeviceTypeZirconia(boolean value){
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_TYPE_ZIRCONIA, value)
                .apply();
    }

    public boolean isDeviceTypeZirconia(){
        return mSharedPreferences.getBoolean(PREF_DEVICE_TYPE_ZIRCONIA, false);
    }

    public void setDeviceTypeZirconiaFCU(boolean value){
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_TYPE_ZIRCONIA_FCU, value)
                .apply();
    }

    public boolean isDeviceTypeZirconiaFCU(){
        return mSharedPreferences.getBoolean(PREF_DEVICE_TYPE_ZIRCONIA_FCU, false);
    }

    public void setDeviceTypeMev(boolean value){
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_TYPE_MEV, value)
                .apply();
    }

    public boolean isDeviceTypeMev(){
        return mSharedPreferences.getBoolean(PREF_DEVICE_TYPE_MEV, false);
    }
    public void setPincode(Integer pincode) {
        // The field is updated before the write so that a later getPincode falls back to this
        // value even if the key is missing; a null argument throws NullPointerException when it is
        // unboxed for putInt.
        pin = pincode;
        mSharedPreferences.edit().putInt(PREF_MOM_PINCODE,pin).apply();
    }

    public Integer getPincode() {
        // Example: after setPincode(1234), both the stored key and pin hold 1234; in a fresh
        // process with no saved key, the result is 0.
        return mSharedPreferences.getInt(PREF_MOM_PINCODE,pin);
    }

    public void setDeviceType(Integer deviceType) {
        // Follows the pincode pattern: the field is set first, then the persisted key.
        device_type = deviceType;
        mSharedPreferences.edit().putInt(PREF_DEVICE_TYPE,device_type).apply();
    }

    public Integer getDeviceType() {
        // Returns the saved int boxed as an Integer; without a saved key it returns device_type,
        // which is 0 in a new process.
        return mSharedPreferences.getInt(PREF_DEVICE_TYPE,device_type);
    }

    public void setDeviceDisconnect(boolean isDisconnect) {
        mSharedPreferences.edit().putBoolean(PREF_MOM_DISCC,isDisconnect).apply();
    }

    public boolean isDeviceDiconnect() {
        // Reads the disconnect key and returns false when nothing has been saved.
        return mSharedPreferences.getBoolean(PREF_MOM_DISCC,false);
    }

    public void setDevicePairedCalima(boolean isPaired) {
        mSharedPreferences.edit().putBoolean(PREF_MOM_PAIRED_CALIMA,isPaired).apply();
    }

    public boolean isDevicePairedCalima() {
        return mSharedPreferences.getBoolean(PREF_MOM_PAIRED_CALIMA,false);
    }

    public void setPauseValue(int pause) {
        mSharedPreferences.edit()
                .putInt(PREF_PAUSE_VALUE, pause)
                .apply();
    }

    public int getPauseValue() {
        // Returns 30 until setPauseValue stores a value, including after the preferences file has
        // been cleared.
        return mSharedPreferences.getInt(PREF_PAUSE_VALUE, DEFAULT_PAUSE_VALUE);
    }

    public void setInitialPauseValue(int pause) {
        mSharedPreferences.edit()
                .putInt(PREF_INITIAL_PAUSE_VALUE, pause)
                .apply();
    }

    public int getInitialPauseValue() {
        // Kept under its own key, so it changes only through setInitialPauseValue and never
        // through setPauseValue.
        return mSharedPreferences.getInt(PREF_INITIAL_PAUSE_VALUE, DEFAULT_PAUSE_VALUE);
    }

    public void setExtTempSensorPresent(boolean present) {
        mSharedPreferences.edit()
                .putBoolean(PREF_EXT_TEMPERATURE_SENSOR, present)
                .apply();
    }

    public boolean isExtTempSensorPresent() {
        return mSharedPreferences.getBoolean(PREF_EXT_TEMPERATURE_SENSOR, false);
    }

    public void setExtTemperatureValue(float temperature) {
        // Stored as a float; because getExtTemperatureValue defaults to 0.0, a stored 0.0 and a
        // missing value read back the same.
        mSharedPreferences.edit()
                .putFloat(PREF_EXT_TEMPERATURE_VALUE, temperature)
                .apply();
    }

    public float getExtTemperatureValue() {
        return mSharedPreferences.getFloat(PREF_EXT_TEMPERATURE_VALUE, DEFAULT_TEMPERATURE_VALUE);
    }

    public void setPlayMode(int mode) {
        mSharedPreferences.edit()
                .putInt(PREF_PLAY_MODE, mode)
                .apply();
    }

    public int getPlayMode() {
        // Defaults to 0 when no play mode was saved.
        return mSharedPreferences.getInt(PREF_PLAY_MODE, 0);
    }

    public void setGlobalCommandActive(boolean isActive) {
        mSharedPreferences.edit()
                .putBoolean(PREF_GLOBAL_COMMAND_ACTIVE, isActive)
                .apply();
    }

    public boolean isGlobalCommandActive() {
        return mSharedPreferences.getBoolean(PREF_GLOBAL_COMMAND_ACTIVE, false);
    }

    /**
     * @param isActive warning mode value
     * */
    public void setWarningMode(int isActive) {
        // The int is stored as given, and getWarningMode returns it unchanged, or 0 when unset.
        mSharedPreferences.edit()
                .putInt(PREF_WARNING_MODE, isActive)
                .apply();
    }

    /**
     * @return warning mode value
     * */
    public int getWarningMode() {
        return mSharedPreferences.getInt(PREF_WARNING_MODE, 0);
    }

    /**
     * @param isActive error active or not
     * */
    public void setErrorActive(boolean isActive) {
        mSharedPreferences.edit()
                .putBoolean(PREF_ERROR_ACTIVE, isActive)
                .apply();
    }

    /**
     * @return error active or not
     * */
    public boolean isErrorActive() {
        return mSharedPreferences.getBoolean(PREF_ERROR_ACTIVE, false);
    }

    public void setUpdateStateProgress(boolean isUpdateInProgress) {
        mSharedPreferences.edit()
                .putBoolean(PREF_UPDATE_STATE_PROGRESS, isUpdateInProgress)
                .apply();
    }

    /**
     * Reads false when no update state has been stored.
     */
    public boolean isUpdateInProgress() {
        return mSharedPreferences.getBoolean(PREF_UPDATE_STATE_PROGRESS, false);
    }

    /**
     * @param globalBoostValue global boost value to be saved
     */
    public void setGlobalBoostValue(int globalBoostValue) {
        mSharedPreferences.edit()
                .putInt(PREF_GLOBAL_BOOST_VALUE, globalBoostValue)
                .apply();
    }

    /**
     * @return global boost value
     */
    public int getGlobalBoostValue() {
        // Defaults to 1, not 0, when no global boost value was saved.
        return mSharedPreferences.getInt(PREF_GLOBAL_BOOST_VALUE,1);
    }

    /**
     * @param globalPauseValue global pause value to be saved
     */
    public void setGlobalPauseValue(int globalPauseValue) {
        mSharedPreferences.edit()
                .putInt(PREF_GLOBAL_PAUSE_VALUE, globalPauseValue)
                .apply();
    }

    /**
     * @return global pause value
     */
    public int getGlobalPauseValue() {
        // Also defaults to 1 when unset, and is independent of the keys read by getPauseValue and
        // getInitialPauseValue.
        return mSharedPreferences.getInt(PREF_GLOBAL_PAUSE_VALUE,1);
    }

    /**
     * @param devicesLoaded devices were loaded values to be saved
     */
    public void setDeviceViewLoadingCompleted(boolean devicesLoaded) {
        mSharedPreferences.edit()
                .putBoolean(PREF_DEVICE_VIEW_LOADING_COMPLETED, devicesLoaded)
                .apply();
    }

    /**
     * @return if device view loading has completed
     */
    public boolean isDeviceViewLoadingCompleted() {
        // Reads false until setDeviceViewLoadingCompleted stores a value.
        return mSharedPreferences.getBoolean(PREF_DEVICE_VIEW_LOADING_COMPLETED,false);
    }
    /**
     * @param updated zone info updated value to be saved
     */
    public void setZoneInfoUpdated(boolean updated) {
        mSharedPreferences.edit()
                .putBoolean(PREF_ZONE_INFO_UPDATED, updated)
                .apply();
    }

    /**
     * @return zone info updated value
     */
    public boolean isZoneInfoUpdated() {
        return mSharedPreferences.getBoolean(PREF_ZONE_INFO_UPDATED,false);
    }
    /**
     * @param overrideDuration override duration value to be saved
     */
    public void setOverrideDurationTime(int overrideDuration) {
        mSharedPreferences.edit()
                .putInt(PREF_OVERRIDE_DURATION, overrideDuration)
                .apply();
    }

    /**
     * @return override duration value
     */
    public int getOverrideDurationTime() {
        // Defaults to 1 when no override duration was saved.
        return mSharedPreferences.getInt(PREF_OVERRIDE_DURATION,1);
    }


    /**
     * @param version master version
     */
    public void setMasterFWVersion(int version) {
        mSharedPreferences.edit().putInt(PREF_MASTER_FW_VERSION,version).apply();
    }

    /**
     * @return master version
     */
    public int getMasterFWVersion() {
        // Returns 0 until setMasterFWVersion stores a version.
        return mSharedPreferences.getInt(PREF_MASTER_FW_VERSION,0);
    }

    /**
     * @param enabled true if repeater is enabled
     */
    public void setRepeaterEnabled(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_REPEATER_ENABLED,enabled).apply();
    }

    /**
     * @return true if repeater is enabled
     */
    public boolean isRepeaterEnabled() {
        // The enabled flag, the setup-completed flag and the option flag are three separate keys;
        // none of their setters changes the other two.
        return mSharedPreferences.getBoolean(PREF_REPEATER_ENABLED,false);
    }

    /**
     * @param enabled true if repeater added completely through setup
     */
    public void setRepeaterSetupCompleted(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_REPEATER_SETUP_COMPLETED,enabled).apply();
    }

    /**
     * @return true if repeater added completely through setup
     */
    public boolean isRepeaterSetupCompleted() {
        // Reads false until setRepeaterSetupCompleted(true) has been called.
        return mSharedPreferences.getBoolean(PREF_REPEATER_SETUP_COMPLETED,false);
    }


    /**
     * @param enabled true if repeater option is enabled
     */
    public void setEnableRepeaterOption(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_REPEATER_OPTION_ENABLED,enabled).apply();
    }

    /**
     * @return true if repeater option is enabled
     */
    public boolean isRepeaterOptionEnabled() {
        // Reads false by default, so the option reads as disabled until
        // setEnableRepeaterOption(true) is stored.
        return mSharedPreferences.getBoolean(PREF_REPEATER_OPTION_ENABLED,false);
    }



}
