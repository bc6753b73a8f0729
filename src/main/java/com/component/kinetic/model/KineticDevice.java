/*
 * Stores a saved device as a Realm model behind the VolutionDevice interface. Every public
 * accessor of a stored field goes through a matching realmGet$ or realmSet$ method. On a plain
 * instance these touch the Java fields directly, while a Realm-managed proxy can override them to
 * use the database. Availability is kept only in memory. Name and pin are not stored at all: their
 * getters return constants and their setters do nothing.
 */
package com.component.kinetic.model;

import com.selvitia.module.business.models.VolutionDevice;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_component_kinetic_model_KineticDeviceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Locale;

/**
 * Store Kinetic Device details to store in database.
 * Represents a Realm model.
 */

public class KineticDevice extends RealmObject implements VolutionDevice,
    com_component_kinetic_model_KineticDeviceRealmProxyInterface
{
  /**
   * The id is the required primary key, so it must be non-null and unique before the object is
   * saved. generateId builds it from type and deviceId.
   */
  @PrimaryKey
  @Required
  private String id;
  private String deviceId;
  private String displayName;
  private int type;
  private int port;
  private String address;
  private String secretKey;
  private int temperatureFormat;

  /**
   * Not persisted, so a device loaded from Realm starts as unavailable (false) until
   * setDeviceAvailable is called.
   */
  @Ignore
  private boolean isDeviceAvailable;

  /**
   * Only a Realm-created proxy instance gets its object context injected here. An object built
   * with new skips this step.
   */
  public KineticDevice()
  {
    if (this instanceof RealmObjectProxy)
    {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getSecretKey()
  {
    return realmGet$secretKey();
  }

  public void setSecretKey(String secretKey)
  {
    realmSet$secretKey(secretKey);
  }

  @Override
  public void generateId(VolutionDevice device)
  {
    // This sets the id on the device passed in, not on this object. Example: type 2 with deviceId
    // "AB" gives "2_AB". %d uses the root locale, so digits do not depend on the device language.
    device.setId(String.format(Locale.ROOT, "%d_%s", device.getType(), device.getDeviceId()));
  }

  @Override
  public int getTemperatureFormat()
  {
    return realmGet$temperatureFormat();
  }

  @Override
  public void setTemperatureFormat(int temperatureFormat)
  {
    realmSet$temperatureFormat(temperatureFormat);
  }

  @Override
  public String getId() {
    return realmGet$id();
  }

  @Override
  public void setId(String id) {
    realmSet$id(id);
  }

  /**
   * Always returns an empty string. The shown label is held in displayName instead.
   */
  @Override
  public String getName() {
    return "";
  }

  /**
   * Does nothing, so any name passed in is discarded.
   */
  @Override
  public void setName(String name) {

  }

  @Override
  public int getType() {
    return realmGet$type();
  }

  @Override
  public void setType(int type) {
    realmSet$type(type);
  }

  @Override
  public String getDeviceId() {
    return realmGet$deviceId();
  }

  @Override
  public void setDeviceId(String deviceId) {
    realmSet$deviceId(deviceId);
  }

  @Override
  public String getDisplayName() {
    return realmGet$displayName();
  }

  @Override
  public void setDisplayName(String displayName) {
    realmSet$displayName(displayName);
  }

  /**
   * Always 0, because no pin is stored and setPin does nothing.
   */
  @Override
  public int getPin() {
    return 0;
  }

  @Override
  public void setPin(int pin) {

  }

  @Override
  public int getPort() {
    return realmGet$port();
  }

  @Override
  public void setPort(int port) {
    realmSet$port(port);
  }

  @Override
  public String getAddress() {
    return realmGet$address();
  }

  @Override
  public void setAddress(String address) {
    realmSet$address(address);
  }

  /**
   * Reads the in-memory flag directly, not through a realmGet$ method, because the field is
   * ignored by Realm.
   */
  @Override
  public boolean isDeviceAvailable() {
    return isDeviceAvailable;
  }

  @Override
  public void setDeviceAvailable(boolean available) {
    isDeviceAvailable = available;
  }

  /**
   * These realmGet$ and realmSet$ methods read and write the backing fields with no checks. The
   * public accessors call them so that a Realm proxy overriding them can redirect the access.
   */
  @Override
  public String realmGet$address()
  {
    return address;
  }

  @Override
  public String realmGet$deviceId()
  {
    return deviceId;
  }

  @Override
  public String realmGet$displayName()
  {
    return displayName;
  }

  @Override
  public String realmGet$id()
  {
    return id;
  }

  @Override
  public int realmGet$port()
  {
    return port;
  }

  @Override
  public String realmGet$secretKey()
  {
    return secretKey;
  }

  @Override
  public int realmGet$temperatureFormat()
  {
    return temperatureFormat;
  }

  @Override
  public int realmGet$type()
  {
    return type;
  }

  @Override
  public void realmSet$address(String address)
  {
    this.address = address;
  }

  @Override
  public void realmSet$deviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }

  @Override
  public void realmSet$displayName(String displayName)
  {
    this.displayName = displayName;
  }

  @Override
  public void realmSet$id(String id)
  {
    this.id = id;
  }

  @Override
  public void realmSet$port(int port)
  {
    this.port = port;
  }

  @Override
  public void realmSet$secretKey(String secretKey)
  {
    this.secretKey = secretKey;
  }

  @Override
  public void realmSet$temperatureFormat(int temperatureFormat)
  {
    this.temperatureFormat = temperatureFormat;
  }

  @Override
  public void realmSet$type(int type)
  {
    this.type = type;
  }
}
