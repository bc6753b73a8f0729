/*
 * Shows the advanced settings list and turns a chosen entry into an action: opening another
 * screen, renaming the system, or confirming a reset. onCreate fills the list with eleven titles,
 * and each title's position matches one of the SETTING_OPTION_ constants. A choice arrives as an
 * OpenOptionEvent on the default EventBus and is handled only between onResume and onPause. A new
 * name goes through callback(String), which saves it, shows it, sets it on the connected device
 * and pushes it with sendUpdateCommand. Hard reset and factory restore each need two confirmations
 * before the presenter request is sent.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.presenter.SettingsPresenter;
import com.component.zirconia.view.SettingsOptionSelectView;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.ArrayList;
import java.util.Arrays;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;


@RequiresPresenter(SettingsPresenter.class)
public class SettingsActivity extends BaseActivity<SettingsPresenter> implements GenericCallbackWithString {
    @BindView(R.id.settings_option_select_view)
    protected SettingsOptionSelectView mOptionSelectView;

    /**
     * Longest allowed system name, passed to the rename dialog.
     */
    private static final int SYSTEM_NAME_LENGTH_MAX = 24;

    /**
     * Success of a parameter update does nothing visible; a failure reports the lost connection.
     */
    protected Action1 onSuccess = s -> {
    };

    /**
     * Used both when connecting fails and when the parameter update fails, so either failure shows
     * up as a ConnectionLostEvent.
     */
    private Action1<Throwable> onError = throwable ->
            EventBus.getDefault().post(new ConnectionLostEvent());

    /**
     * List positions. Each value must equal the index of its title in the list built in onCreate,
     * or a choice opens the wrong screen.
     */
    private static final int SETTING_OPTION_FIRMWARE_UPDATE = 0;
    private static final int SETTING_OPTION_CUSTOM_VENT_PROFILE = 1;
    private static final int SETTING_OPTION_DATA_MONITOR = 2;
    private static final int SETTING_OPTION_FAN_SPEED_SETTINGS = 3;
    private static final int SETTING_OPTION_GLOBAL_BOOST_PAUSE = 4;
    private static final int SETTING_OPTION_FILTER_MANAGER = 5;
    private static final int SETTING_OPTION_MAINTENANCE_MANAGER = 6;
    private static final int SETTING_OPTION_RADIO_PERFORMANCE = 7;
    private static final int SETTING_OPTION_RENAME_DEVICE = 8;
    private static final int SETTING_OPTION_HARD_RESET = 9;
    private static final int SETTING_OPTION_RESTORE_DEFAULT_SETTINGS = 10;


    public SettingsActivity() {
        super(R.layout.settings_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);

        // The order of the add calls sets the positions, from 0 for the system update entry to 10
        // for the factory restore entry.
        ArrayList<String> optionTitles = new ArrayList<String>() {{
            add(getResources().getString(R.string.TextSystemUpdate));
            add(getResources().getString(R.string.TxtCustVentiProfile));
            add(getResources().getString(R.string.TextDataMonitor));
            add(getResources().getString(R.string.TxtFanSpeedSettings));
            add(getResources().getString(R.string.TextGlobalBoostPause));
            add(getResources().getString(R.string.TxtFilterManager));
            add(getResources().getString(R.string.TextMaintenanceManager));
            add(getResources().getString(R.string.TxtRadioPerformance));
            add(getResources().getString(R.string.TxtRenameSystem));
            add(getResources().getString(R.string.TextResetSystem));
            add(getResources().getString(R.string.TextResetFactoryDefaults));
        }};

        // Titles and icon paths are passed as two separate lists, so the icon array is paired with
        // the titles by position.
        mOptionSelectView.updateOptionsList(optionTitles, Arrays.asList(getResources().getStringArray(R.array.settings_view_icon_path_array)));
        mToolbar.setTitle(getString(R.string.LabelAdvanceSettingsView));
        mToolbar.setTitleTextColor(Color.WHITE);

    }

    @Override
    protected void onResume() {
        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // resumes from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // After this, option events are not delivered until the next onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void openOption(OpenOptionEvent event) {
        // A position outside 0 to 10 matches no case, and nothing happens.
        switch (event.getPosition()) {
            case SETTING_OPTION_FIRMWARE_UPDATE:
                startActivity(new Intent(this, FirmwareStatusActivity.class));
                break;

            case SETTING_OPTION_CUSTOM_VENT_PROFILE:
                startActivity(new Intent(this, CustomVentilationProfileActivity.class));
                break;

            case SETTING_OPTION_DATA_MONITOR:
                startActivity(new Intent(this, DataMonitorActivity.class));
                break;

            case SETTING_OPTION_FAN_SPEED_SETTINGS:
                startActivity(new Intent(this, FanSpeedSettingsActivity.class));
                break;

            case SETTING_OPTION_GLOBAL_BOOST_PAUSE:
                startActivity(new Intent(this, GlobalBoostPauseActivity.class));
                break;

            // Filter and maintenance entries open the same screen. The extra is true for position
            // 5 and false for position 6.
            case SETTING_OPTION_FILTER_MANAGER:
            case SETTING_OPTION_MAINTENANCE_MANAGER:
                Intent intent = new Intent(this, FilterMaintenanceManagerActivity.class);
                intent.putExtra("isFilterManager", event.getPosition() == SETTING_OPTION_FILTER_MANAGER);
                startActivity(intent);
                break;

            case SETTING_OPTION_RADIO_PERFORMANCE:
                startActivity(new Intent(this, RadioPerformanceActivity.class));
                break;

            case SETTING_OPTION_RENAME_DEVICE:
                changeDeviceName();
                break;

            case SETTING_OPTION_HARD_RESET:
                showConfirmationDialog(true);
                break;

            case SETTING_OPTION_RESTORE_DEFAULT_SETTINGS:
                showConfirmationDialog(false);
                break;


        }
    }

    /**
     * Fills the dialog with the active device's current display name. The activity implements
     * GenericCallbackWithString, and callback(String) is where a new name is applied.
     */
    public void changeDeviceName() {
        ChangeDeviceNameDialog dialog = new ChangeDeviceNameDialog(SYSTEM_NAME_LENGTH_MAX);
        dialog.setOldName(SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName());
        dialog.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    @Override
    public void callback(String name) {
        // Order of steps: the stored name, then the toolbar, then the device's in-memory
        // parameter, then the send. If a step throws, only the stack trace is printed, and the
        // steps already done are kept.
        try {
            SvaraDatabaseStorage.getInstance(SettingsActivity.this).updateDisplayName(SvaraDatabaseStorage.getInstance(SettingsActivity.this).getActiveDeviceId(), name);
            mToolbar.setTitle(name);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.FAN_DESCRIPTION.getName(), name);
            // This parameter key is sent to the device after FAN_DESCRIPTION was set locally. A
            // success goes to the no-op onSuccess.
            sendUpdateCommand("fan_description", onError);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no device is held. A disconnected device is connected first. If that
     * connect fails, nothing is sent and the error is passed to onError.
     */
    private void sendUpdateCommand(String param, Action1<Throwable> onError) {

        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                // The work runs on the io scheduler and its results come back on the main thread.
                // The update is subscribed only after connect emits, so it is never sent to a
                // device that failed to connect.
                device.connect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(success -> {
                    device.updateParam(param).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
                }, error -> {
                    onError.call(error);
                });
            } else {
                // An already connected device gets the update at once, with the same success and
                // error handlers.
                device.updateParam(param).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
            }
        }
    }

    /**
     * isReset picks both the dialog texts and the request: true sends sendHardResetRequest, false
     * sends sendRestoreSettingsRequest. OK on the first dialog dismisses it and opens the second.
     * Only yes on the second dialog calls the presenter.
     */
    private void showConfirmationDialog(boolean isReset) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(isReset ? R.string.TextResetConfirm : R.string.TextRestoreFactorySettingsConfirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    final AlertDialog dialogChild = new AlertDialog.Builder(this)
                            .setMessage(isReset ? R.string.TextResetSecondConfirm : R.string.TextRestoreSecondFactorySettingsConfirm)
                            .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                                if (isReset) {
                                    // The request is sent before the dialog is dismissed.
                                    getPresenter().sendHardResetRequest();
                                } else {
                                    getPresenter().sendRestoreSettingsRequest();
                                }
                                dialogInterface.dismiss();
                            })
                            .setNegativeButton(android.R.string.no, (dialogInterface, i) -> dialogInterface.dismiss())
                            .setCancelable(false)
                            .create();
                    // getButton returns the dialog's buttons only once the dialog is shown, so the
                    // styling has to come after show().
                    dialogChild.show();
                    Button positiveButton2 = dialogChild.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negativeButton2 = dialogChild.getButton(DialogInterface.BUTTON_NEGATIVE);

                    positiveButton2.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
                    positiveButton2.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

                    negativeButton2.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
                    negativeButton2.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
                });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        // The dialog cannot be dismissed with back or an outside tap, so the user must choose OK
        // or cancel.
        builder.setCancelable(false);


        AlertDialog dialog = builder.create();
        dialog.show();

        // These buttons get the same styling as the second dialog, again only after show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

    }
}
