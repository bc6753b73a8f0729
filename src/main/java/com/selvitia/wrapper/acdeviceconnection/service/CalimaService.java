/*
 * Wraps a BLE link to one device id and runs requests on it one at a time through a bounded queue.
 * connect() attempts the link, retries some failures, and on success starts a request loop once.
 * request() only enqueues a request together with its subscriber. executeNextRequest() takes one
 * entry, runs it, and takes the next when that request emits or fails. disconnect() shuts down the
 * thread pool and clears the loop flag, so the next connect() builds a new pool and restarts the
 * loop.
 */
package com.selvitia.wrapper.acdeviceconnection.service;

import android.content.Context;

import com.selvitia.wrapper.acdeviceconnection.connection.BaseConnection;
import com.selvitia.wrapper.acdeviceconnection.connection.BleConnection;
import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;
import com.selvitia.wrapper.acdeviceconnection.subscription.BaseSubscription;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CalimaService extends BaseService {

    private static final String TAG = CalimaService.class.getSimpleName();

    /**
     * Counts retries after the first attempt. Errors at mRetries 0, 1 and 2 each retry, and the
     * fourth failure is reported, so a non-timeout error allows up to four attempts.
     */
    private static final int NUMBER_OF_RETRIES = 3;

    private ThreadPoolExecutor mExecutor;

    private Scheduler mScheduler;

    /**
     * Holds the subscriber of the most recent connect() subscription; the callbacks in doConnect
     * report only to this one, so a later subscription replaces an earlier one.
     */
    private Subscriber<? super Void> mConnectSubscriber;

    private int mRetries;

    /**
     * Volatile because connect callbacks and scheduler threads both read and write it; it keeps a
     * second request loop from starting.
     */
    private volatile boolean mRequestLoopRunning;

    /**
     * Holds at most 100 pending requests; put() blocks the subscribing thread while the queue is
     * full.
     */
    private ArrayBlockingQueue<QueuedRequest> mRequestQueue = new ArrayBlockingQueue<QueuedRequest>(100);

    public CalimaService(Context context, String id) {
        super(context, new BleConnection(id));
    }

    /**
     * Connect to the BLE device.
     *
     * @return Observable.
     */
    @Override
    public Observable<Void> connect() {
        // Reset once per connect() call, not per subscription, so subscribing twice to the same
        // Observable shares one retry count.
        mRetries = 0;
        if (mConnection != null) {
            return Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    // Stored before doConnect() so that the success and error callbacks have a
                    // subscriber to report to.
                    mConnectSubscriber = subscriber;
                    doConnect();
                }
            });
        }
        return Observable.error(new Exception("mConnection was null."));
    }

    private void doConnect() {
        // The pool and scheduler are created lazily and reused across reconnects until
        // disconnect() clears them; the fixed pool starts with 100 core threads.
        if (mScheduler == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(100);
            mExecutor.setMaximumPoolSize(300);
            mScheduler = Schedulers.from(mExecutor);
        }
        mConnection.connect().subscribe(
                new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only the first successful connect starts the loop; a reconnect while it
                        // is still running only reports success.
                        if (!mRequestLoopRunning) {
                            mRequestLoopRunning = true;
                            executeNextRequest();
                        }
                        mConnectSubscriber.onNext(null);
                        mConnectSubscriber.onCompleted();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A TimeoutException is reported at once; other errors retry by calling
                        // doConnect() again, which subscribes to a fresh connect().
                        if (mRetries < NUMBER_OF_RETRIES && !(throwable instanceof TimeoutException)) {
                            mRetries += 1;
                            doConnect();
                        } else {
                            mConnectSubscriber.onError(throwable);
                        }
                    }
                });
    }

    @Override
    public Observable<Void> connectionState() {
        if (mConnection != null) {
            return mConnection.connectionState();
        }
        return Observable.error(new Exception("mConnection was null."));
    }

    /**
     * Disconnect from the BLE device.
     *
     * @return Observable.
     */
    @Override
    public Observable<Void> disconnect() {
        if (mExecutor != null) {
            try {
                // The core size is lowered before the maximum because setMaximumPoolSize rejects a
                // maximum below the core size. shutdownNow() interrupts pool threads, including
                // one blocked in take().
                mExecutor.setCorePoolSize(0);
                mExecutor.setMaximumPoolSize(1);
                mExecutor.shutdownNow();
            } finally {
                // Cleared in finally so that even if shutdown throws, the next connect() builds a
                // new pool and restarts the loop.
                mExecutor = null;
                mScheduler = null;
                mRequestLoopRunning = false;
            }
        }
        if (mConnection != null) {
            return mConnection.disconnect();
        }
        return Observable.error(new Exception("mConnection was null."));
    }

    /**
     * Execute the provided {@link BaseRequest} to communicate with the connected device.
     *
     * @param request The request.
     * @param <T> The return type of the request.
     * @return Observable.
     */
    @Override
    public <T> Observable<T> request(final BaseRequest<T> request) {
        if (mConnection != null) {
            return Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    // Nothing runs here: the connection is attached and the request is paired with
                    // its subscriber, and the loop later runs it and emits into that subscriber.
                    request.setConnection(mConnection);
                    QueuedRequest queuedRequest = new QueuedRequest(request, subscriber);
                    try {
                        mRequestQueue.put(queuedRequest);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).unsubscribeOn(Schedulers.io()).subscribeOn(mScheduler);
        }
        return Observable.error(new Exception("mConnection was null or not connected."));
    }

    /**
     * Execute multiple requests to the device.
     *
     * @param requests List of {@link BaseRequest}.
     * @return Observable.
     */
    @Override
    public Observable<Object> request(final List<BaseRequest> requests) {
        if (mConnection != null) {
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // Requests are queued in list order, and only the last one carries the
                    // caller's subscriber. For three requests, the first two get an inner
                    // subscriber that drops values and completion and forwards only errors, so the
                    // caller sees the third request's results. An empty list queues nothing, so
                    // the caller gets no events.
                    for (int i = 0;  i < requests.size(); i++) {
                        requests.get(i).setConnection(mConnection);
                        QueuedRequest queuedRequest;
                        if (i == requests.size() - 1) {
                            queuedRequest = new QueuedRequest(requests.get(i), subscriber);
                        } else {
                            queuedRequest = new QueuedRequest(requests.get(i), new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }

                                @Override
                                public void onNext(Object object) {

                                }
                            });
                        }
                        try {
                            mRequestQueue.put(queuedRequest);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).unsubscribeOn(Schedulers.io()).subscribeOn(mScheduler);
        }
        return Observable.error(new Exception("mConnection was null or not connected."));
    }

    /**
     * Subscription to continuously get data from the device.
     *
     * @param subscription The subscription to execute on the connection.
     */
    @Override
    public <T> Observable<T> subscription(final BaseSubscription<T> subscription) {
        // Subscriptions skip the queue and run directly on the connection, so they are not ordered
        // against queued requests.
        if (mConnection != null) {
            subscription.setConnection(mConnection);
            return subscription.execute();
        }
        return Observable.error(new Exception("mConnection was null or not connected."));
    }

    /**
     * Takes one queued request on a scheduler thread, blocking in take() while the queue is empty,
     * and executes it. The next request is taken only after the current one emits its first value
     * or fails.
     */
    private void executeNextRequest() {
        Observable.<QueuedRequest>create(subscriber -> {
            try {
                // When the connection is absent or not CONNECTED, the loop stops. The error goes
                // to the handler below, and nothing is taken from the queue.
                if (mConnection != null && mConnection.getConnectionState() == BaseConnection.ConnectionState.CONNECTED) {
                    try {
                        QueuedRequest queuedRequest = mRequestQueue.take();
                        // The taken entry is emitted and the stream completes; the subscribe below
                        // runs the request.
                        subscriber.onNext(queuedRequest);
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onError(new Exception("mConnection was null or not connected."));
                }
            } catch (Throwable e) {
                throw e;
            }
        }).unsubscribeOn(Schedulers.io()).subscribeOn(mScheduler).subscribe((Action1<QueuedRequest>) queuedRequest -> queuedRequest.getRequest().execute()
                .subscribe(o -> {
                    // The next take is scheduled before the value goes to the caller.
                    executeNextRequest();
                    queuedRequest.getSubscriber().onNext(o);
                }, (Action1<Throwable>) throwable -> {
                    // A failed request frees the link too.
                    executeNextRequest();
                    queuedRequest.getSubscriber().onError(throwable);
                }, () -> queuedRequest.getSubscriber().onCompleted()), throwable -> {
            // Reached when the connection is not CONNECTED or take() fails, for example after the
            // interrupt from disconnect(); clearing the flag lets the next successful connect
            // restart the loop.
            mRequestLoopRunning = false;
        }, () -> {

        });
    }

    /**
     * Pairs a request with the subscriber that receives its results. Raw types let requests with
     * different result types share one queue.
     */
    private static class QueuedRequest {
        private BaseRequest request;
        private Subscriber subscriber;

        public QueuedRequest(BaseRequest request, Subscriber subscriber) {
            this.request = request;
            this.subscriber = subscriber;
        }

        public BaseRequest getRequest() {
            return request;
        }

        public Subscriber getSubscriber() {
            return subscriber;
        }
    }
}
