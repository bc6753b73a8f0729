package com.component.zirconia.presenter;

import com.component.zirconia.activities.DataMonitorActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * Reads the device rows for the data monitor (readDeviceInfo).
 */
public class DataMonitorPresenter extends ZirconiaBasePresenter<DataMonitorActivity> {

    @Override
    @Subscribe
    public void onTakeView(DataMonitorActivity view) {
        super.onTakeView(view);
        activeView = view;
    }
}
