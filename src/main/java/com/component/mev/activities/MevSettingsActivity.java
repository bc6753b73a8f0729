/*
 * Shows the advanced-settings menu and acts on the option the user picks. onCreate fills
 * MevSettingsOptionSelectView with six labels and their icons. An OpenOptionEvent's position
 * chooses the action: positions 0 to 4 start a settings screen, and 5 opens a rename dialog.
 * callback(String) applies a new name in order: it updates local storage, then the toolbar, then
 * the device parameter, and finally sends the parameter to the device over RxJava. A send failure
 * posts ConnectionLostEvent.
 */
package com.component.mev.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.R2;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.event.OpenOptionEvent;
import com.component.mev.view.MevSettingsOptionSelectView;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MevSettingsActivity extends BaseActivity implements GenericCallbackWithString {

    /**
     * These positions must follow the order in which onCreate adds labels, because openOption
     * switches on the list position.
     */
    private static final int SETTING_OPTION_FIRMWARE_UPDATE = 0;
    private static final int SETTING_OPTION_USER_OVERRIDE_DURATION = 1;
    private static final int SETTING_OPTION_LS = 2;
    private static final int SETTING_OPTION_IO_FUNCTIONS = 3;
    private static final int SETTING_OPTION_SILENT_HOURS = 4;
    private static final int SETTING_OPTION_RENAME_DEVICE = 5;
    /**
     * Passed to the rename dialog as the maximum allowed length of the name.
     */
    private static final int SYSTEM_NAME_LENGTH_MAX = 24;
    @BindView(R2.id.option_select_view) protected MevSettingsOptionSelectView mOptionSelectView;
    /**
     * Success needs no further UI, so this handler does nothing.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {

        }
    };
    private Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // The name did not reach the device: BaseActivity.connectionLost tells the user.
            EventBus.getDefault().post(new ConnectionLostEvent());
        }
    };

    public MevSettingsActivity() {
        super(R.layout.mev_settings_activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The label order here defines positions 0 to 5 for the SETTING_OPTION_* constants.
        ArrayList<String> optionsList = new ArrayList<String>() {{
            add(getString(R.string.TxtMevFirmwares));
            add(getString(R.string.TxtMevUserOverrideDuration));
            add(getString(R.string.TxtMevLS));
            add(getString(R.string.TxtMevInputFunc));
            add(getString(R.string.TxtMevSilentHours));
            add(getString(R.string.TxtMevRenameDevice));
        }};

        // Icons are paired with labels by index, so the icon array must follow the same order.
        mOptionSelectView.updateOptionsList(optionsList, Arrays.asList(getResources().getStringArray(R.array.mev_settings_view_icon_path_array)));
        mToolbar.setTitle(getString(R.string.TxtMevAdvanceSettings));
        mToolbar.setTitleTextColor(Color.WHITE);
    }

    @Override protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Subscribe
    public void openOption(OpenOptionEvent event) {
        // A position outside 0 to 5 matches no case and does nothing.
        switch (event.getPosition()) {
            case SETTING_OPTION_FIRMWARE_UPDATE: {
                Intent intent = new Intent(this, MevFirmwareStatusActivity.class);
                startActivity(intent);
                break;
            }

            case SETTING_OPTION_USER_OVERRIDE_DURATION: {
                Intent intent = new Intent(this, MevOverrideDurationActivity.class);
                startActivity(intent);
                break;
            }
            case SETTING_OPTION_LS: {
                Intent intent = new Intent(this, MevLSActionActivity.class);
                startActivity(intent);
                break;
            }
            case SETTING_OPTION_IO_FUNCTIONS: {
                Intent intent = new Intent(this, MevIOFunctionActivity.class);
                startActivity(intent);
                break;
            }
            case SETTING_OPTION_SILENT_HOURS: {
                Intent intent = new Intent(this, MevSilentHoursActivity.class);
                startActivity(intent);
                break;
            }
            case SETTING_OPTION_RENAME_DEVICE: {
                // Renaming happens in a dialog on this screen instead of a separate activity.
                changeDeviceName();
                break;
            }
        }
    }

    /**
     * Pre-fills the dialog with the active device's current display name from local storage.
     * callback(String) below applies the new name.
     */
    public void changeDeviceName() {
        ChangeDeviceNameDialog dialogFragment = new ChangeDeviceNameDialog(SYSTEM_NAME_LENGTH_MAX);
        dialogFragment.setOldName(SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.getInstance(this)
                .getActiveDeviceId()).getDisplayName());
        dialogFragment.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    @Override
    public void callback(String name) {
        // If any step throws, the later steps are skipped and the exception is only printed. Steps
        // that already ran, such as the storage update, are not undone.
        try {
            SvaraDatabaseStorage.getInstance(this).updateDisplayName(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId(), name);
            mToolbar.setTitle(name);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.FAN_DESCRIPTION.getName(), name);
            // The literal parameter name is what sendUpdateCommand asks the device to update.
            sendUpdateCommand("fan_description", onError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUpdateCommand(final String param, final Action1<Throwable> onError) {
        // If there is no current device, nothing is sent and no error is reported.
        final MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                // Connects first when needed. onError sees both connect and updateParam
                // failures. Work runs on io, and results arrive on the
                // main thread.
                device.connect()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(device1 -> device.updateParam(param)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(onSuccess, onError), onError);
            } else {
                // Already connected: sends the parameter directly, with the same threading and
                // handlers as the connect path.
                device.updateParam(param)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }
        }
    }
}
