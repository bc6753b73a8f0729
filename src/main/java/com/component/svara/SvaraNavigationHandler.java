package com.component.svara;

import android.app.Activity;
import android.content.Intent;

import com.component.svara.activities.calima.ModeActivity;
import com.selvitia.module.business.interfaces.VolutionNavigator;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;

/**
 * Opens a stored Bluetooth unit: ModeActivity connects to it and starts its screen.
 */
public class SvaraNavigationHandler implements VolutionNavigator {

    @Override
    public void handleOpenDeviceEvent(Activity from, VolutionDevice volutionDevice) {
        // Other device types open nothing.
        if (volutionDevice instanceof SvaraDevice) {
            Intent intent = new Intent(from, ModeActivity.class);
            intent.putExtra("id", volutionDevice.getId());
            from.startActivity(intent);
        }
    }
}
