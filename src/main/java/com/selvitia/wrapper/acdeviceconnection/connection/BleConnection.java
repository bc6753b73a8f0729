/*
 * Wraps a BluetoothGatt client for one device and turns its callback-driven operations into RxJava
 * Observables. connect() starts connectGatt and keeps its subscriber; onConnectionStateChange then
 * starts service discovery, and onServicesDiscovered completes the connect and notifies every
 * connectionState subscriber. A read or write stores its subscriber in a field, and the matching
 * GATT callback takes it out and finishes it. A multi-frame write sends its next frame from
 * onCharacteristicWrite. Each kind of operation has one subscriber field, so one read and one
 * write can be waited on at a time. close() resets the state and fails whatever read or write is
 * waiting; it runs on a connect error, on disconnect() and when the link is lost.
 */
package com.selvitia.wrapper.acdeviceconnection.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Bluetooth LE link to one device, addressed by its MAC address, over Android's BluetoothGatt.
 * <p>
 * read(data) and write(data) name their characteristic in the data: the service UUID and the
 * characteristic UUID as 36 ASCII characters each. A write carries four more bytes (the request's
 * own index or format field, not sent) and then the value from byte 76 on.
 * <p>
 * writeRequest, readRequest and writeFWBodyRequest use the packet channel: 20-byte frames on
 * {@link #DATA_CHARACTERISTIC_UUID} of {@link #DATA_SERVICE_UUID}.
 * <p>
 * GATT runs one operation at a time; callers queue through CalimaService.
 */
public class BleConnection extends BaseConnection {

    private static final String TAG = BleConnection.class.getSimpleName();

    public static final String DATA_SERVICE_UUID = "ab3305dd-e1b1-4046-b174-3ce7bbc7d5ae";
    public static final String DATA_CHARACTERISTIC_UUID = "937f3b1c-49af-4e50-bb40-4aa74a99f5df";

    /**
     * split cuts a packet into pieces of this size and the last piece may be shorter: 45 bytes
     * become frames of 20, 20 and 5.
     */
    public static final int FRAME_LENGTH = 20;

    /**
     * Length of a UUID written as text with hyphens, so a read or write request needs at least 2 *
     * 36 = 72 bytes to name its characteristic.
     */
    private static final int UUID_LENGTH = 36;
    /**
     * 76 = 36 + 36 for the two UUIDs, plus the 4 bytes that are skipped.
     */
    private static final int WRITE_VALUE_OFFSET = 76;
    /**
     * Covers the whole connect, service discovery included, because the timeout wraps the
     * Observable and not only connectGatt.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    private final String mAddress;
    private Context mContext;
    private BluetoothGatt mGatt;

    /**
     * Set while CONNECTING and taken out by onServicesDiscovered or failConnect, so the connect
     * subscriber gets one result.
     */
    private Subscriber<? super Void> mConnectSubscriber;
    private Subscriber<? super byte[]> mReadSubscriber;
    private Subscriber<? super Void> mWriteSubscriber;
    /**
     * Every live connectionState() subscriber; each is removed when it unsubscribes, and the whole
     * list is failed and cleared when an established link drops.
     */
    private List<Subscriber<? super Void>> mConnectionStateSubscribers = new ArrayList<>();

    /**
     * Frames of the write in progress, the next one to send, and whether each frame is reported
     * (firmware body) or only the whole write.
     */
    private List<byte[]> mFrames;
    private int mNextFrame;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private boolean mReportEachFrame;

    public BleConnection(String bleAddress) {
        super();
        mAddress = bleAddress;
    }

    @Override
    public void init(Context context) {
        // connect() calls mContext.getSystemService, so init must run before the first
        // subscription to connect().
        mContext = context;
    }

    /**
     * Connects and discovers the services; emits once the characteristics can be used. Fails with
     * a TimeoutException when the device does not answer in time.
     */
    @Override
    public Observable<Void> connect() {
        // On any error (Bluetooth off, failed connection or discovery, or the 10-second timeout)
        // doOnError calls close(). That leaves the state DISCONNECTED and drops the client, so the
        // next connect starts from scratch.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Already connected: the subscriber gets its result at once and GATT is not
                // touched.
                if (mConnectionState == ConnectionState.CONNECTED) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                // A missing manager, a missing adapter and a disabled adapter all fail as
                // "Bluetooth is off." and leave the state as it was.
                BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    subscriber.onError(new Exception("Bluetooth is off."));
                    return;
                }
                // The state must be CONNECTING before connectGatt. Then a STATE_DISCONNECTED
                // callback is read as a failed attempt and sent to failConnect, not treated as a
                // lost link.
                mConnectionState = ConnectionState.CONNECTING;
                mConnectSubscriber = subscriber;
                Log.d(TAG, "Connecting to " + mAddress);
                BluetoothDevice device = adapter.getRemoteDevice(mAddress);
                BluetoothGatt gatt = device.connectGatt(mContext, false, mGattCallback);
                // If the attempt has already failed and close() has run, the state is DISCONNECTED
                // and the returned client is not kept. The callback stores the client itself when
                // it comes first.
                if (mConnectionState != ConnectionState.DISCONNECTED) {
                    mGatt = gatt;
                }
            }
        }).timeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).doOnError(throwable -> close());
    }

    /**
     * Emits each time the link is up and fails when an established link is lost, until the
     * subscriber unsubscribes.
     */
    @Override
    public Observable<Void> connectionState() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                mConnectionStateSubscribers.add(subscriber);
                // Unsubscribing removes the subscriber, so the callbacks stop reaching it.
                subscriber.add(Subscriptions.create(() -> mConnectionStateSubscribers.remove(subscriber)));
                // A subscriber that arrives after the link is up gets an emission at once.
                // Otherwise it waits for the next onServicesDiscovered.
                if (mConnectionState == ConnectionState.CONNECTED) {
                    subscriber.onNext(null);
                }
            }
        });
    }

    @Override
    public Observable<Void> disconnect() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (mGatt != null) {
                    // With the state DISCONNECTING, a later STATE_DISCONNECTED callback matches
                    // neither the CONNECTING nor the CONNECTED branch. A requested disconnect
                    // therefore fails no connectionState subscriber.
                    mConnectionState = ConnectionState.DISCONNECTING;
                    mGatt.disconnect();
                }
                // Runs even without a client, so disconnect always emits and completes. close()
                // also fails any pending read or write with "Disconnected."
                close();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Void> send(byte[] data) {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<byte[]> receive() {
        return Observable.error(new Exception("Not implemented."));
    }

    @Override
    public Observable<Void> write(final byte[] data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // null covers several cases, all reported as "Characteristic not found.": not
                // connected, data under 72 bytes, text that is not a UUID, and an absent service
                // or characteristic.
                BluetoothGattCharacteristic characteristic = findCharacteristic(data);
                if (characteristic == null) {
                    subscriber.onError(new Exception("Characteristic not found."));
                    return;
                }
                List<byte[]> frames = new ArrayList<>();
                // The value is everything after byte 76; a 78-byte request writes bytes 76 and 77.
                // It goes out as one frame, however long it is.
                frames.add(Arrays.copyOfRange(data, WRITE_VALUE_OFFSET, Math.max(WRITE_VALUE_OFFSET, data.length)));
                startWrite(characteristic, frames, false, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, subscriber);
            }
        });
    }

    @Override
    public Observable<byte[]> read(final byte[] data) {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                startRead(findCharacteristic(data), subscriber);
            }
        });
    }

    /**
     * Writes the frames of one packet to the data characteristic; emits once all are written.
     */
    @Override
    public Observable<Void> writeRequest(final byte[] data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // A null or empty packet gives no frames. writeNextFrame then emits and completes
                // at once, with no GATT write.
                startWrite(findDataCharacteristic(), split(data), false,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, subscriber);
            }
        });
    }

    /**
     * Writes a firmware body in 20-byte frames and emits once per frame written. Without
     * acknowledgement the frames are written without response.
     */
    @Override
    public Observable<Void> writeFWBodyRequest(final boolean acknowledgement, final byte[] data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // A 45-byte body gives three frames: three onNext calls, then onCompleted. An
                // empty body completes with no onNext.
                startWrite(findDataCharacteristic(), split(data), true, acknowledgement ?
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT :
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, subscriber);
            }
        });
    }

    /**
     * Reads the device's current reply frame from the data characteristic.
     */
    @Override
    public Observable<byte[]> readRequest() {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                startRead(findDataCharacteristic(), subscriber);
            }
        });
    }

    /**
     * The subscriber is stored before readCharacteristic so that onCharacteristicRead finds it.
     * When the read does not start, no callback follows, so the field is cleared here. mGatt is
     * not null here, because a characteristic is only found while mGatt is set.
     */
    private void startRead(BluetoothGattCharacteristic characteristic, Subscriber<? super byte[]> subscriber) {
        if (characteristic == null) {
            subscriber.onError(new Exception("Characteristic not found."));
            return;
        }
        mReadSubscriber = subscriber;
        if (!mGatt.readCharacteristic(characteristic)) {
            mReadSubscriber = null;
            subscriber.onError(new Exception("Read not started."));
        }
    }

    private void startWrite(BluetoothGattCharacteristic characteristic, List<byte[]> frames, boolean reportEachFrame,
                            int writeType, Subscriber<? super Void> subscriber) {
        if (characteristic == null) {
            subscriber.onError(new Exception("Characteristic not found."));
            return;
        }
        // The write type stays set on the characteristic object, so every write sets it again and
        // one type cannot carry over to the next write.
        characteristic.setWriteType(writeType);
        mWriteCharacteristic = characteristic;
        mFrames = frames;
        mNextFrame = 0;
        mReportEachFrame = reportEachFrame;
        mWriteSubscriber = subscriber;
        writeNextFrame();
    }

    /**
     * Called once by startWrite and then once by onCharacteristicWrite after each frame that
     * succeeds. mNextFrame moves on before the write, so the next call sends the following frame.
     * With 2 frames: frame 0 is sent, the callback comes, frame 1 is sent, the callback comes, and
     * 2 >= 2 completes.
     */
    private void writeNextFrame() {
        Subscriber<? super Void> subscriber = mWriteSubscriber;
        if (mNextFrame >= mFrames.size()) {
            // The field is cleared before emitting, so a later close() does not fail a write that
            // is already done.
            mWriteSubscriber = null;
            if (!mReportEachFrame) {
                subscriber.onNext(null);
            }
            subscriber.onCompleted();
            return;
        }
        mWriteCharacteristic.setValue(mFrames.get(mNextFrame++));
        if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
            // When the write does not start, no callback will come, so the field is cleared here
            // and the error is given only once.
            mWriteSubscriber = null;
            subscriber.onError(new Exception("Write not started."));
        }
    }

    private BluetoothGattCharacteristic findCharacteristic(byte[] data) {
        if (data == null || data.length < 2 * UUID_LENGTH) {
            return null;
        }
        // Only the first 72 bytes are read here; what follows is ignored.
        String service = new String(data, 0, UUID_LENGTH, StandardCharsets.US_ASCII);
        String characteristic = new String(data, UUID_LENGTH, UUID_LENGTH, StandardCharsets.US_ASCII);
        return findCharacteristic(service, characteristic);
    }

    private BluetoothGattCharacteristic findDataCharacteristic() {
        return findCharacteristic(DATA_SERVICE_UUID, DATA_CHARACTERISTIC_UUID);
    }

    private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String characteristicUuid) {
        // Accepts requests only after service discovery has set CONNECTED, so anything sent
        // earlier fails at once.
        if (mGatt == null || mConnectionState != ConnectionState.CONNECTED) {
            return null;
        }
        try {
            BluetoothGattService service = mGatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static List<byte[]> split(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; data != null && i < data.length; i += FRAME_LENGTH) {
            frames.add(Arrays.copyOfRange(data, i, Math.min(i + FRAME_LENGTH, data.length)));
        }
        return frames;
    }

    /**
     * Closes the GATT client and fails whatever was waiting on it.
     */
    private void close() {
        // Each subscriber field is cleared before its onError, so code run from onError sees
        // nothing pending. The connect subscriber and the connectionState subscribers are not
        // touched here; failConnect and the link-loss branch handle them.
        mConnectionState = ConnectionState.DISCONNECTED;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        Exception lost = new Exception("Disconnected.");
        if (mReadSubscriber != null) {
            Subscriber<? super byte[]> subscriber = mReadSubscriber;
            mReadSubscriber = null;
            subscriber.onError(lost);
        }
        if (mWriteSubscriber != null) {
            Subscriber<? super Void> subscriber = mWriteSubscriber;
            mWriteSubscriber = null;
            subscriber.onError(lost);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The callback may come before connectGatt has returned the client.
            mGatt = gatt;
            // Service discovery starts only on a successful connect. CONNECTED is set later, in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) {
                    failConnect(new Exception("Service discovery not started."));
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop during CONNECTING fails connect() with the GATT status. A drop while
                // CONNECTED is a lost link: pending operations fail, and then every
                // connectionState subscriber fails.
                if (mConnectionState == ConnectionState.CONNECTING) {
                    failConnect(new Exception("Connection failed, status " + status));
                } else if (mConnectionState == ConnectionState.CONNECTED) {
                    close();
                    // The list is copied because onError unsubscribes the subscriber, and the
                    // unsubscribe action removes it from this list while the loop runs.
                    for (Subscriber<? super Void> subscriber : new ArrayList<>(mConnectionStateSubscribers)) {
                        subscriber.onError(new Exception("Connection lost."));
                    }
                    mConnectionStateSubscribers.clear();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                failConnect(new Exception("Service discovery failed, status " + status));
                return;
            }
            // Only now does findCharacteristic accept requests.
            mConnectionState = ConnectionState.CONNECTED;
            Log.d(TAG, "Connected to " + mAddress);
            if (mConnectSubscriber != null) {
                Subscriber<? super Void> subscriber = mConnectSubscriber;
                mConnectSubscriber = null;
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
            // Copied for the same reason as in the link-loss branch: a subscriber may unsubscribe
            // from inside onNext.
            for (Subscriber<? super Void> subscriber : new ArrayList<>(mConnectionStateSubscribers)) {
                subscriber.onNext(null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Subscriber<? super byte[]> subscriber = mReadSubscriber;
            // The field is cleared before emitting, so the subscriber may start another read from
            // onNext. A null value reaches it as an empty array.
            mReadSubscriber = null;
            if (subscriber == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                subscriber.onNext(value == null ? new byte[0] : value);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Exception("Read failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Subscriber<? super Void> subscriber = mWriteSubscriber;
            // The field is cleared only on failure. On success writeNextFrame either sends the
            // next frame or finishes the write.
            if (subscriber == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mWriteSubscriber = null;
                subscriber.onError(new Exception("Write failed, status " + status));
                return;
            }
            // For a firmware body each frame is reported before the next one is sent.
            if (mReportEachFrame) {
                subscriber.onNext(null);
            }
            writeNextFrame();
        }
    };

    private void failConnect(Throwable throwable) {
        // The connect subscriber is taken out before close(), so it gets exactly this error.
        // close() fails any pending read or write with "Disconnected."
        Subscriber<? super Void> subscriber = mConnectSubscriber;
        mConnectSubscriber = null;
        close();
        if (subscriber != null) {
            subscriber.onError(throwable);
        }
    }
}
