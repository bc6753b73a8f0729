/*
 * A Realm record for one added device. Realm stores every field not marked @Ignore, and the
 * required primary key id must be set before the object is written. Temperature format and unit
 * type are kept as ints. host, svaraDeviceType and unitType go beyond the VolutionDevice contract.
 */
package com.selvitia.module.business.models;

import java.util.Locale;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * A Bluetooth (Svara) device added by the user; the id is "type_deviceId".
 */
public class SvaraDevice extends RealmObject implements VolutionDevice {

    @PrimaryKey
    @Required
    private String id;
    private String deviceId;
    private String name;
    private String displayName;
    private int type;
    private String host;
    private int port;
    private String address;
    private String svaraDeviceType;
    private int pin;
    /**
     * Holds a TemperatureFormat ordinal, so 0 is CELSIUS.
     */
    private int temperatureFormat;
    private int unitType;

    /**
     * Not persisted, so a device read back from Realm starts as unavailable.
     */
    @Ignore
    private boolean isDeviceAvailable;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public SvaraDevice() {
    }

    @Override
    public void generateId(VolutionDevice device) {
        // Sets the id on the device passed in, not on this one; e.g. type 3 and deviceId "AB12"
        // give "3_AB12".
        device.setId(String.format(Locale.US, "%d_%s", device.getType(), device.getDeviceId()));
    }

    @Override
    public int getTemperatureFormat() {
        return temperatureFormat;
    }

    @Override
    public void setTemperatureFormat(int temperatureFormat) {
        this.temperatureFormat = temperatureFormat;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int getPin() {
        return pin;
    }

    @Override
    public void setPin(int pin) {
        this.pin = pin;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean isDeviceAvailable() {
        return isDeviceAvailable;
    }

    @Override
    public void setDeviceAvailable(boolean available) {
        isDeviceAvailable = available;
    }

    /**
     * Host and Svara type have setters only here; they are stored but never read through this
     * class.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setSvaraDeviceType(String svaraDeviceType) {
        this.svaraDeviceType = svaraDeviceType;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }
}
