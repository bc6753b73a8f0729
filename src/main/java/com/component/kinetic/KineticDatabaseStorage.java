/*
 * Persists this family's added devices in a dedicated Realm file and serves them back to the
 * business module. A lazily created single instance holds one Realm opened on the creating thread.
 * Writes, reads and name updates all use it synchronously, so they must run on that thread, since
 * Realm instances are thread-confined. Deletion instead opens its own Realm and runs an async
 * transaction, closing that Realm in both callbacks. destroy closes the shared Realm and clears
 * the singleton, so the next getInstance reopens it.
 */
package com.component.kinetic;

import android.content.Context;

import com.component.kinetic.model.KineticDatabaseStorageModule;
import com.component.kinetic.model.KineticDevice;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.module.business.interfaces.VolutionDatabaseStorage;
import com.selvitia.module.business.models.VolutionDevice;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class KineticDatabaseStorage implements VolutionDatabaseStorage<KineticDevice> {

    private static final String DATABASE_NAME = "kinetic.realm";
    private static final int DATABASE_VERSION = 1;

    /**
     * Realm field names used in queries: "id" is the stored record id used by delete and
     * temperature updates; "deviceId" is the device's own id used by the name and address updates.
     */
    private static final String EXTRA_DATABASE_DEVICE_ID = "id";
    private static final String EXTRA_DEVICE_ID = "deviceId";

    private static KineticDatabaseStorage sInstance;

    private Realm mRealm;
    private RealmConfiguration mRealmConfig;

    private KineticDatabaseStorage(Context context) {
        Realm.init(context.getApplicationContext());
        mRealmConfig = new RealmConfiguration.Builder()
                .name(DATABASE_NAME)
                .schemaVersion(DATABASE_VERSION)
                .modules(Realm.getDefaultModule(), new KineticDatabaseStorageModule())
                .deleteRealmIfMigrationNeeded()
                .build();
        mRealm = Realm.getInstance(mRealmConfig);
    }

    public static KineticDatabaseStorage getInstance(Context context) {
        // Later calls ignore their context and return the first instance until destroy clears it.
        if (sInstance == null) {
            sInstance = new KineticDatabaseStorage(context);
        }
        return sInstance;
    }

    @Override
    public void writeAddedDevice(KineticDevice device) {
        mRealm.beginTransaction();
        // Inserts the device, or overwrites the record with the same primary key, so adding a
        // device again replaces it rather than duplicating it.
        mRealm.copyToRealmOrUpdate(device);
        mRealm.commitTransaction();
    }

    @Override
    public List<VolutionDevice> readAddedDevices() {
        final RealmResults<KineticDevice> props = mRealm.where(KineticDevice.class).findAll();
        List<VolutionDevice> volutionDevices = new ArrayList<>();
        // Copies the live results into a plain list typed to the shared device interface; the
        // elements are still managed Realm objects.
        for (int i = 0; i < props.size(); i++) {
            volutionDevices.add(props.get(i));
        }
        return volutionDevices;
    }

    @Deprecated
    public String getIdByDeviceId(String deviceId) {
        return mRealm.where(KineticDevice.class).equalTo(EXTRA_DEVICE_ID, deviceId).findFirst().getId();
    }

    @Override
    public void deleteAddedDevice(final String id, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = Realm.getInstance(mRealmConfig);
        // The body runs on a background thread with its own Realm t. An unknown id is not an
        // error: the transaction commits and onSuccess still runs.
        realm.executeTransactionAsync(t -> {
            final KineticDevice device = t.where(KineticDevice.class).equalTo(EXTRA_DATABASE_DEVICE_ID, id).findFirst();
            if (device != null) {
                device.deleteFromRealm();
            }
        }, () -> {
            realm.close();
            onSuccess.onSuccess();
        }, error -> {
            realm.close();
            onError.onError(error);
        });
    }

    @Override
    public void updateDisplayName(String deviceId, String displayName) {
        KineticDevice availableDevice = mRealm.where(KineticDevice.class).equalTo(EXTRA_DEVICE_ID, deviceId).findFirst();
        if (availableDevice != null) {
            // Setters on managed objects must run inside a write transaction. An unknown deviceId
            // is ignored and nothing is written.
            mRealm.beginTransaction();
            availableDevice.setDisplayName(displayName);
            mRealm.commitTransaction();
        }
    }

    public void updateDeviceAddressAndDisplayName(String deviceId, String address, String displayName) {
        KineticDevice availableDevice = mRealm.where(KineticDevice.class).equalTo(EXTRA_DEVICE_ID, deviceId).findFirst();
        if (availableDevice != null) {
            mRealm.beginTransaction();
            availableDevice.setAddress(address);
            availableDevice.setDisplayName(displayName);
            mRealm.commitTransaction();
        }
    }

    public void updateTemperatureFormat(String id, TemperatureFormat temperatureFormat) {
        KineticDevice availableDevice = mRealm.where(KineticDevice.class).equalTo(EXTRA_DATABASE_DEVICE_ID, id).findFirst();
        mRealm.beginTransaction();
        availableDevice.setTemperatureFormat(temperatureFormat.ordinal());
        mRealm.commitTransaction();
    }

    @Override
    public void destroy() {
        mRealm.close();
        sInstance = null;
    }
}
