/*
 * Declares a Realm library module whose schema holds only SvaraDevice.
 */
package com.selvitia.module.business.models;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {SvaraDevice.class}, library = true)
public class SvaraDatabaseStorageModule
{

}
