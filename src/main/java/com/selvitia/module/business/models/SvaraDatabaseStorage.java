/*
 * Persists devices in a named Realm database and keeps the active device id and its unit in
 * memory. One lazily created instance opens a Realm on construction, and most reads and writes go
 * through it. updateDisplayName and writeUnit each open their own instance from the same
 * configuration and close it before returning, while deletion runs asynchronously with
 * caller-supplied callbacks. readAddedDevice records the requested id as active and caches its
 * unit type, and the getters return these values until the next read or setActiveUnit. destroy
 * closes the shared Realm and clears the instance, so the next getInstance reopens it.
 */
package com.selvitia.module.business.models;

import android.content.Context;
import android.util.Log;

import com.selvitia.module.business.interfaces.VolutionDatabaseStorage;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SvaraDatabaseStorage implements VolutionDatabaseStorage<SvaraDevice> {

    private static final String DATABASE_NAME = "svara.realm";
    private static final int DATABASE_VERSION = 1;

    private static final String EXTRA_DATABASE_DEVICE_ID = "id";

    private static SvaraDatabaseStorage sInstance;

    private final Realm mRealm;
    private final RealmConfiguration mRealmConfig;

    private String activeDeviceId;
    private int mActiveUnit;

    /**
     * Creates the instance on the first call only; later calls ignore the context they are given.
     */
    public static SvaraDatabaseStorage getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new SvaraDatabaseStorage(context);
        }
        return sInstance;
    }

    private SvaraDatabaseStorage(final Context context) {
        Realm.init(context.getApplicationContext());

        // If the stored schema does not match version 1, deleteRealmIfMigrationNeeded makes Realm
        // delete and recreate the file instead of migrating it, so stored devices are lost on a
        // schema change.
        mRealmConfig = new RealmConfiguration
                .Builder()
                .name(DATABASE_NAME)
                .schemaVersion(DATABASE_VERSION)
                .modules(Realm.getDefaultModule(), new SvaraDatabaseStorageModule())
                .deleteRealmIfMigrationNeeded()
                .build();
        mRealm = Realm.getInstance(mRealmConfig);
    }

    @Override
    public void writeAddedDevice(SvaraDevice device) {
        mRealm.beginTransaction();
        // Matches on the primary key, so writing a device whose id is already stored replaces that
        // record instead of adding a second one.
        mRealm.copyToRealmOrUpdate(device);
        mRealm.commitTransaction();
    }
    @Override
    public List<VolutionDevice> readAddedDevices() {
        List<VolutionDevice> devices = new ArrayList<>();

        try {
            // The results are managed objects tied to mRealm, and the returned list holds those
            // same objects.
            RealmResults<SvaraDevice> results = mRealm.where(SvaraDevice.class).findAll();

            devices.addAll(results);
        } catch (Exception e) {
            // a failed query yields an empty list
        }

        return devices;
    }

    /**
     * The id becomes active even when no device matches, but the unit is only refreshed on a
     * match, so a miss keeps the previous device's unit.
     */
    public SvaraDevice readAddedDevice(String deviceId) {
        this.activeDeviceId = deviceId;
        final Realm realm = mRealm;

        final SvaraDevice device =
                realm.where(SvaraDevice.class)
                    .equalTo(EXTRA_DATABASE_DEVICE_ID, deviceId)
                    .findFirst();

        if(device != null) {
            mActiveUnit = device.getUnitType();
        }

        return device;
    }

    @Override
    public void deleteAddedDevice(final String deviceId, final Realm.Transaction.OnSuccess onSuccess, final Realm.Transaction.OnError onError) {
        // Runs the lookup and delete on Realm's background instance; an id with no match still
        // counts as success and calls onSuccess.
        mRealm.executeTransactionAsync(
            new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SvaraDevice device =
                        realm.where(SvaraDevice.class).equalTo(EXTRA_DATABASE_DEVICE_ID, deviceId).findFirst();

                    if (device != null) {
                        device.deleteFromRealm();
                    }
                }
            }, onSuccess, onError);
    }

    @Override
    public void updateDisplayName(final String deviceId, final String displayName) {
        final Realm realm = Realm.getInstance(mRealmConfig);
        SvaraDevice device =
                mRealm.where(SvaraDevice.class).equalTo(EXTRA_DATABASE_DEVICE_ID, deviceId).findFirst();

        if (device != null) {
            realm.beginTransaction();
            device.setDisplayName(displayName);
            realm.commitTransaction();
        }
        // Closes only the local instance; mRealm stays open.
        realm.close();
    }

    public void writeUnit(String deviceId, int value){
        // Uses a separate instance that is closed on both the no-match path and the success path.
        final Realm realm = Realm.getInstance(mRealmConfig);

        Log.d("Writing unit", "Value: " + value);

        SvaraDevice deviceElement = realm.where(SvaraDevice.class)
                    .equalTo(EXTRA_DATABASE_DEVICE_ID, deviceId).findFirst();

        if (deviceElement == null) {
            realm.close();
            return;
        }

        realm.beginTransaction();
        deviceElement.setUnitType(value);
        realm.commitTransaction();
        realm.close();
    }

    public void writePassword(){
        mRealm.beginTransaction();
        mRealm.commitTransaction();
    }

    @Override
    public void destroy() {
        // After this call, the next getInstance builds a new object and opens the Realm again.
        mRealm.close();
        sInstance = null;
    }

    public String getActiveDeviceId() {
        return activeDeviceId;
    }

    /**
     * Holds the unit cached by readAddedDevice or setActiveUnit, and is 0 before either is called.
     */
    public int getActiveUnit() {
        return mActiveUnit;
    }

    public void setActiveUnit(int value) {
        this.mActiveUnit = value;
    }
}
