package com.component.svara;

import android.app.Activity;
import android.content.Intent;

import com.selvitia.module.business.interfaces.VolutionNavigator;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;

/**
 * Opens a stored Bluetooth unit: its mode screen, with the stored id as extra "id".
 */
public class SvaraNavigationHandler implements VolutionNavigator {

    /**
     * Named, not referenced: the mode screen is not part of the build yet.
     */
    private static final String MODE_ACTIVITY = "com.component.svara.activities.calima.ModeActivity";

    @Override
    public void handleOpenDeviceEvent(Activity from, VolutionDevice device) {
        if (device instanceof SvaraDevice) {
            Intent intent = new Intent().setClassName(from, MODE_ACTIVITY);
            intent.putExtra("id", device.getId());
            from.startActivity(intent);
        }
    }
}
