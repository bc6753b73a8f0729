/*
 * Holds what every device shares: its id, the service that its requests go through, and a
 * connected flag. It declares the connection, parameter and configuration operations that each
 * subclass implements, most of them returning Observables.
 */
package com.selvitia.wrapper.acdeviceconnection.device;

import com.selvitia.wrapper.acdeviceconnection.service.BaseService;

import rx.Observable;

/**
 * A device the app works with, reached through its service.
 */
public abstract class BaseDevice {

    protected final String mId;

    protected BaseService mService;

    /**
     * Set and cleared only by subclasses; isConnected reports the flag and does not check the
     * link.
     */
    protected boolean mIsConnected;

    public BaseDevice(String id, BaseService service) {
        mId = id;
        mService = service;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public abstract Observable<Void> connect();

    public abstract Observable<Void> connectionState();

    public abstract Observable<Void> disconnect();

    public abstract Object getParam(String name);

    public abstract <T> T getParam(String name, Class<T> clazz);

    public abstract void setParam(String name, Object value);

    public abstract Observable<Void> updateParam(String name);

    public abstract Observable<Void> updateParams();

    public abstract Observable<String> readConfig(String name);

    public abstract Observable<Void> writeConfig(String name, String value);

    public abstract Observable<Void> programParams();

    public abstract void discardParams();
}
