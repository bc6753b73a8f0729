package com.component.zirconia;

import android.content.Context;
import android.content.Intent;

import com.component.zirconia.activities.ZirconiaSelectViewActivity;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.standin.StandInUnits;
import com.selvitia.standin.StandInZirconia;
import com.selvitia.wrapper.AppDriver;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the Zirconia screens of a stored stand-in Zirconia unit the way ModePresenter does for a
 * stored unit named "MZCU" (the svara open path is not in the build yet): the stored unit becomes
 * the active one, a ZirconiaDevice for it is set on the connection manager, and
 * ZirconiaSelectViewActivity is started.
 */
final class ZirconiaUnitScreens {

    private ZirconiaUnitScreens() {
    }

    static AppDriver open() {
        Context context = RuntimeEnvironment.getApplication();
        AppDriver.storeUnit(StandInZirconia.NAME, StandInZirconia.ADDRESS, StandInZirconia.PIN);
        AppDriver app = AppDriver.launch("zirconia");
        SvaraDevice stored = SvaraDatabaseStorage.getInstance(context).readAddedDevice("0_" + StandInZirconia.ADDRESS);
        ACDeviceConnectionManager.getInstance().setDevice(
                new ZirconiaDevice(context, stored.getId(), stored.getAddress(), stored.getPin()));
        app.current().startActivity(new Intent(app.current(), ZirconiaSelectViewActivity.class));
        app.waitSeconds(2);
        return app;
    }

    static StandInZirconia unit() {
        return (StandInZirconia) StandInUnits.unit("zirconia");
    }

    /** Leaves the app and forgets the stored unit, as the next test expects a fresh install. */
    static void close(AppDriver app) {
        app.close();
        AppDriver.forgetStoredUnits();
    }
}
