/*
 * Carries what one device exchange needs: a payload byte array and a connection, each set through
 * setters after construction, plus the result class given to the constructor. Subclasses build the
 * payload when constructed and send it from execute.
 */
package com.selvitia.wrapper.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.connection.BaseConnection;

import rx.Observable;

/**
 * One exchange with a device over a connection, giving a T.
 */
public abstract class BaseRequest<T> {

    private final Class<T> mResultClass;

    private BaseConnection mConnection;

    private byte[] mData;

    public BaseRequest(Class<T> resultClass) {
        mResultClass = resultClass;
    }

    public void setConnection(BaseConnection connection) {
        mConnection = connection;
    }

    public BaseConnection getConnection() {
        return mConnection;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public abstract Observable<T> execute();
}
