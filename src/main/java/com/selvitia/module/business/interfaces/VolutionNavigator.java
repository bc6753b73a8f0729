package com.selvitia.module.business.interfaces;

import android.app.Activity;

import com.selvitia.module.business.models.VolutionDevice;

/**
 * Opens a component's screens for one of its devices.
 */
public interface VolutionNavigator {

    void handleOpenDeviceEvent(Activity from, VolutionDevice device);
}
