package com.component.zirconia.models;

import io.realm.annotations.RealmModule;

/**
 * library = true lets this module be combined with other Realm modules. It holds the Zirconia
 * device and zone rows.
 */
@RealmModule(classes = {DeviceItem.class, ZoneItem.class}, library = true)
public class ZirconiaDatabaseStorageModule {

}
