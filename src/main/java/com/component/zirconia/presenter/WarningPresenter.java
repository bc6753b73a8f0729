package com.component.zirconia.presenter;

import com.component.zirconia.activities.WarningActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * Reads the device rows for the warning and notification screen (readDeviceInfo).
 */
public class WarningPresenter extends ZirconiaBasePresenter<WarningActivity> {

    @Override
    @Subscribe
    public void onTakeView(WarningActivity view) {
        super.onTakeView(view);
        activeView = view;
    }
}
