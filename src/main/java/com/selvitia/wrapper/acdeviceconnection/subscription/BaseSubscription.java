package com.selvitia.wrapper.acdeviceconnection.subscription;

import com.selvitia.wrapper.acdeviceconnection.connection.BaseConnection;

import rx.Observable;

/**
 * A stream of values a device pushes over a connection.
 */
public abstract class BaseSubscription<T> {

    private BaseConnection mConnection;

    public void setConnection(BaseConnection connection) {
        mConnection = connection;
    }

    public BaseConnection getConnection() {
        return mConnection;
    }

    public abstract Observable<T> execute();
}
