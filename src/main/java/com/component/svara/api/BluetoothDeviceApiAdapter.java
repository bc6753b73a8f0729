/*
 * Wraps the shared ACDeviceConnectionManager singleton so callers can search for a fan by serial
 * number and then read, change and write its parameters. Each connectTo method picks or reuses a
 * device matcher for one device family, installs it on the manager, and runs its matchDevice
 * observable, reporting a BluetoothDevice or a miss through DeviceSearchCallback. The svara
 * methods act on whatever matcher the manager currently holds, so they rely on a connect call
 * having installed one first. Several of them choose Calima or Momento parameter keys from the
 * device type stored in SharedPreferencesManager, and all Rx results are delivered on the Android
 * main thread.
 */
package com.component.svara.api;

import android.content.Context;
import android.text.TextUtils;

import com.component.svara.R;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.MagnaDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.MevDeviceMatcher;
import com.component.svara.acdeviceconnection.device.MomentoDevice;
import com.selvitia.wrapper.acdeviceconnection.device.MomentoDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.SkyDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDeviceMatcher;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Lazily created singleton; the deviceMatcher field lives as long as the instance, so a repeated
 * search for the same family can reuse the matcher it already built.
 */
public class BluetoothDeviceApiAdapter {

    /**
     * Error handler for the update, finish and program calls: it only prints the stack trace, so
     * on failure the caller's Runnable is not run and the caller gets no other signal.
     */
    private final Action1<Throwable> defaultOnErrorCallback = (error) -> {
        error.printStackTrace();
    };

    private static BluetoothDeviceApiAdapter sInstance;
    private Context mContext;
    /**
     * Last matcher kept by a connect call; the Calima, Momento, Sky and Zirconia paths reuse it
     * when it is already of their class and replace it otherwise.
     */
    private BaseDeviceMatcher deviceMatcher;

