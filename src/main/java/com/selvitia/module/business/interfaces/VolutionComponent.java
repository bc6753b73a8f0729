package com.selvitia.module.business.interfaces;

import android.app.Activity;

import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;

/**
 * Provide the necessary components to the library to allow communication with a {@link VolutionDevice}.
 * <p>You are required to implement this interface.</p>
 * <p><strong>Each Momento must have its own implementation of this interface.</strong></p>
 */
public interface VolutionComponent {

    /**
     * Values that getDeviceType() returns; each implementation reports one of these for its
     * Momento. Interface fields are implicitly public static final, so callers compare against
     * these constants directly. Renumbering them changes the meaning of any device type already
     * stored as a plain int elsewhere.
     */
    int DEVICE_TYPE_SVARA = 0;
    int DEVICE_TYPE_MAGNA = 1;

    /**
     * @return the Add Device Activity for the Momento
     */
    Class<? extends Activity> getAddDeviceActivity();

    /**
     * @return the Add Device Activity for a Momento when the user is asked to select between Momentos
     */
    Class<? extends Activity> getAddDeviceActivityForMomentoSelection();

    /**
     * @return the icon of the Momento
     */
    int getImageResource();

    /**
     * @return the icon of the Momento when the MEV is associated to it
     */
    int getImageResourceForMev();

    /**
     * @return the icon of the Momento when the Sky is associated to it
     */
    int getImageResourceForSky();

    /**
     * @return the icon of the Momento when the Zirconia is associated to it
     */
    int getImageResourceForZirconia();

    /**
     * @return the icon of the Momento when the Zirconia is associated to it and the Zirconia board is the FCU type
     */
    int getImageResourceForZirconiaFCU();

    /**
     * @return the icon of the Momento when the MOM is associated to it
     */
    int getImageResourceForMom();

    /**
     * @return the brand name accordingly to the type of the Momento
     */
    int getBrandNameResource();

    /**
     * @return the device type, corresponding to the Momento
     * @see #DEVICE_TYPE_SVARA
     * @see #DEVICE_TYPE_MAGNA
     */
    int getDeviceType();
    /**
     * Access the parent instance of the Scanner<T>
     *
     * @return the Scanner instance.
     */
    Scanner getScanner();

    /**
     * Access the parent instance of the VolutionNavigator
     *
     * @return the VolutionNavigator instance.
     */
    VolutionNavigator getVolutionNavigator();

    /**
     * Access the parent instance of the VolutionDatabaseStorage<T>
     *
     * @return the VolutionDatabaseStorage instance.
     */
    VolutionDatabaseStorage<? extends VolutionDevice> getVolutionDatabaseStorage();

    /**
     * Access the parent instance of the DeviceStatusScanner
     *
     * @return the DeviceStatusScanner instance.
     */
    DeviceStatusScanner getDeviceStatusScanner();
}
