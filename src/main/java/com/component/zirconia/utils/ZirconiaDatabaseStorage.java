/*
 * Keeps the app's device and zone records in one Realm database file, opened once per process
 * through getInstance. Most write methods wrap their own begin and commit pair on the shared
 * Realm, while updateDeviceItem and updateZoneItem rely on the caller to bracket them with
 * openTransaction and closeTransaction. The read methods return plain lists, but the elements are
 * the stored Realm objects, so writeParam and writeDeviceParam change the stored rows by calling
 * setters on them inside a transaction. Devices are found by their deviceAddr field, and zones by
 * their position in the list of all zones.
 */
package com.component.zirconia.utils;

import android.content.Context;

import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.models.ZirconiaDatabaseStorageModule;
import com.component.zirconia.models.ZoneItem;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ZirconiaDatabaseStorage {
    private static final String DATABASE_NAME = "zirconia.realm";
    private static final String EXTRA_DATABASE_ID = "id";
    private static final int DATABASE_VERSION = 1;

    private final RealmConfiguration mRealmConfig;
    private final Realm mRealm;

    private static ZirconiaDatabaseStorage INSTANCE = null;

    private ZirconiaDatabaseStorage(Context context) {
        // Realm must be initialised before any configuration or instance is built. Passing the
        // application context keeps the long-lived singleton from referring to an activity.
        Realm.init(context.getApplicationContext());
        // If the schema changes without a migration, the file is deleted and reopened empty
        // instead of failing, so stored devices and zones are lost on such an upgrade.
        mRealmConfig = new RealmConfiguration.Builder()
                .name(DATABASE_NAME)
                .schemaVersion(DATABASE_VERSION)
                .modules(Realm.getDefaultModule(), new ZirconiaDatabaseStorageModule())
                .deleteRealmIfMigrationNeeded()
                .build();
        mRealm = Realm.getInstance(mRealmConfig);
    }

    /**
     * The first caller's context builds the instance. Later calls ignore their context and return
     * the same object.
     */
    public static ZirconiaDatabaseStorage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ZirconiaDatabaseStorage(context);
        }
        return INSTANCE;
    }

    public void writeAddedDeviceItem(DeviceItem deviceItem) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(deviceItem);
        mRealm.commitTransaction();
    }

    public List<DeviceItem> readAddedDevices() {
        RealmResults<DeviceItem> itemList = mRealm.where(DeviceItem.class).findAll();
        // The copy is a java.util list, but its elements are still the live Realm objects returned
        // by the query.
        return new ArrayList<DeviceItem>(itemList);
    }

    public DeviceItem readAddedDevice(int i) {
        // Runs the full query again on every call. i must be in the range 0 to size-1, or get
        // throws IndexOutOfBoundsException.
        return readAddedDevices().get(i);
    }

    public void updateZoneId(int addr, int zoneId) {
        // Uses its own Realm instance from the same configuration and closes it at the end,
        // leaving the shared mRealm untouched. An unknown address still commits an empty
        // transaction.
        Realm mRealmSafe = Realm.getInstance(mRealmConfig);
        DeviceItem device =  mRealmSafe.where(DeviceItem.class).equalTo("deviceAddr", addr).findFirst();
        mRealmSafe.beginTransaction();
        if (device != null) {
            device.setZoneId(zoneId);
            mRealmSafe.insertOrUpdate(device);
        }
        mRealmSafe.commitTransaction();
        mRealmSafe.close();
    }

    public void updateDeviceItem(DeviceItem deviceItem) {
        // Realm only allows this inside a write transaction, so the caller wraps it with
        // openTransaction and closeTransaction.
        mRealm.copyToRealmOrUpdate(deviceItem);
    }

    public void removeDevice(int addr) {
        // Looks up by the integer "deviceAddr" field.
        DeviceItem device =  mRealm.where(DeviceItem.class).equalTo("deviceAddr", addr).findFirst();
        mRealm.beginTransaction();
        if (device != null) {
            device.deleteFromRealm();
        }
        mRealm.commitTransaction();
    }

    public void writeAddedZoneItem(ZoneItem zoneItem) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(zoneItem);
        mRealm.commitTransaction();
    }

    public void updateZoneItem(ZoneItem zoneItem) {
        mRealm.copyToRealmOrUpdate(zoneItem);
    }

    /**
     * Pairs with closeTransaction, and between the two calls updateDeviceItem and updateZoneItem
     * can be used. Calling any self-wrapping write method in between throws, because Realm refuses
     * a second beginTransaction on the same instance.
     */
    public void openTransaction() {
        mRealm.beginTransaction();
    }

    public void closeTransaction() {
        mRealm.commitTransaction();
    }

    public List<ZoneItem> readAddedZones() {
        RealmResults<ZoneItem> itemList = mRealm.where(ZoneItem.class).findAll();
        List<ZoneItem> list = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            list.add(itemList.get(i));
        }
        return list;
    }

    public ZoneItem readAddedZone(int i) {
        return readAddedZones().get(i);
    }

    public void clear() {
        // Zones are cleared before devices, each in its own transaction. Each clear swallows its
        // own exceptions, so a failure in the first does not stop the second.
        clearZoneInfo();
        clearDeviceInfo();
    }

    public void clearZoneInfo() {
        try {
            mRealm.beginTransaction();
            mRealm.delete(ZoneItem.class);
            mRealm.commitTransaction();
        } catch (Exception ignore) {

        }
    }

    public void clearDeviceInfo() {
        try {
            mRealm.beginTransaction();
            mRealm.delete(DeviceItem.class);
            mRealm.commitTransaction();
        } catch (Exception ignore) {

        }
    }

    public void writeDeviceParam(int id, DeviceParam deviceParam, int value) {
        // If no device has this address, item is null. The setter's exception is swallowed and the
        // transaction still commits.
        DeviceItem item = mRealm.where(DeviceItem.class).equalTo("deviceAddr", id).findFirst();
        mRealm.beginTransaction();
        try {
            switch (deviceParam) {
                case DEVICE_SIGNAL_STRENGTH:
                    item.setDeviceSignalStrength(value);
                    break;
            }

        } catch (Exception ignore) {

        }
        mRealm.commitTransaction();
    }

    public void writeParam(int id, Param param, int value) {
        // id is a position in the zone list, not an address: id 2 edits the third ZoneItem that
        // the query returns.
        ZoneItem item = readAddedZone(id);
        // Setters on a stored object must run inside the transaction. Any exception from a setter
        // is dropped, and the commit still happens.
        mRealm.beginTransaction();
        try {
            switch (param) {
                case MODE:
                    item.setVentilationProfile(value);
                    break;
                case VENTILATION_MODE:
                    item.setVentilationMode(value);
                    break;
                case VENTILATION_TIME:
                    item.setVentilationTime(value);
                    break;
                case VENTILATION_FAN_SPEED:
                    item.setVentilationFanSpeed(value);
                    break;
                case TEMPERATURE:
                    item.setIntTemperature(value);
                    break;
                case HUMIDITY_LEVEL:
                    item.setIntHumidity(value);
                    break;
                case SET_TIMER_ACTIVE:
                    // Only 1 turns the timer on; 0, 2 and -1 all turn it off.
                    item.setTimerActive(value == 1);
                    break;
            }
        } catch (Exception ignore) {

        }
        mRealm.commitTransaction();
    }

    public enum Param {
        MODE, VENTILATION_MODE, VENTILATION_FAN_SPEED, VENTILATION_TIME, HUMIDITY_LEVEL,
        TEMPERATURE, SET_TIMER_ACTIVE
    }

    public enum DeviceParam {
        DEVICE_SIGNAL_STRENGTH
    }

    private void destroy() {
        mRealm.close();
        INSTANCE = null;
    }
}
