/*
 * Settings screen of a Momento unit. It shows the shared settings view, opens the rename dialog on
 * ChangeNameClickedEvent and hands delete requests to the presenter. A new name from the dialog is
 * written to the unit first. Only after that write succeeds is the name stored as the active
 * unit's display name; a failed write is logged and nothing is stored.
 */
package com.component.svara.activities.calima;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.component.svara.R;
import com.component.svara.acdeviceconnection.device.MomentoDevice;
import com.component.svara.events.ChangeNameClickedEvent;
import com.component.svara.events.DeleteEvent;
import com.component.svara.views.SkySettingsView;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings of a Momento unit: rename it or forget it.
 */
public class MomentoSettingScreen extends CalimaBaseActivity<Object> implements GenericCallbackWithString {

    {
        // Set in an instance initializer, so it holds before onCreate runs.
        mShouldUseEventBus = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.calima_mode_activity, R.id.calima_mode_root_frame);
        getCenterLogo().setVisibility(View.GONE);
        setupBackPressMomToolbar2();
        addViewWithBackStack(new SkySettingsView(this));
        hideToolbarSettings();
    }

    @Override
    public void onBackPressed() {
        onBackPressed3();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeNameClickedEvent event) {
        showChangeNameView();
    }

    /**
     * The new name from the rename dialog: written to the unit and kept as the unit's name.
     */
    @Override
    public void callback(String name) {
        // The name is staged on the connected device, then programParams writes it, and its result
        // callback runs on the main thread.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MomentoDevice.Param.FAN_DESCRIPTION.getName(), name);
        ACDeviceConnectionManager.getInstance().getDevice().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    SvaraDatabaseStorage storage = SvaraDatabaseStorage.getInstance(this);
                    // Stored under the device id that is active when the write finishes.
                    storage.updateDisplayName(storage.getActiveDeviceId(), name);
                }, throwable -> Log.e("MomentoSettingScreen", "Rename", throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteEvent event) {
        getPresenter().delete();
    }
}
