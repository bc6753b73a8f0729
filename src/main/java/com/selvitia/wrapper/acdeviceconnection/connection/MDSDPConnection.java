/*
 * Implements the BaseConnection contract over UDP multicast. connect joins the group on the given
 * port with a listening socket, opens an unbound socket for sending, and starts two background
 * receive loops. Each packet, error and completion from either loop is forwarded as raw bytes to
 * every subscriber registered through receive(). send writes to the group address and port from
 * the sending socket. The inherited mConnectionState gates each operation and ends the loops. init
 * must run before connect or disconnect, which use its context. connectionState and the request
 * and read/write methods are unsupported and return error observables.
 */
package com.selvitia.wrapper.acdeviceconnection.connection;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MDSDPConnection extends BaseConnection {

    /**
     * Applied to the listening socket only; the sending socket keeps its default TTL.
     */
    public static final int TIME_TO_LIVE = 10;
    /**
     * Size of each receive buffer; per UDP semantics, the bytes of a longer datagram beyond 256
     * are discarded.
     */
    public static final int MAX_BUFFER_SIZE = 256;

    private static final String TAG = "MDSDPConnection";

    private Context mContext;
    private String mGroupAddress;
    private int mPort;

    private MulticastSocket mMulticastSocketListener;
    private MulticastSocket mMulticastSocketSource;

    // lock acquired on connect, released on disconnect
    private WifiManager.MulticastLock mMulticastLock;

    /**
     * Registered through receive(); each packet, error or completion from either receive loop
     * reaches all of them, so a subscriber can see two completions, one per loop.
     */
    private List<Subscriber<? super byte[]>> mReceiveSubscribers = new ArrayList<>();

    public MDSDPConnection(String groupAddress, int port) {
        super();

        mGroupAddress = groupAddress;
        mPort = port;
    }

    @Override
    public void init(Context context) {
        // Stores the context that connect and disconnect use to reach WifiManager, so this must be
        // called first.
        mContext = context;
    }

    @Override
    public Observable<Void> connect() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Works only from DISCONNECTED; in any other state the else branch reports success
                // without opening sockets again.
                if (mConnectionState == ConnectionState.DISCONNECTED) {
                    mConnectionState = ConnectionState.CONNECTING;
                    Log.d(TAG, "Connecting...");
                    WifiManager wifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager != null) {
                        // Lets the Wi-Fi interface pass multicast packets up to the app, which
                        // Android otherwise may filter out.
                        mMulticastLock = wifiManager.createMulticastLock("WifiDevices");
                        mMulticastLock.acquire();
                    }
                    try {
                        // Bound to mPort, so after joining it receives group traffic sent to that
                        // port.
                        mMulticastSocketListener = new MulticastSocket(mPort);

                        // In java.net, true asks to disable loopback, so this host's own sends to
                        // the group should not reach this listener.
                        mMulticastSocketListener.setLoopbackMode(true);
                        mMulticastSocketListener.setTimeToLive(TIME_TO_LIVE);
                        InetAddress groupAddress = InetAddress.getByName(mGroupAddress);
                        mMulticastSocketListener.joinGroup(groupAddress);

                        // Bound to an ephemeral port; send uses it, and its own receive loop picks
                        // up datagrams addressed directly to that port.
                        mMulticastSocketSource = new MulticastSocket();

                        // Must be set before the loops start, because each loop only runs while
                        // the state is CONNECTED.
                        mConnectionState = ConnectionState.CONNECTED;
                        Log.d(TAG, "Connected.");


                        // Runs on an io thread and forwards the whole buffer from getData, not
                        // just the received length; for example, a 20-byte datagram arrives as a
                        // 256-byte array with bytes 20 to 255 zero.
                        startReceiveDatagramsListener().subscribe(new Action1<DatagramPacket>() {
                            @Override
                            public void call(DatagramPacket datagramPacket) {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onNext(datagramPacket.getData());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onError(throwable);
                                }
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onCompleted();
                                }
                            }
                        });

                        // Same forwarding as the listener, but for datagrams that reach the
                        // sending socket's port.
                        startReceiveDatagramsSource().subscribe(new Action1<DatagramPacket>() {
                            @Override
                            public void call(DatagramPacket datagramPacket) {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onNext(datagramPacket.getData());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onError(throwable);
                                }
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                for(Subscriber<? super byte[]> subscriber : mReceiveSubscribers) {
                                    subscriber.onCompleted();
                                }
                            }
                        });

                        // Signals that the connection is ready with one null item followed by
                        // completion.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Back to DISCONNECTED with the socket and lock released, so a later
                        // connect starts again.
                        if (mMulticastSocketListener != null) {
                            mMulticastSocketListener.close();
                        }
                        if (mMulticastLock != null && mMulticastLock.isHeld()) {
                            mMulticastLock.release();
                        }
                        mConnectionState = ConnectionState.DISCONNECTED;
                        subscriber.onError(e);
                    }
                } else {
                    // Already connecting, connected or disconnecting, so this completes without
                    // changing anything.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> connectionState() {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<Void> disconnect() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Works only from CONNECTED; any other state completes at once with no effect.
                if (mConnectionState == ConnectionState.CONNECTED) {
                    mConnectionState = ConnectionState.DISCONNECTING;
                    Log.d(TAG, "Disconnecting...");
                    WifiManager wifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager != null ) {
                        // Releases the lock taken in connect, and only if it is still held.
                        WifiManager.MulticastLock multicastLock = mMulticastLock;
                        if (multicastLock != null && multicastLock.isHeld()) {
                            Log.d(TAG, "Multicast lock held. Releasing...");
                            multicastLock.release();
                        }
                    }
                    try {
                        // Leaves the group before the sockets are closed.
                        mMulticastSocketListener.leaveGroup(InetAddress.getByName(mGroupAddress));

                        // Closing the sockets ends the blocking receives, which pass the closed
                        // socket on to the receive subscribers; the loops then see this state and
                        // stop.
                        mConnectionState = ConnectionState.DISCONNECTED;
                        mMulticastSocketListener.close();
                        mMulticastSocketSource.close();
                        Log.d(TAG, "Disconnected.");
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        // If this is reached, the state stays DISCONNECTING, so later connect and
                        // disconnect calls both take their no-op branches.
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> send(final byte[] data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Anything other than CONNECTED fails with "Not connected." and sends nothing.
                if (mConnectionState == ConnectionState.CONNECTED) {
                    try {
                        // Resolves the group address on every send and targets mPort, the same
                        // port the listener is bound to.
                        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(mGroupAddress), mPort);
                        mMulticastSocketSource.send(packet);

                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onError(new Exception("Not connected."));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<byte[]> receive() {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                // Only registers the subscriber and emits nothing itself; items come later from
                // the receive loops, including for subscribers added before connect.
                mReceiveSubscribers.add(subscriber);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> write(byte[] data) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<Void> writeRequest(byte[] data) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<Void> writeFWBodyRequest(boolean acknowledgement, byte[] data) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<byte[]> readRequest() {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<byte[]> read(byte[] data) {
        return Observable.error(new Exception("Not implemented."));
    }

    private Observable<DatagramPacket> startReceiveDatagramsListener() {
        return Observable.create(new Observable.OnSubscribe<DatagramPacket>() {
            @Override
            public void call(Subscriber<? super DatagramPacket> subscriber) {
                // receive blocks until a datagram arrives or the socket is closed, and the state
                // is checked again before each new receive.
                while(mConnectionState == ConnectionState.CONNECTED) {
                    byte[] buffer = new byte[MAX_BUFFER_SIZE];

                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        mMulticastSocketListener.receive(packet);

                        subscriber.onNext(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error is forwarded but does not end the loop; only leaving CONNECTED
                        // ends it, after which onCompleted is emitted.
                        subscriber.onError(e);
                    }
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<DatagramPacket> startReceiveDatagramsSource() {
        return Observable.create(new Observable.OnSubscribe<DatagramPacket>() {
            @Override
            public void call(Subscriber<? super DatagramPacket> subscriber) {
                // Same loop as the listener's, reading from the sending socket until the state
                // leaves CONNECTED.
                while(mConnectionState == ConnectionState.CONNECTED) {
                    byte[] buffer = new byte[MAX_BUFFER_SIZE];

                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        mMulticastSocketSource.receive(packet);

                        subscriber.onNext(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
