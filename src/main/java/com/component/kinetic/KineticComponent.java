/*
 * Supplies the business module with everything needed to handle this device family: a Wi-Fi
 * scanner, a navigator that opens a device's control screen, a status scanner that pings saved
 * devices, the add-device screen, brand and image resources, and Realm-backed storage. Each getter
 * builds a fresh object, except storage, which reuses the singleton held by
 * KineticDatabaseStorage.
 */
package com.component.kinetic;

import android.app.Activity;

import com.component.kinetic.activity.AddMagnaActivity;
import com.component.kinetic.api.magna.realDevice.WiFiScannerImpl;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.interfaces.VolutionDatabaseStorage;
import com.selvitia.module.business.interfaces.VolutionNavigator;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;

public class KineticComponent implements VolutionComponent {

    @Override
    public Scanner getScanner() {
        return new WiFiScannerImpl();
    }

    @Override
    public VolutionNavigator getVolutionNavigator() {
        return new KineticNavigationHandler();
    }

    @Override
    public DeviceStatusScanner getDeviceStatusScanner() {
        return new KineticDeviceStatusScannerImpl();
    }

    @Override
    public int getDeviceType() {
        // Type 1 is also returned by KineticDeviceStatusScannerImpl.getDeviceType and compared
        // against stored device types in NewDeviceConnectionHelper, so a change must be made in
        // all three places.
        return 1;
    }

    @Override
    public int getImageResource() {
        return R.drawable.magna;
    }

    @Override
    public int getImageResourceForZirconia() {
        // Returns 0 rather than a drawable id, as do the other variant image getters below.
        return 0;
    }

    @Override
    public int getImageResourceForZirconiaFCU() {
        return 0;
    }

    @Override
    public int getImageResourceForMev() {
        return 0;
    }

    @Override
    public int getImageResourceForMom() {
        return 0;
    }

    @Override
    public int getImageResourceForSky() {
        return 0;
    }

    @Override
    public int getBrandNameResource() {
        return R.string.magna_manufacturer;
    }

    @Override
    public Class<? extends Activity> getAddDeviceActivity() {
        return AddMagnaActivity.class;
    }

    @Override
    public Class<? extends Activity> getAddDeviceActivityForMomentoSelection() {
        // No separate add screen is given for this selection flow, so callers receive null.
        return null;
    }

    @Override
    public VolutionDatabaseStorage<? extends VolutionDevice> getVolutionDatabaseStorage() {
        // Goes through the singleton so every caller shares one Realm, opened with the context
        // held by the business module.
        return KineticDatabaseStorage.getInstance(VolutionBusinessModule.getInstance().getContext());
    }
}
