/*
 * Routes a stored fan to its control screen. When the view arrives, it loads the stored device
 * named by the intent's "id" extra, registers a matching device object with the shared
 * ACDeviceConnectionManager and connects 500 ms later. A successful connect triggers a parameter
 * refresh, and only after that refresh does proceedDeviceSetup choose a screen. The stored
 * device's name decides the device class, whether fan parameters are validated and which screen
 * opens, so the same name checks appear in onTakeView, onParamsUpdatedAction and
 * proceedDeviceSetup and must stay in step. Any name that matches none of them is handled as a
 * Calima fan, and its MODE parameter picks the screen.
 */
package com.component.svara.presenters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.component.mev.activities.MevHomeScreenActivity;
import com.component.svara.R;
import com.component.svara.activities.calima.DraftShutterModeActivity;
import com.component.svara.activities.calima.HeatDistributionActivity;
import com.component.svara.activities.calima.ModeActivity;
import com.component.svara.activities.calima.MomentoHeatActivity;
import com.component.svara.activities.calima.MultiModeActivity;
import com.component.svara.activities.calima.SkyModeActivity;
import com.component.svara.activities.calima.WallSwitchExtendedRuntimeActivity;
import com.component.svara.activities.calima.WallSwitchNoExtendedRuntimeActivity;
import com.component.svara.api.FanParametersValidator;
import com.component.svara.events.ResetEvent;
import com.component.svara.presenters.calima.CalimaBasePresenter;
import com.component.svara.utils.PAX;
import com.component.zirconia.activities.ZirconiaSelectViewActivity;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;
import com.component.svara.acdeviceconnection.device.MomentoDevice;
import com.component.svara.acdeviceconnection.device.SkyDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModePresenter extends CalimaBasePresenter<ModeActivity> {

    /**
     * Calima MODE parameter, set only in the fallback branch of proceedDeviceSetup and then used
     * as the PAX code that picks the screen.
     */
    private int mMode;
    /**
     * Key from the intent's "id" extra, used both to read the stored record and to update its
     * display name.
     */
    private String mDeviceId;
    private SvaraDevice mStoredAddedDevice;
    private String mPassword;
    /**
     * Name of the stored device, compared by exact, case-sensitive equality; a null name matches
     * no family and so falls through to the Calima path everywhere.
     */
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mShouldUseEventBus = true;
        mEventContext = this;
    }

    /**
     * Runs only after updateParams succeeds, so parameters read here are fresh. Momento and Sky
     * families pass the stored unit type on, while Zirconia and MEV pass their own code as unit
     * type, which their screens never receive.
     */
    private void proceedDeviceSetup() {
        if ("Pax Momento".equals(deviceName)) {
            handlePaxModes(PAX.MOMENTO, mStoredAddedDevice.getUnitType());
        } else if ("Pure Sense".equals(deviceName) || "Intellivent SKY".equals(deviceName) || "Aviant".equals(deviceName) || "Svensa".equals(deviceName)) {
            handlePaxModes(PAX.SKY, mStoredAddedDevice.getUnitType());
        } else if ("FCU".equals(deviceName)) {
            handlePaxModes(PAX.ZIRCONIA, PAX.ZIRCONIA);
        } else if (isMZCUDevice(deviceName)) {
            handlePaxModes(PAX.ZIRCONIA, PAX.ZIRCONIA);
        } else if ("MEV".equals(deviceName)) {
            handlePaxModes(PAX.MEV, PAX.MEV);
        } else {
            // The device registered in onTakeView is a CalimaDevice here, because every other name
            // already took an earlier branch in the same order of checks.
            mMode = (int) ACDeviceConnectionManager.getInstance().getDevice().getParam(CalimaDevice.Param.MODE.getName());
            String fanDescription = ACDeviceConnectionManager.getInstance().getDevice().getParam(CalimaDevice.Param.FAN_DESCRIPTION.getName(), String.class);
            // Keeps the stored display name in line with the fan's own description. The match
            // ignores case, so "Bath" against "BATH" causes no write, and a null stored name skips
            // the update entirely.
            if (mStoredAddedDevice.getDisplayName() != null
                    && !mStoredAddedDevice.getDisplayName().equalsIgnoreCase(fanDescription)) {
                SvaraDatabaseStorage
                        .getInstance(VolutionBusinessModule.getInstance().getContext())
                        .updateDisplayName(mDeviceId, fanDescription);
            }
            preparePaxDevice(mStoredAddedDevice.getUnitType());
        }
    }

    /**
     * show alert in case if there are problem with fan parameters
     */
    private void showResetAlertView() {
        // Without an attached activity there is nothing to build the dialog on, so no dialog
        // appears and no ResetEvent is posted.
        if (getView() == null) {
            return;
        }

        getView().removeLoadingSpinnerView();
        AlertDialog.Builder builder = new AlertDialog.Builder(getView());
        builder.setMessage(R.string.fan_parameters_were_broken);
        // The Reset button only dismisses, and the ResetEvent comes from the dismiss listener
        // below; setCancelable(false) keeps back presses from closing the dialog another way.
        builder.setPositiveButton(R.string.reset, (di, i) -> di.dismiss());
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                EventBus.getDefault().post(new ResetEvent());
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onTakeView(ModeActivity view) {
        super.onTakeView(view);
        // activeView is kept alongside getView() and is the reference used to read the intent and
        // context below.
        activeView = view;

        // Without an "id" extra no device is registered and no connection starts, so the screen
        // stays idle.
        if (!activeView.getIntent().hasExtra("id")) {
            return;
        }

        mDeviceId = activeView.getIntent().getStringExtra("id");
        // The record supplies the name that picks the device class, plus the id, address and pin
        // that every device constructor below takes.
        mStoredAddedDevice = SvaraDatabaseStorage
                .getInstance(activeView.getContext())
                .readAddedDevice(mDeviceId);
        deviceName = mStoredAddedDevice.getName();

        // A name matched by none of these branches gets a CalimaDevice, which lines up with the
        // fallback in proceedDeviceSetup and the validation path in onParamsUpdatedAction.
        if ("Pax Momento".equals(deviceName)) {
            MomentoDevice device = new MomentoDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(),
                    mStoredAddedDevice.getAddress(),
                    mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        } else if ("Pure Sense".equals(deviceName) || "Intellivent SKY".equals(deviceName) || "Aviant".equals(deviceName) || "Svensa".equals(deviceName)) {
            SkyDevice device = new SkyDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(),
                    mStoredAddedDevice.getAddress(),
                    mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        } else if ("FCU".equals(deviceName)) {
            ZirconiaDevice device = new ZirconiaDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(), mStoredAddedDevice.getAddress(), mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        } else if (isMZCUDevice(deviceName)) {
            ZirconiaDevice device = new ZirconiaDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(), mStoredAddedDevice.getAddress(), mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        } else if ("MEV".equals(deviceName)) {
            MevDevice device = new MevDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(), mStoredAddedDevice.getAddress(), mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        } else {
            CalimaDevice device = new CalimaDevice(VolutionBusinessModule.getInstance().getContext(),
                    mStoredAddedDevice.getId(),
                    mStoredAddedDevice.getAddress(),
                    mStoredAddedDevice.getPin());
            ACDeviceConnectionManager.getInstance().setDevice(device);
        }

        // connectToDevice reads the device back from the shared manager, so setDevice must happen
        // first; the Handler posts to the looper of the thread running onTakeView.
        new Handler().postDelayed(() -> connectToDevice(), 500);
    }

    @Override
    protected void onDropView() {
        super.onDropView();
    }

    /**
     * disconnect from device
     */
    public void disconnect() {
        Log.d("Disc", "disconnect-method called");
        // Only a registered, connected device is disconnected; both success and failure are just
        // logged, with no view update.
        if (ACDeviceConnectionManager.getInstance().getDevice() != null &&
                ACDeviceConnectionManager.getInstance().getDevice().isConnected()) {
            ACDeviceConnectionManager.getInstance().getDevice().disconnect()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Log.d("Disc", "Success");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d("Disc", "Disconnect");
                        }
                    });
        }
    }

    /**
     * connect to the chosen device
     */
    public void connectToDevice() {
        // Uses whichever device was last registered in the shared manager; callbacks run on the
        // main thread so they can touch the view.
        ACDeviceConnectionManager.getInstance().getDevice().connect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onConnectedAction, onError);
    }

    /**
     * on device error notify the view that the device was not found
     */
    Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Shared by connect and updateParams, so a failed parameter refresh is reported to the
            // view the same way as a device that cannot be reached.
            Log.d("Connection", "LOST");
            if (getView() != null) {
                getView().deviceNotFound();
            }
        }
    };

    /**
     * call this method if connected to device successful
     */
    Action1 onConnectedAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            Log.d("Connected", "Success");
            // The refresh is subscribed on the io scheduler and observed on the main thread; its
            // success leads to onParamsUpdatedAction and its failure to onError.
            ACDeviceConnectionManager.getInstance().getDevice().updateParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onParamsUpdatedAction, onError);
        }
    };

    /**
     * call this method if device params updated
     */
    Action1 onParamsUpdatedAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // Every named family goes straight to setup, and only devices that fell through to the
            // Calima path have their fan parameters checked.
            if ("Pax Momento".equals(deviceName)) {
                proceedDeviceSetup();
                return;
            } else if ("Pure Sense".equals(deviceName) || "Intellivent SKY".equals(deviceName) || "Svensa".equals(deviceName) || "Aviant".equals(deviceName)) {
                proceedDeviceSetup();
                return;
            } else if ("FCU".equals(deviceName)) {
                proceedDeviceSetup();
                return;
            } else if (isMZCUDevice(deviceName)) {
                proceedDeviceSetup();
                return;
            } else if ("MEV".equals(deviceName)) {
                proceedDeviceSetup();
                return;
            }
            // fan parameter validation
            FanParametersValidator parametersValidator = new FanParametersValidator();
            // Invalid parameters stop setup: the reset dialog is shown and no mode screen is
            // opened.
            boolean isFanParametersValid = parametersValidator.areFanParametersValid();

            if (isFanParametersValid) {
                proceedDeviceSetup();
            } else {
                showResetAlertView();
            }

        }
    };

    /**
     * update ui to represent proper mode for device
     */
    private void handlePaxModes(int fanId, int unitType) {
        // With no view, nothing is started and nothing is finished.
        if (getView() != null) {
            // A code matching no case, such as a Calima MODE of 9, starts no screen, but the view
            // is still finished below.
            switch (fanId) {
                case PAX.MULTI_MODE:
                    Intent multi = new Intent(getView(), MultiModeActivity.class);
                    // The mode screens receive the unit type under the "unit" extra, while the
                    // Zirconia and MEV screens get no extras.
                    multi.putExtra("unit", unitType);
                    getView().startActivity(multi);
                    break;
                case PAX.DRAFT_SHUTTER:
                    Intent drart = new Intent(getView(), DraftShutterModeActivity.class);
                    drart.putExtra("unit", unitType);
                    getView().startActivity(drart);
                    break;
                case PAX.WALL_SWITCH_EXTENDED_RUNTIME:
                    Intent wall = new Intent(new Intent(getView(), WallSwitchExtendedRuntimeActivity.class));
                    wall.putExtra("unit", unitType);
                    getView().startActivity(wall);
                    break;
                case PAX.WALL_SWITCH_NO_EXTENDED_RUNTIME:
                    Intent no = new Intent(getView(), WallSwitchNoExtendedRuntimeActivity.class);
                    no.putExtra("unit", unitType);
                    getView().startActivity(no);
                    break;
                case PAX.HEAT_DISTRIBUTION:
                    Intent heat = new Intent(getView(), HeatDistributionActivity.class);
                    heat.putExtra("unit", unitType);
                    getView().startActivity(heat);
                    break;
                case PAX.MOMENTO:
                    Intent heat2 = new Intent(getView(), MomentoHeatActivity.class);
                    heat2.putExtra("unit", unitType);
                    getView().startActivity(heat2);
                    break;
                case PAX.SKY:
                    Intent skyAct = new Intent(getView(), SkyModeActivity.class);
                    skyAct.putExtra("unit", unitType);
                    getView().startActivity(skyAct);
                    break;
                case PAX.ZIRCONIA:
                    Intent zircon = new Intent(getView(), ZirconiaSelectViewActivity.class);
                    getView().startActivity(zircon);
                    break;
                case PAX.MEV:
                    Intent mevIntent = new Intent(getView(), MevHomeScreenActivity.class);
                    getView().startActivity(mevIntent);
                    break;
            }
            // Finishing removes this screen from the back stack, so backing out of the chosen
            // screen does not return here.
            getView().finish();
        }
    }

    /**
     * Passes the Calima MODE straight through as a PAX code, so MODE 1 opens
     * DraftShutterModeActivity and MODE 4 opens HeatDistributionActivity; the view check repeats
     * the one in handlePaxModes.
     */
    private void preparePaxDevice(int unitType) {
        if (getView() != null) {
            handlePaxModes(mMode, unitType);
        }
    }

    /**
     * Exact, case-sensitive match against six names, all of which get a ZirconiaDevice and the
     * Zirconia screen, the same as FCU.
     */
    private boolean isMZCUDevice(String deviceName) {
        return "Controller".equals(deviceName) || "ivConnect".equals(deviceName) || "Easy Connect e16".equals(deviceName) || "MZCU".equals(deviceName) || "ZCU".equals(deviceName) || "HeatSave Pro".equals(deviceName);
    }
}
