package com.selvitia.wrapper.acdeviceconnection.device;

import rx.Observable;

/**
 * Finds the device with a given serial number among those in range and reads its parameters.
 */
public abstract class BaseDeviceMatcher {

    protected boolean mIsMatching;

    public abstract Observable<DeviceInfo> matchDevice(String serial);

    public abstract Observable<Void> finishMatching();

    public abstract Object getParam(String name);

    public abstract <T> T getParam(String name, Class<T> clazz);

    public abstract void setParam(String name, Object value);

    public abstract Observable<Void> updateParam(String name);

    public abstract Observable<Void> updateParams();

    public abstract Observable<Void> programParams();

    public abstract void discardParams();
}
