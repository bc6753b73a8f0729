/*
 * Abstract link whose every operation returns an RxJava 1 Observable for subclasses to implement.
 * The state field is protected so subclasses can update it; this class only reads it.
 */
package com.selvitia.wrapper.acdeviceconnection.connection;

import android.content.Context;

import rx.Observable;

/**
 * A link to a device: connect, then send and receive raw data.
 */
public abstract class BaseConnection {

    /**
     * The four phases of a link; this class itself never changes the state.
     */
    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    /**
     * Starts as DISCONNECTED; getConnectionState returns whatever a subclass last set.
     */
    protected ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public abstract void init(Context context);

    public abstract Observable<Void> connect();

    public abstract Observable<Void> connectionState();

    public abstract Observable<Void> disconnect();

    public abstract Observable<Void> send(byte[] data);

    public abstract Observable<byte[]> receive();

    public abstract Observable<Void> write(byte[] data);

    public abstract Observable<Void> writeRequest(byte[] data);

    public abstract Observable<Void> writeFWBodyRequest(boolean acknowledgement, byte[] data);

    public abstract Observable<byte[]> readRequest();

    public abstract Observable<byte[]> read(byte[] data);
}
