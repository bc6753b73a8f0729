/*
 * Opens the control screen for a tapped device only when it is one of this family's stored
 * devices; any other device type is ignored.
 */
package com.component.kinetic;

import android.app.Activity;
import android.content.Intent;

import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.model.KineticDevice;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.interfaces.VolutionNavigator;
import com.selvitia.module.business.models.VolutionDevice;

public class KineticNavigationHandler implements VolutionNavigator {

    @Override
    public void handleOpenDeviceEvent(Activity from, VolutionDevice volutionDevice) {
        KineticDevice device = null;
        if (volutionDevice instanceof KineticDevice) {
            device = (KineticDevice) volutionDevice;
        }
        if (device != null) {
            startKineticFlow(from, volutionDevice, device);
        }
    }

    private void startKineticFlow(Activity from, VolutionDevice volutionDevice, KineticDevice device) {
        Intent intent = new Intent(from, MagnaControlActivity.class);
        WifiDeviceInfo wifiDeviceInfo = new WifiDeviceInfo(device);
        // The temperature format is copied from the generic device onto the wrapper, which travels
        // as the "deviceInfo" extra, so the control screen must read that key.
        wifiDeviceInfo.setTemperatureFormat(volutionDevice.getTemperatureFormat());
        intent.putExtra("deviceInfo", wifiDeviceInfo);
        from.startActivity(intent);
    }
}
