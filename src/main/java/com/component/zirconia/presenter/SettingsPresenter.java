/*
 * Two update commands, each sent by a plain string name through the base presenter's
 * sendUpdateCommand; neither method gives the view a result.
 */
package com.component.zirconia.presenter;

import com.component.zirconia.activities.SettingsActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * Sends the hard reset and the restore of the factory settings.
 */
public class SettingsPresenter extends ZirconiaBasePresenter<SettingsActivity> {

    @Override
    @Subscribe
    public void onTakeView(SettingsActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    public void sendHardResetRequest() {
        // The empty error handler drops any failure, so the view is not told whether the reset
        // reached the device.
        sendUpdateCommand("hard_reset", throwable -> {
        });
    }

    public void sendRestoreSettingsRequest() {
        sendUpdateCommand("restore_settings", throwable -> {
        });
    }
}