    private BluetoothDeviceApiAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static BluetoothDeviceApiAdapter getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored rather than the one passed in, so the long-lived
            // singleton does not hold on to an Activity.
            sInstance = new BluetoothDeviceApiAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Accepts two serial formats: exactly eight digits selects the Calima matcher and the serial
     * is also parsed to an int, so "12345678" becomes 12345678. A string containing "va:ka:"
     * selects a Magna matcher with -1 as the numeric serial. Anything else, including a
     * seven-digit string, throws WrongSerialNumberException before any search starts.
     */
    public void connectToSvaraOrCalima(String serialNumber, DeviceSearchCallback deviceSearchCallback) throws WrongSerialNumberException {
        int formattedSerialNumber;
        if (serialNumber.length() == 8 && TextUtils.isDigitsOnly(serialNumber)) {
            formattedSerialNumber = Integer.parseInt(serialNumber);
            if (deviceMatcher == null || !(deviceMatcher instanceof CalimaDeviceMatcher)) {
                // Name filters for the Calima search come from a string-array resource.
                deviceMatcher = new CalimaDeviceMatcher(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.calima_name_filters_array)));
            }
        } else if ((serialNumber.contains("va:ka:"))){
            formattedSerialNumber = -1;
            // Unlike the digit branch, the Magna matcher is built anew on every call, even when
            // the previous one was already a Magna matcher.
            deviceMatcher = new MagnaDeviceMatcher(mContext);
        } else {
            throw new WrongSerialNumberException();
        }

        // The matcher must be installed on the manager before matching, because the next statement
        // reads it back from the manager, and the svara methods below also work on whatever
        // matcher is set here.
        ACDeviceConnectionManager.getInstance().setDeviceMatcher(deviceMatcher);

        // matchDevice receives the raw serial string, not the parsed int. On success the found
        // DeviceInfo is wrapped with the parsed serial; any error from the search is reported only
        // as onDeviceNotFound, and its cause is dropped.
        ACDeviceConnectionManager.getInstance().getDeviceMatcher().matchDevice(serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((deviceInfo) -> deviceSearchCallback.onDeviceFound(new BluetoothDevice(mContext, deviceInfo, formattedSerialNumber)), (error) -> {
                    deviceSearchCallback.onDeviceNotFound();
                });
    }

    public void connectToMomento(String serialNumber, DeviceSearchCallback deviceSearchCallback) throws WrongSerialNumberException {
        // The serial must be a string Integer.parseInt accepts; parseInt throws
        // NumberFormatException for anything else, before any matcher is touched.
        int formattedSerialNumber = Integer.parseInt(serialNumber);
        if (deviceMatcher == null || !(deviceMatcher instanceof MomentoDeviceMatcher)) {
            // Momento, Zirconia and MEV searches share the same fan name-filter resource; Sky uses
            // its own.
            deviceMatcher = new MomentoDeviceMatcher(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.fan_name_filters_array)));
        }

        ACDeviceConnectionManager.getInstance().setDeviceMatcher(deviceMatcher);

        ACDeviceConnectionManager.getInstance().getDeviceMatcher().matchDevice(serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((deviceInfo) -> deviceSearchCallback.onDeviceFound(new BluetoothDevice(mContext, deviceInfo, formattedSerialNumber)), (error) -> {
                    deviceSearchCallback.onDeviceNotFound();
                });
    }

    public void connectToSky(String serialNumber, DeviceSearchCallback deviceSearchCallback) throws WrongSerialNumberException {
        int formattedSerialNumber = Integer.parseInt(serialNumber);
        if (deviceMatcher == null || !(deviceMatcher instanceof SkyDeviceMatcher)) {
            deviceMatcher = new SkyDeviceMatcher(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.sky_name_filters_array)));
        }

        ACDeviceConnectionManager.getInstance().setDeviceMatcher(deviceMatcher);

        ACDeviceConnectionManager.getInstance().getDeviceMatcher().matchDevice(serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((deviceInfo) -> deviceSearchCallback.onDeviceFound(new BluetoothDevice(mContext, deviceInfo, formattedSerialNumber)), (error) -> {
                    deviceSearchCallback.onDeviceNotFound();
                });
    }


    public void connectToZirconia(String serialNumber, DeviceSearchCallback deviceSearchCallback) throws WrongSerialNumberException {
        int formattedSerialNumber = Integer.parseInt(serialNumber);

        // The FCU flag is read on every call but only passed on when a new Zirconia matcher is
        // built, so a reused matcher keeps the flag it was created with.
        boolean showFCUHeadlights = SharedPreferencesManager.getInstance().isDeviceTypeZirconiaFCU();

        if (deviceMatcher == null || !(deviceMatcher instanceof ZirconiaDeviceMatcher)) {
            deviceMatcher = new ZirconiaDeviceMatcher(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.fan_name_filters_array)), showFCUHeadlights);
        }

        ACDeviceConnectionManager.getInstance().setDeviceMatcher(deviceMatcher);

        ACDeviceConnectionManager.getInstance().getDeviceMatcher().matchDevice(serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((deviceInfo) -> deviceSearchCallback.onDeviceFound(new BluetoothDevice(mContext, deviceInfo, formattedSerialNumber)), (error) -> {
                    deviceSearchCallback.onDeviceNotFound();
                });
    }

    public void connectToMEV(String serialNumber, DeviceSearchCallback deviceSearchCallback) throws WrongSerialNumberException {
        int formattedSerialNumber = Integer.parseInt(serialNumber);

        // A new MEV matcher is built on each call and kept only in this local variable; the
        // deviceMatcher field is not changed, so the next connect call still compares against
        // whatever family was stored before.
        MevDeviceMatcher deviceMatcher = new MevDeviceMatcher(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.fan_name_filters_array)));

        ACDeviceConnectionManager.getInstance().setDeviceMatcher(deviceMatcher);

        ACDeviceConnectionManager.getInstance().getDeviceMatcher().matchDevice(serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((deviceInfo) -> deviceSearchCallback.onDeviceFound(new BluetoothDevice(mContext, deviceInfo, formattedSerialNumber)), (error) -> {
                    deviceSearchCallback.onDeviceNotFound();
                });
    }

    /**
     * Reads from the manager's current matcher, picking the Calima or Momento key by the stored
     * device type; any nonzero value counts as changed, e.g. 1 or -1 both return true.
     */
    public boolean svaraGetFactorySettingsChanged() {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        if (isCalima) {
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(CalimaDeviceMatcher.Param.FACTORY_SETTINGS_CHANGED.getName(), Integer.class) != 0;
        } else {
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(MomentoDeviceMatcher.Param.FACTORY_SETTINGS_CHANGED.getName(), Integer.class) != 0;
        }
    }

    public int svaraGetMode() {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        if (isCalima) {
            // The Integer result is unboxed to int on return.
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(CalimaDeviceMatcher.Param.MODE.getName(), Integer.class);
        } else {
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(MomentoDeviceMatcher.Param.MODE.getName(), Integer.class);
        }
    }

    public String svaraGetDeviceDescription() {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        if (isCalima) {
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(CalimaDeviceMatcher.Param.FAN_DESCRIPTION.getName(), String.class);
        } else {
            return ACDeviceConnectionManager.getInstance().getDeviceMatcher().getParam(MomentoDeviceMatcher.Param.FAN_DESCRIPTION.getName(), String.class);
        }
    }

    /**
     * Asks the current matcher to refresh its parameters and runs callback on the main thread for
     * each value the observable emits.
     */
    public void svaraUpdateParams(Runnable callback) {
        ACDeviceConnectionManager.getInstance().getDeviceMatcher().updateParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((vOid) -> callback.run(), defaultOnErrorCallback);
    }

    public void svaraFinishMatching(Runnable callback) {
        // With no matcher set on the manager, nothing happens and callback is never run.
        if (ACDeviceConnectionManager.getInstance().getDeviceMatcher() != null) {
            ACDeviceConnectionManager.getInstance().getDeviceMatcher().finishMatching()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe((vOid) -> callback.run(), defaultOnErrorCallback);
        }
    }

    /**
     * The setters only call setParam on the current matcher, choosing the key by the same stored
     * device-type test as the getters.
     */
    public void svaraSetDeviceDescription(String description) {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        if (isCalima) {
            ACDeviceConnectionManager.getInstance().getDeviceMatcher().setParam(CalimaDeviceMatcher.Param.FAN_DESCRIPTION.getName(), description);
        } else {
            ACDeviceConnectionManager.getInstance().getDeviceMatcher().setParam(MomentoDevice.Param.FAN_DESCRIPTION.getName(), description);
        }
    }

    public void svaraSetMode(int mode) {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        if (isCalima) {
            ACDeviceConnectionManager.getInstance().getDeviceMatcher().setParam(CalimaDeviceMatcher.Param.MODE.getName(), mode);
        } else {
            ACDeviceConnectionManager.getInstance().getDeviceMatcher().setParam(MomentoDevice.Param.MODE.getName(), mode);
        }
    }

    /**
     * Runs callback on the main thread for each emission of the matcher's programParams
     * observable; errors are only printed.
     */
    public void svaraProgramParams(Runnable callback) {
        ACDeviceConnectionManager.getInstance().getDeviceMatcher().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((vOid) -> callback.run(), defaultOnErrorCallback);

    }
}
