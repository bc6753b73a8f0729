package com.selvitia.wrapper.acdeviceconnection.device;

import android.content.Context;

import rx.Observable;

/**
 * The matcher for a Magna code ("va:ka:") read in the Bluetooth add flow. Magna units are Wi-Fi
 * units, found and added by the Kinetic component, so no Bluetooth unit matches such a code.
 */
public class MagnaDeviceMatcher extends BaseDeviceMatcher {

    public MagnaDeviceMatcher(Context context) {
    }

    @Override
    public Observable<DeviceInfo> matchDevice(String serial) {
        return Observable.error(new Exception("Magna units are not added over Bluetooth."));
    }

    @Override
    public Observable<Void> finishMatching() {
        return Observable.just(null);
    }

    @Override
    public Object getParam(String name) {
        return "";
    }

    @Override
    public <T> T getParam(String name, Class<T> clazz) {
        return null;
    }

    @Override
    public void setParam(String name, Object value) {
    }

    @Override
    public Observable<Void> updateParam(String name) {
        return Observable.error(new Exception("No unit was matched."));
    }

    @Override
    public Observable<Void> updateParams() {
        return Observable.error(new Exception("No unit was matched."));
    }

    @Override
    public Observable<Void> programParams() {
        return Observable.error(new Exception("No unit was matched."));
    }

    @Override
    public void discardParams() {
    }
}
