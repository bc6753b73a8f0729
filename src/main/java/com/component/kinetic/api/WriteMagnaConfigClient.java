/*
 * Writes a queue of name/value config parameters to a device one at a time once connected,
 * starting each write from the previous write's callback. It reports once: onSuccess when the
 * queue empties, and onError when a write fails without ignoreFail or the connection drops first.
 * The finished flag, checked under the object's lock, keeps both callbacks from running. The
 * callbacks are run without null checks, so both must be set before connecting.
 */
package com.component.kinetic.api;

import com.component.kinetic.magnasdk.MagnaEnum;

import java.util.ArrayDeque;
import java.util.Deque;

class WriteMagnaConfigClient extends MagnaSdkClient {

    /**
     * Parameters are polled from the front in the order they were added, so they should all be
     * queued before onConnected runs.
     */
    private final Deque<Param> params = new ArrayDeque<>();
    private boolean finished;
    private Runnable onSuccess;
    private Runnable onError;

    void setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    void setOnError(Runnable onError) {
        this.onError = onError;
    }

    void addParam(String name, String value) {
        params.add(new Param(name, value));
    }

    void addParam(String name, String value, boolean ignoreFail) {
        params.add(new Param(name, value, ignoreFail));
    }

    @Override
    void onConnected() {

        writeNextParam();
    }

    /**
     * Once finished is set, a later disconnect reports nothing.
     */
    @Override
    void onDisconnected() {
        synchronized (this) {
            if (!finished) {
                finished = true;
                onError.run();
            }
        }
    }

    private void writeNextParam() {
        final Param param = params.pollFirst();

        if (param == null) {
            // Set before onSuccess runs so that a disconnect triggered from within the callback
            // does not also report an error.
            finished = true;
            onSuccess.run();
        } else {
            getMagnaDevice().configWrite(param.name, param.value, (cookie, jsonObject, callStatus) -> {
                synchronized (WriteMagnaConfigClient.this) {
                    if (!finished) {
                        // A failed write whose parameter has ignoreFail set is skipped and the
                        // chain moves on to the next parameter.
                        if (callStatus != MagnaEnum.CallStatus.OK && !param.ignoreFail) {
                            finished = true;
                            onError.run();
                        } else {
                            writeNextParam();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void magnaUpdateBoostDisplay() {
        // do nothing
    }

    private static class Param {
        private final String name;
        private final String value;
        private final boolean ignoreFail;

        private Param(String name, String value, boolean ignoreFail) {
            this.name = name;
            this.value = value;
            this.ignoreFail = ignoreFail;
        }

        /**
         * Parameters added without a flag abort the whole write on failure.
         */
        private Param(String name, String value) {
            this(name, value, false);
        }
    }
}
