/*
 * Getter and setter pairs for identity, connection details, PIN, temperature format and a runtime
 * availability flag, so business-layer code can treat any component's device model alike.
 */
package com.selvitia.module.business.models;

/**
 * A device added by the user, as every component stores it.
 */
public interface VolutionDevice {

    /**
     * Writes the id into the device given; SvaraDevice joins type and deviceId with an underscore.
     */
    void generateId(VolutionDevice device);

    int getTemperatureFormat();

    void setTemperatureFormat(int temperatureFormat);

    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    int getType();

    void setType(int type);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getDisplayName();

    void setDisplayName(String displayName);

    int getPin();

    void setPin(int pin);

    int getPort();

    void setPort(int port);

    String getAddress();

    void setAddress(String address);

    boolean isDeviceAvailable();

    void setDeviceAvailable(boolean available);
}
