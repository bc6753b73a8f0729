/*
 * Drives the add-device wizard screen: each match method hands the entered code to
 * BluetoothDeviceApiAdapter, keeps the BluetoothDevice it reports and tells the view whether a
 * device was found. After the basic wizard, basicWizardFinished reads the device's parameters and,
 * by stored device type and user type, either completes setup or asks for a name or a mode;
 * setFanDescription and setMode take those answers. finishSetup saves the changes to the device,
 * writes a SvaraDevice record to local storage and disposes the connection, setting mFinished so
 * onDestroy leaves the device alone. Wizard steps also arrive as event-bus events through the
 * Subscribe handlers.
 */
package com.component.svara.presenters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.component.svara.R;
import com.component.svara.activities.AddBluetoothDeviceActivity;
import com.component.svara.api.BluetoothDevice;
import com.component.svara.api.BluetoothDeviceApiAdapter;
import com.component.svara.api.DeviceSearchCallback;
import com.component.svara.events.CancelStandardWizardEvent;
import com.component.svara.events.FinaliseStandardWizardEvent;
import com.component.svara.events.ProfessionalModeSelectedEvent;
import com.component.svara.events.ScannedCodeEvent;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.module.business.enums.UserType;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.DeviceInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBluetoothDevicePresenter extends BasePresenter<AddBluetoothDeviceActivity> {

    /**
     * Device from the last successful match; the steps after matching read it, so they depend on
     * onDeviceFound having run first.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * Set only in the dispose callback at the end of finishSetup.
     */
    private boolean mFinished = false;

    /**
     * Display name written into the stored record: the device's own description when its factory
     * settings were already changed, otherwise the text typed by the user.
     */
    private String mFanDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShouldUseEventBus = true;
        mEventContext = this;
    }

    @Override
    protected void onDestroy() {
        // Disposes a matched device when the screen closes before setup finished; after a finished
        // setup, finishSetup has already disposed it.
        if (!mFinished && mBluetoothDevice != null) {
            mBluetoothDevice.dispose(() -> {
                // Do nothing
            });
            mBluetoothDevice = null;
        }

        super.onDestroy();
    }

    /**
     * Calima or Magna codes go through connectToSvaraOrCalima.
     */
    public void matchDevice(Context context, String code) {
        try {
            BluetoothDeviceApiAdapter.getInstance(context).connectToSvaraOrCalima(code, new DeviceSearchCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                    mBluetoothDevice = bluetoothDevice;
                    if (getView() != null) {
                        getView().deviceFound();
                    }
                }

                @Override
                public void onDeviceNotFound() {
                    if (getView() != null) {
                        getView().deviceNotFound();
                    }
                }
            });
        } catch (Exception e) {
            if (getView() != null) {
                getView().deviceNotFound();
                if (getView().getContext() != null) {
                    Toast.makeText(getView(), R.string.wizard_code_not_matching_known_devices, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Same flow as matchDevice through connectToMomento; the code is also printed to standard
     * output.
     */
    public void matchDeviceMomento(Context context, String code) {
        System.out.println(code);
        try {
            BluetoothDeviceApiAdapter.getInstance(context).connectToMomento(code, new DeviceSearchCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                    mBluetoothDevice = bluetoothDevice;
                    if (getView() != null) {
                        getView().deviceFound();
                    }
                }

                @Override
                public void onDeviceNotFound() {
                    if (getView() != null) {
                        getView().deviceNotFound();
                    }
                }
            });
        } catch (Exception e) {
            if (getView() != null) {
                getView().deviceNotFound();
                if (getView().getContext() != null) {
                    Toast.makeText(getView(), R.string.wizard_code_not_matching_known_devices, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same flow as matchDevice through connectToSky.
     */
    public void matchDeviceSky(Context context, String code) {
        System.out.println(code);
        try {
            BluetoothDeviceApiAdapter.getInstance(context).connectToSky(code, new DeviceSearchCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                    mBluetoothDevice = bluetoothDevice;
                    if (getView() != null) {
                        getView().deviceFound();
                    }
                }

                @Override
                public void onDeviceNotFound() {
                    if (getView() != null) {
                        getView().deviceNotFound();
                    }
                }
            });
        } catch (Exception e) {
            if (getView() != null) {
                getView().deviceNotFound();
                if (getView().getContext() != null) {
                    Toast.makeText(getView(), R.string.wizard_code_not_matching_known_devices, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same flow as matchDevice through connectToZirconia.
     */
    public void matchDeviceZirconia(Context context, String code) {
        System.out.println(code);
        try {
            BluetoothDeviceApiAdapter.getInstance(context).connectToZirconia(code, new DeviceSearchCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                    mBluetoothDevice = bluetoothDevice;
                    if (getView() != null) {
                        getView().deviceFound();
                    }
                }

                @Override
                public void onDeviceNotFound() {
                    if (getView() != null) {
                        getView().deviceNotFound();
                    }
                }
            });
        } catch (Exception e) {
            if (getView() != null) {
                getView().deviceNotFound();
                if (getView().getContext() != null) {
                    Toast.makeText(getView(), R.string.wizard_code_not_matching_known_devices, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same flow as matchDevice through connectToMEV.
     */
    public void matchDeviceMEV(Context context, String code) {
        System.out.println(code);
        try {
            BluetoothDeviceApiAdapter.getInstance(context).connectToMEV(code, new DeviceSearchCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                    mBluetoothDevice = bluetoothDevice;
                    if (getView() != null) {
                        getView().deviceFound();
                    }
                }

                @Override
                public void onDeviceNotFound() {
                    if (getView() != null) {
                        getView().deviceNotFound();
                    }
                }
            });
        } catch (Exception e) {
            if (getView() != null) {
                getView().deviceNotFound();
                if (getView().getContext() != null) {
                    Toast.makeText(getView(), R.string.wizard_code_not_matching_known_devices, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * No thread mode is given, so greenrobot's default POSTING mode applies and finishMatching
     * runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(FinaliseStandardWizardEvent event) {
        finishMatching();
    }

    /**
     * MAIN mode because the handler writes to keyboard views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScannedCodeEvent event) {
        if (getView() != null) {
            getView().getKeyboardView().setSerialCode(event.getScannedCode());
            getView().getKeyboardView().updatePulsating();
        }
    }

    @Subscribe
    public void onEvent(CancelStandardWizardEvent event) {
        if (getView() != null) {
            getView().onBackPressed();
        }
    }

    public void finishSetup() {
        if(mBluetoothDevice != null){
            // Kept locally: onDestroy may dispose and null mBluetoothDevice while the save runs.
            final BluetoothDevice device = mBluetoothDevice;
            // The view is used as the Context for database storage.
            final Context context = (Context) getView();
            // Order matters: the record is written only after saveChanges completes, the device is
            // disposed only after that write, and mFinished is set only once disposal reports
            // back.
            device.saveChanges(() -> {
                SvaraDevice svaraDevice = createSvaraDevice(device);
                SvaraDatabaseStorage.getInstance(context).writeAddedDevice(svaraDevice);
                device.dispose(() -> {
                    mFinished = true;
                    if (getView() != null) {
                        getView().matchingFinished();
                    }
                });
            });
        }
    }

    /**
     * Zirconia devices first ask the user for a name, prefilled with the trimmed display name,
     * which returns through setFanDescription; every other type goes straight to finishSetup.
     */
    public void finishMatching() {
        boolean isZirconia = SharedPreferencesManager.getInstance().isDeviceTypeZirconia();

        if (isZirconia) {
            String newDeviceDisplayName = mBluetoothDevice.getDeviceInfo().getDisplayName().trim();

            if (getView() != null) {
                getView().showPhoneKeyboardAndTypeInName(newDeviceDisplayName);
            }
        } else {
            finishSetup();
        }
    }

    /**
     * Builds the stored record from the device's connection info, with type fixed at 0 and
     * temperature format at UNKNOWN's ordinal; generateId runs after every field is set.
     */
    private SvaraDevice createSvaraDevice(BluetoothDevice device) {
        DeviceInfo deviceInfo = device.getDeviceInfo();
        SvaraDevice svaraDevice = new SvaraDevice();
        svaraDevice.setDeviceId(deviceInfo.getId());
        svaraDevice.setType(0);
        svaraDevice.setName(handleDeviceName(deviceInfo.getName()));
        svaraDevice.setDisplayName(mFanDescription);
        svaraDevice.setHost(deviceInfo.getHost());
        svaraDevice.setPort(deviceInfo.getPort());
        svaraDevice.setAddress(deviceInfo.getAddress());
        svaraDevice.setSvaraDeviceType(deviceInfo.getDeviceType());
        svaraDevice.setPin(device.getPin());
        svaraDevice.setTemperatureFormat(TemperatureFormat.UNKNOWN.ordinal());
        svaraDevice.generateId(svaraDevice);
        return svaraDevice;
    }

    /**
     * Strips the brand name string from the device name and trims, so "Kitchen " followed by the
     * brand becomes "Kitchen"; with no view, no context or an empty name, the name is returned
     * unchanged.
     */
    private String handleDeviceName(String deviceName) {
        if (getView() != null && getView().getContext() != null && !TextUtils.isEmpty(deviceName)) {
            String svaraSuffix = getView().getContext().getString(R.string.brand_company_name);
            if (deviceName.contains(svaraSuffix)) {
                deviceName = deviceName.replace(svaraSuffix, "").trim();
            }
        }
        return deviceName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfessionalModeSelectedEvent event) {
        // The mode is always set under the Calima key on the manager's current matcher, whatever
        // the stored device type.
        ACDeviceConnectionManager.getInstance().getDeviceMatcher().setParam(CalimaDeviceMatcher.Param.MODE.getName(), event.getMode());
        if (getView() != null) {
            String newDeviceDisplayName = mBluetoothDevice.getDeviceInfo().getDisplayName().trim();
            getView().showPhoneKeyboardAndTypeInName(newDeviceDisplayName);
        }
    }

    /**
     * Branches on the stored device type; every branch waits for readParams to finish and checks
     * the view before acting.
     */
    public void basicWizardFinished() {
        boolean isCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        boolean isZirconia = SharedPreferencesManager.getInstance().isDeviceTypeZirconia();
        boolean isMEV = SharedPreferencesManager.getInstance().isDeviceTypeMev();
        if (isCalima) {
            mBluetoothDevice.readParams(() -> {
                if (getView() != null) {
                    int currentMode = mBluetoothDevice.getSvaraCalimaMode();
                    // Factory settings already changed: the device's description and current mode
                    // are kept and setup completes. Otherwise commissioners pick a professional
                    // mode first, and other users go straight to naming.
                    if (mBluetoothDevice.getFactorySettingsChanged()) {
                        mFanDescription = mBluetoothDevice.getDescription();
                        getView().setupComplete(currentMode);
                    } else {
                        final boolean commissioner = SharedPreferencesManager.getInstance().getUserType() == UserType.COMMISSIONER;
                        if (commissioner) {
                            getView().showProfessionalModeSelectionView();
                        } else {
                            String newDeviceDisplayName = mBluetoothDevice.getDeviceInfo().getDisplayName().trim();
                            getView().showPhoneKeyboardAndTypeInName(newDeviceDisplayName);
                        }
                    }
                }
            });
        } else if(isZirconia) {
            mBluetoothDevice.readParams(() -> {
                if (getView() == null) return;
                // Zirconia and MEV devices complete setup with mode 0 right after reading.
                int currentMode = 0;
                getView().setupComplete(currentMode);
            });
        } else if(isMEV) {
            mBluetoothDevice.readParams(() -> {
                if (getView() == null) return;
                int currentMode = 0;
                getView().setupComplete(currentMode);
            });
        }
        else {
            mBluetoothDevice.readParams(() -> {
                if (getView() == null) return;
                int deviceType = SharedPreferencesManager.getInstance().getDeviceType();
                String newDeviceDisplayName = mBluetoothDevice.getDeviceInfo().getDisplayName().trim();
                // Stored device type 2 always goes to naming; other types complete with mode 5
                // when factory settings were changed, and go to naming otherwise.
                if(deviceType == 2) {
                    getView().showPhoneKeyboardAndTypeInName(newDeviceDisplayName);
                } else {
                    if (mBluetoothDevice.getFactorySettingsChanged()) {
                        mFanDescription = mBluetoothDevice.getDescription();
                        getView().setupComplete(5);
                    } else {
                        getView().showPhoneKeyboardAndTypeInName(newDeviceDisplayName);
                    }
                }
            });
        }
    }

    /**
     * Stores the typed name on the device and for the saved record. For Calima, commissioners
     * finish here because they already picked a professional mode, while other users still choose
     * a standard mode.
     */
    public void setFanDescription(String keyboardInput) {
        mBluetoothDevice.setDescription(keyboardInput);
        mFanDescription = keyboardInput;
        if (SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {
            if (getView() != null) {
                final boolean commissioner = SharedPreferencesManager.getInstance().getUserType() == UserType.COMMISSIONER;
                if (commissioner) {
                    getView().setupComplete();
                } else {
                    getView().showStandardModeSelectionView();
                }
            }
        } else {
            getView().setupComplete();
        }
    }

    /**
     * Records the chosen mode on the device and completes setup with that mode.
     */
    public void setMode(int mode) {
        mBluetoothDevice.setMode(mode);
        if (getView() != null) {
            getView().setupComplete(mode);
        }
    }
}
