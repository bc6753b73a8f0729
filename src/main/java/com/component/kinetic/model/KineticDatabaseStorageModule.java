/*
 * Declares a Realm library module whose schema contains only KineticDevice.
 */
package com.component.kinetic.model;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {KineticDevice.class}, library = true)
public class KineticDatabaseStorageModule
{

}
