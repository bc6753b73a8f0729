/*
 * Abstract base that binds one BaseConnection, initialising it with the Context at construction,
 * and declares the connect, disconnect, state, request and subscription operations that subclasses
 * implement as Observables.
 */
package com.selvitia.wrapper.acdeviceconnection.service;

import android.content.Context;

import com.selvitia.wrapper.acdeviceconnection.connection.BaseConnection;
import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;
import com.selvitia.wrapper.acdeviceconnection.subscription.BaseSubscription;

import java.util.List;

import rx.Observable;

/**
 * Runs requests and subscriptions against a device over one connection.
 */
public abstract class BaseService {

    protected BaseConnection mConnection;

    public BaseService(Context context, BaseConnection connection) {
        mConnection = connection;
        // connection must be non-null; init runs once per service, so sharing one connection
        // between two services initialises it twice.
        mConnection.init(context);
    }

    public BaseConnection getConnection() {
        return mConnection;
    }

    public abstract Observable<Void> connect();

    public abstract Observable<Void> connectionState();

    public abstract Observable<Void> disconnect();

    public abstract <T> Observable<T> request(BaseRequest<T> request);

    /**
     * Batch form over raw BaseRequest types, so results come back as Object.
     */
    public abstract Observable<Object> request(List<BaseRequest> requests);

    public abstract <T> Observable<T> subscription(BaseSubscription<T> subscription);
}
