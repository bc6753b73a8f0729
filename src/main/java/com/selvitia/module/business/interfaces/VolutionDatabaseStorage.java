/*
 * Generic over the model it writes, but reads return the common VolutionDevice type.
 */
package com.selvitia.module.business.interfaces;

import com.selvitia.module.business.models.VolutionDevice;

import java.util.List;

import io.realm.Realm;

/**
 * A component's store of added devices.
 */
public interface VolutionDatabaseStorage<T extends VolutionDevice> {

    void writeAddedDevice(T device);

    List<VolutionDevice> readAddedDevices();

    /**
     * Takes the stored id and reports the outcome through Realm transaction callbacks instead of
     * returning it.
     */
    void deleteAddedDevice(String id, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError);

    void updateDisplayName(String deviceId, String displayName);

    void destroy();
}
