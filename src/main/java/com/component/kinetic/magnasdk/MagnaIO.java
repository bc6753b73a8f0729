package com.component.kinetic.magnasdk;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Connects to a device over a PSK-authenticated socket, either on the
 * local network or through a remote host.
 * Topics are subscribed, read and published with small JSON messages;
 * call results and variable updates are reported to the MagnaIODelegate.
 */
public class MagnaIO implements MagnaSocketDelegate {
    /**
     * Derived milliseconds: 1.0 s gives 1000 ms.
     */
    public static final double TICK_INTERVAL_SEC = 1.0;
    public static final int TICK_INTERVAL_MSEC = (int)(TICK_INTERVAL_SEC * 1e3);

    /**
     * Besides the keep-alive, processTimedOutCalls uses this as the call timeout: 15.0 s gives
     * 15000 ms.
     */
    public static final double PING_INTERVAL_SEC = 15.0;
    public static final int PING_INTERVAL_MSEC = (int)(PING_INTERVAL_SEC * 1e3);

    public static final double RECONNECT_DELAY_SEC = 1.0;
    public static final int RECONNECT_DELAY_MSEC = (int)(RECONNECT_DELAY_SEC * 1e3);

    /**
     * 512 * 1024 = 524288 bytes.
     */
    public static final int MAX_CONTENT_SIZE = 512 * 1024;

    private boolean is_local_connection_ = false; ///< Is the connection local
    /**
     * onReconnectTimer acts only while both this and is_target_state_connect_ are true.
     */
    private boolean reconnect_ = false; ///< State needed for reconnect bookkeeping
    private boolean is_target_state_connect_ = false; ///< Should the connection be active

    private MagnaIODelegate delegate_; ///< Callback object
    private MagnaSocket sock_; ///< Socket
    private MagnaStreamQuantizer quantizer_; ///< Stream parser for incoming data
    private int callid_; ///< Nonce for call id numbers
    private CallMap call_map_; ///< Call id map associated with CallData objects
    private TopicQueue sub_list_; ///< Active subscribed topics
    private TopicQueue sub_pending_list_; ///< Topics pending subscription
    private byte[] write_buffer_; ///< Buffer used when framing outgoing json messages

    private String host_; ///< Hostname (possibly numeric)
    private int port_; ///< Port number
    private String device_id_; ///< Device id
    private String username_; ///< Username for the psk identity
    private String psk_; ///< PSK used for authentication
    private String psk_identity_; ///< PSK identity string.

    private String topic_str_ee_; ///< Topic name
    private String topic_str_wr_; ///< Topic name
    private String topic_str_rd_; ///< Topic name

    private HandlerTimer reconnect_timer_;
    private HandlerTimer tick_timer_;
    private HandlerTimer ping_timer_;

    public MagnaIO(MagnaIODelegate del) {
        delegate_ = del;
        sock_ = new MagnaSocket(this);
        quantizer_ = new MagnaStreamQuantizer();
        is_local_connection_ = false;
        callid_ = 0;
        call_map_ = new CallMap();
        sub_list_ = new TopicQueue();
        sub_pending_list_ = new TopicQueue();

        reconnect_ = false;
        host_ = "";
        port_ = 0;
        device_id_ = "";
        username_ = "";
        psk_ = "";
        topic_str_ee_ = "";
        topic_str_wr_ = "";
        topic_str_rd_ = "";

        reconnect_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                onReconnectTimer();
            }
        });
        tick_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                onTickTimer();
            }
        });
        ping_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                onPingTimer();
            }
        });
    }

    public String deviceID() {
        return device_id_;
    }

    public boolean isLocalConnection() {
        return is_local_connection_;

    }

    /**
     * Ids start at 1. When the increment overflows past Integer.MAX_VALUE it wraps negative and is
     * reset to 1, so an id is never 0 or negative. This leaves -1 free as the failure value of
     * publishTopic.
     */
    int nextCallID()
    {
        callid_ += 1;
        if (callid_ <= 0) {
            callid_ = 1; // skip zero and negatives
        }
        return callid_;
    }

    /**
     * Topic names and identity are rebuilt on every connect. For example, device "abc" gives
     * "abc/ee", "abc/wr" and "abc/rd", and a local connection gives identity "app@usr". A socket
     * that is not yet Disconnected is closed and retried from onReconnectTimer.
     */
    private void connectInternal() {
        // A port of 0 falls back to 47819.
        if (port_ == 0) {
            port_ = 47819;
        }

        topic_str_ee_ = device_id_ + "/ee";
        topic_str_wr_ = device_id_ + "/wr";
        topic_str_rd_ = device_id_ + "/rd";
        psk_identity_ = username_ + "@usr";

        // A new connection subscribes again, as after delayedDoReconnect.
        sub_pending_list_.spliceBackAllOf(sub_list_);

        if (isDisconnected()) {
            sock_.connectToHost(host_, port_, psk_identity_, psk_);
        } else {
            reconnect_ = true;
            sock_.close();
            scheduleReconnect();
        }
    }

    private void scheduleReconnect() {
        // Same 1000 ms as RECONNECT_DELAY_MSEC.
        reconnect_timer_.startSingleShot((int)(RECONNECT_DELAY_SEC * 1e3));
    }

    /**
     * Attempt to connect to a device over the local network.
     * @param host String containing either a numeric IP address
     * or resolvable local domain name
     * @param port port number
     * @param device_id string containing device id
     * @param psk a string containing the pre-shared key used for authentication.
     */
    public void connectToLocalDevice(String host, int port, String device_id, String psk) {

        is_local_connection_ = true;
        is_target_state_connect_ = true;

        host_ = host;
        port_ = port;
        device_id_ = device_id;
        // Local connections always use the fixed username "app".
        username_ = "app";
        psk_ = psk;

        connectInternal();
    }

    /**
     * Attempt to make a connection to a device through a remote host.
     * @param host String containing either a numeric IP address
     * or resolvable domain name
     * @param port port number
     * @param device_id string containing device id
     * @param username username string for this user's account
     * @param psk a string containing the pre-shared key used for authentication.
     */
    public void connectToRemoteHost(String host, int port, String device_id, String username, String psk) {

        is_local_connection_ = false;
        is_target_state_connect_ = true;

        host_ = host;
        port_ = port;
        device_id_ = device_id;
        username_ = username;
        psk_ = psk;

        connectInternal();
    }

    /**
     * Does nothing once close() has cleared the connect target.
     */
    void delayedDoReconnect() {

        if (!is_target_state_connect_) {
            reconnect_ = false;
            return;
        }

        DebugLog.log("Delay reconnect...");

        // Move all the subs back into the pending list
        sub_pending_list_.spliceBackAllOf(sub_list_);
        reconnect_ = true;
        sock_.close();
        scheduleReconnect();
    }

    /**
     * This keeps rescheduling itself until the socket reports Disconnected, and only then opens a
     * new connection.
     */
    void onReconnectTimer() {
        if (reconnect_ && is_target_state_connect_) {
            if (!isDisconnected()) {
                DebugLog.log("Reconnect [disconnect].");
                sock_.close();
                scheduleReconnect();
            } else {
                DebugLog.log("Reconnecting...");
                sock_.connectToHost(host_, port_, psk_identity_, psk_);
            }
        }
    }

    /**
     * Close the socket and stop reconnecting.
     * Connect again with connectToLocalDevice or connectToRemoteHost.
     */
    public void close() {
        // Cleared before closing so that the reconnect timer and delayedDoReconnect stop retrying.
        is_target_state_connect_ = false;
        closeInternal();
    }

    private void closeInternal() {
        sock_.close();
    }

    /**
     * Return the string corresponding to a given topic enum id.
     * @param t topic id
     * @return string containing the topic name
     */
    public String topicString(MagnaVar.Topic t)
    {
        switch (t) {
            case RD: return topic_str_rd_;
            case WR: return topic_str_wr_;
            case EE: return topic_str_ee_;
            // Any other topic maps to the bare device id.
            default: return device_id_;
        }
    }

    /**
     * Subscribe to a topic.
     * @param t topic id
     */
    public void subscribeTopic(MagnaVar.Topic t) {
        // If already subscribed or pending for this topic return now
        if (sub_pending_list_.contains(t) || sub_list_.contains(t)) {
            return;
        }

        // While not connected the topic stays pending until the Connected state triggers
        // subscribeAllPending.
        sub_pending_list_.pushBack(t);
        if (sock_ != null && isConnected()) {
            startSubscribe(t);
        }
    }

    void startSubscribe(MagnaVar.Topic t)
    {
        // The call is registered before writing so the reply with the same "i" can move the topic
        // into sub_list_. If the socket is not connected, writeJson drops the message and the
        // entry waits for timeout or failOutstandingCalls.
        int cur_callid = nextCallID();

        try {
            JSONObject json = new JSONObject();
            json.put("m", "sub");
            json.put("t", topicString(t));
            json.put("i", cur_callid);

            CallData cd = new CallData();
            cd.m_ = "sub";
            cd.topic_ = t;
            cd.obj_ = json;
            cd.flags_ = 0;

            call_map_.put(cur_callid, cd);

            writeJson(json);

        } catch (JSONException je) {
            // Should never happen.
        }

    }

    /**
     * Remove any subscription to a topic.
     * @param t topic id
     */
    void unsubscribeTopic(MagnaVar.Topic t) {

        // A pending topic was never acknowledged, so it is dropped without sending an unsub.
        sub_pending_list_.removeAll(t);

        // Only send an unsub for an active subscription
        if (sub_list_.contains(t)) {


            try {
                int cur_callid = nextCallID();

                JSONObject json = new JSONObject();
                json.put("m", "unsub");
                json.put("t", topicString(t));
                json.put("i", cur_callid);

                CallData cd = new CallData();
                cd.m_ = "unsub";
                cd.topic_ = t;
                cd.obj_ = json;

                call_map_.put(cur_callid, cd);

                writeJson(json);

            } catch (JSONException je) {
                // Should never happen.
            }

        }
    }

    /**
     * Returns the call id, or -1 if building the message failed before an id was taken. "f" is
     * sent only for non-zero flags.
     */
    int publishTopic(MagnaVar.Topic t, JSONObject data, int flags, MagnaCallResultListener del)
    {
        int cur_callid = -1;

        try {
            JSONObject json = new JSONObject();
            json.put("m", "pub");
            json.put("t", topicString(t));
            json.put("d", data);

            if (flags != 0) {
                json.put("f", flags);
            }

            cur_callid = nextCallID();
            json.put("i", cur_callid);

            CallData cd = new CallData();
            cd.m_ = "pub";
            cd.topic_ = t;
            cd.obj_ = json;
            cd.result_listener_ = del;
            cd.flags_ = flags;

            call_map_.put(cur_callid, cd);

            writeJson(json);

        } catch (JSONException je) {
            // Should never happen.
        }
        return cur_callid;
    }

    int publishTopic(MagnaVar.Topic t, JSONObject data, int flags)
    {
        return publishTopic(t, data, flags, null);
    }

    void issueGetTopic(MagnaVar.Topic t)
    {
        int cur_callid = nextCallID();

        try {
            JSONObject json = new JSONObject();
            json.put("m", "get");
            json.put("t", topicString(t));
            json.put("i", cur_callid);

            CallData cd = new CallData();
            cd.m_ = "get";
            cd.topic_ = t;
            cd.obj_ = json;
            cd.flags_ = 0;

            call_map_.put(cur_callid, cd);

            writeJson(json);

        } catch (JSONException je) {
            // Should never happen.
        }
    }

    /**
     * Send a command to the EE cfg subsystem to get a config value.
     * @param opt_name name of the configuration option to read
     * @param del an optional callback for this op
     */
    void configRead(String opt_name, MagnaCallResultListener del) {

        int cur_callid = nextCallID();

        try {
            JSONObject json = new JSONObject();
            json.put("m", "cfg");
            // The "?" suffix turns the option name into a read command.
            json.put("cfgcmd", opt_name + "?");
            json.put("i", cur_callid);

            CallData cd = new CallData();
            cd.m_ = "cfg";
            cd.obj_ = json;
            cd.result_listener_ = del;

            call_map_.put(cur_callid, cd);

            writeJson(json);

        } catch (JSONException je) {
            // Should never happen.
        }
    }

    /**
     * Send a command to the EE cfg subsystem to change a config value.
     * @param opt_name name of the configuration option to write to
     * @param opt_write_value canonical string representation of the value to write
     * @param del an optional callback for this op.
     */
    void configWrite(String opt_name, String opt_write_value, MagnaCallResultListener del) {

        int cur_callid = nextCallID();

        try {
            JSONObject json = new JSONObject();
            json.put("m", "cfg");
            // The write command has the form "name:value", for example "x" and "5" give "x:5".
            json.put("cfgcmd", opt_name+":"+opt_write_value);
            json.put("i", cur_callid);

            CallData cd = new CallData();
            cd.m_ = "cfg";
            cd.obj_ = json;
            cd.result_listener_ = del;

            call_map_.put(cur_callid, cd);

            writeJson(json);

        } catch (JSONException je) {
            // Should never happen.
        }
    }

    /**
     * Write outbound byte buffer preformatted.
     * @param data bytes to transmit
     * @param data_len number of bytes to transmit
     */
    void writeData(byte[] data, int data_len) {
        sock_.sendData(data, data_len);
    }

    /**
     * Sends a JSON message over the socket if it is connected.
     * @param json an already formatted JSONObject to send
     */
    void writeJson(JSONObject json) {

        if (!isConnected()) {
            return;
        }

        // Outgoing JSON messages are the only place the ping timer is started; it is stopped when
        // the socket goes down.
        ping_timer_.start(PING_INTERVAL_MSEC);
        try {
            writeString(stringFromJson(json));
        } catch (UnsupportedEncodingException xe2) {
            // Should not happen
        }
    }

    /**
     * Formats string from json
     * @param json json object to format
     * @return encoded string
     */
    private String stringFromJson(JSONObject json) {
        // JSONObject.toString writes "/" as "\/"; topic names such as "abc/rd" are sent with plain
        // slashes.
        String t = unescapeForwardSlashes(json.toString());
        return t;
    }

    /**
     * Encode a string as UTF-8 and write it as a frame.
     * @param str string to write to device
     * @throws UnsupportedEncodingException
     */
    private void writeString(String str) throws UnsupportedEncodingException {
        DebugLog.log("Write: " + str + "\n");
        byte arr[] = utf8FromString(str);
        writeFrame(arr);
    }

    /**
     * Returns a string encoded as a UTF8 byte array
     * @param str string to encode
     * @return array of utf8 encoded bytes
     * @throws UnsupportedEncodingException
     */
    private byte[] utf8FromString(String str) throws UnsupportedEncodingException {
        byte out_arr[] = str.getBytes("UTF-8");
        return out_arr;
    }

    /**
     * Append a NUL terminator to the frame data and send it over the wire.
     * @param in_arr the uncooked frame data to transmit.
     */
    private void writeFrame(byte[] in_arr) {
        int len1 = in_arr.length;
        int len2 = len1 + 1;

        // Grow the buffer so it fits the data plus the terminator
        if (null == write_buffer_ || write_buffer_.length < len2) {
            // Doubling leaves room for later frames; an 11-byte frame allocates 22. Only len2
            // bytes are sent, so stale bytes past the terminator are ignored.
            write_buffer_ = new byte[len2 * 2];
        }
        System.arraycopy(in_arr, 0, write_buffer_, 0, len1);
        write_buffer_[len1] = '\0';

        sock_.sendData(write_buffer_, len2);
    }

    /**
     * Undo the JSON escaping of forward slashes
     * @param s string to preprocess
     * @return a string with forward slash escape sequences removed
     */
    String unescapeForwardSlashes(String s) {
        // The regex matches a backslash followed by a slash.
        return s.replaceAll("\\\\/", "/");
    }

    void subscribeAllPending() {
        // Iterate through pending list and initiate subs
        for (MagnaVar.Topic t : sub_pending_list_) {
            startSubscribe(t);
        }
    }

    boolean isCallActive() {
        return !call_map_.isEmpty();
    }

    MagnaEnum.SocketState socketState() {
        return sock_.state();
    }

    boolean isConnected() {
        return MagnaEnum.SocketState.Connected == sock_.state();
    }

    boolean isDisconnected() {
        return MagnaEnum.SocketState.Disconnected == sock_.state();
    }

    void onPingTimer() {
        if (sock_ != null && isConnected()) {
            // Keep-alive frame: an empty JSON object plus the NUL terminator
            byte[] JSON_PING = {'{', '}', 0};
            writeData(JSON_PING, 3);
        }
    }

    void onTickTimer() {
        processTimedOutCalls();
        delegate_.magnaTickTimer();
    }

    // If at least 15s has elapsed since the call was issued then we consider this as a timed out call.

    void processTimedOutCalls() {
        long t = System.currentTimeMillis();

        for (Iterator<Map.Entry<Integer, CallData>> it_p = call_map_.entrySet().iterator(); it_p.hasNext();) {
            Map.Entry<Integer, CallData> entry = it_p.next();

            CallData cd = entry.getValue();
            if (t - cd.ts_ > PING_INTERVAL_MSEC) {
                if (cd.result_listener_ != null) cd.result_listener_.callResult(entry.getKey(), null, MagnaEnum.CallStatus.Timeout);
                delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.Timeout, entry.getKey());
                it_p.remove();
            }
        }
    }

    /**
     * Process an incoming JSON message.
     * @param data bytes containing UTF-8 encoded JSON data
     * @param size number of bytes to decode
     * @return true if the message has been processed
     */
    boolean onJsonMessage(byte[] data, int size) {
        // Messages without "m" are replies matched to call_map_ by "i". Replies with unknown ids,
        // or with no "i", are accepted and ignored.
        try {
            String bufferString = new String(data, 0, size, "UTF-8");
            DebugLog.log("Rx: " + bufferString);

            String m = null;

            JSONObject o = (JSONObject)new JSONTokener(bufferString).nextValue();

            if (o == null) {
                DebugLog.log("JSON parse cast failure");
                delegate_.magnaDidError("JSON parse cast failure");
                return false;
            }

            m = jsonStringOrNull(o, "m");
            if (m == null) {
                // No method means it is a reply callback message

                if (!o.has("i")) {
                    return true;
                }

                int cur_callid = o.getInt("i");

                CallData cd = call_map_.get(cur_callid);
                if (cd != null) {

                    // If subscribe succeeded, then move topic into active
                    // subscription map and request all variables for the
                    // newly subscribed topic.

                    if (cd.m_ == "sub" && !o.has("error")) {
                        sub_list_.pushBack(cd.topic_);
                        sub_pending_list_.removeAll(cd.topic_);
                        // A get follows each new subscription so the client receives the current
                        // values of the topic.
                        issueGetTopic(cd.topic_);
                        delegate_.magnaDidSubscribeToTopic(cd.topic_);
                    }

                    if (cd.m_ == "unsub") {
                        sub_list_.removeAll(cd.topic_);
                    } else if (cd.m_ == "get") {
                        // Notify client about refresh value
                        handleGet(o);
                    }

                    if (cd.result_listener_ != null) cd.result_listener_.callResult(cur_callid, o, MagnaEnum.CallStatus.Ack);
                    delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.Ack, cur_callid);

                    // Flag 4 asks for a delivery receipt
                    boolean is_receipt = (cd.flags_ & 4) != 0;

                    // On a local connection a receipt request is answered at once with
                    // DeliveryReceipt then OK. Otherwise the call stays in the map until a "pr"
                    // message arrives or it times out.
                    if (is_local_connection_ && is_receipt) {
                        if (cd.result_listener_ != null) cd.result_listener_.callResult(cur_callid, null, MagnaEnum.CallStatus.DeliveryReceipt);
                        delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.DeliveryReceipt, cur_callid);
                        is_receipt = false;
                    }

                    if (!is_receipt) {
                        // Success.
                        if (cd.result_listener_ != null) cd.result_listener_.callResult(cur_callid, null, MagnaEnum.CallStatus.OK);
                        delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.OK, cur_callid);
                        call_map_.remove(cur_callid);
                    }

                }
            } else if (m.equals("pub")) {
                // This is a publish notification
                handleNotification(o);
            } else if (m.equals("pr")) {
                // Delivery receipt
                if (!o.has("i")) {
                    return true;
                }
                int cur_callid = o.getInt("i");
                // The delegate hears the receipt even when the call id is no longer tracked.
                delegate_.magnaDidReceiveDeliveryReceipt(cur_callid);
                // Mark the call completed
                CallData cd = call_map_.get(cur_callid);
                if (cd != null) {
                    if (cd.result_listener_ != null) cd.result_listener_.callResult(cur_callid, null, MagnaEnum.CallStatus.DeliveryReceipt);
                    delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.DeliveryReceipt, cur_callid);
                    if (cd.result_listener_ != null) cd.result_listener_.callResult(cur_callid, null, MagnaEnum.CallStatus.OK);
                    delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.OK, cur_callid);
                    call_map_.remove(cur_callid);
                }
            }
        } catch (JSONException je) {
            DebugLog.log("MagnaIO.onJsonMessage: JSON parse error: " + je.toString());
            delegate_.magnaDidError(je.toString());
            return false;
        } catch (UnsupportedEncodingException xe2) {
            DebugLog.log("MagnaIO.onJsonMessage: UnsupportedEncodingException: " + xe2.toString());
            return false;
        }

        return true;
    }

    public static String jsonStringOrNull(JSONObject json, String name) throws JSONException {
        String out = null;
        if (json.has(name)) {
            out = json.getString(name);
        }
        return out;
    }

    void notifyDelegateWithVars(JSONObject js)
    {
        if (js != null) {
            // Every batch is bracketed by begin and end. Strings go to magnaDidReadVarString; any
            // other value goes through getDouble, and values that cannot convert are skipped.
            delegate_.magnaBeginUpdateVars();
            for (Iterator<String> keys = js.keys(); keys.hasNext();) {
                try {
                    String k = keys.next();
                    Object o = js.get(k);
                    if (o instanceof String) {
                        String v = (String)o;
                        delegate_.magnaDidReadVarString(k, v);
                    } else {
                        double v = js.getDouble(k);
                        delegate_.magnaDidReadVarNumber(k, v);
                    }
                } catch (JSONException e) {}
            }
            delegate_.magnaEndUpdateVars();
        }
    }

    void handleGet(JSONObject o)
    {
        try {
            notifyDelegateWithVars(o.getJSONObject("r"));
        } catch (JSONException je) {
            DebugLog.log("MagnaIO.handleGet: JSONException: " + je.toString());
        }
    }

    void handleNotification(JSONObject o)
    {
        try {
            notifyDelegateWithVars(o.getJSONObject("d"));
        } catch (JSONException je) {
            DebugLog.log("MagnaIO.handleNotification: JSONException: " + je.toString());
        }
    }

    @Override
    public void  magnaDidError(String s) {
        DebugLog.log("Socket error: " + s);
        // close() clears the connect target, which delayedDoReconnect checks afterwards.
        close();

        delegate_.magnaDidError(s);

        delayedDoReconnect();
    }

    @Override
    public void magnaDidConnectToHost(String s) {
        delegate_.magnaDidConnectToHost(s);
    }


    // If this function is called, then the socket was
    // terminated while a transaction was pending.
    public void failOutstandingCalls()
    {
        // The map is swapped before the callbacks, so calls issued from a callback land in the new
        // map and are not failed here.
        CallMap map = call_map_;
        call_map_ = new CallMap();

        for (Map.Entry<Integer, CallData> entry : map.entrySet()) {
            CallData cd = entry.getValue();

            if (cd.result_listener_ != null) cd.result_listener_.callResult(entry.getKey(), null, MagnaEnum.CallStatus.Fail);
            delegate_.magnaNotifyCallStatus(MagnaEnum.CallStatus.Fail, entry.getKey());
        }
    }

    @Override
    public void magnaDidChangeState(MagnaEnum.SocketState new_state) {
        // Stop timers and fail pending calls when the socket goes down
        if (new_state == MagnaEnum.SocketState.Disconnected || new_state == MagnaEnum.SocketState.Disconnecting) {
            ping_timer_.stop();
            tick_timer_.stop();

            failOutstandingCalls();
        }

        if (new_state == MagnaEnum.SocketState.Connected) {
            // Pending subscriptions are sent before the tick timer starts.
            subscribeAllPending();
            tick_timer_.start(TICK_INTERVAL_MSEC);
        }

        delegate_.magnaDidChangeState(new_state);
    }

    boolean isBusyTX() {
        return false;
    }

    @Override
    public void magnaDidReceiveData(byte[] data, int size) {
        quantizer_.pushData(this, data, 0, size);

        delegate_.magnaDidReceiveData(data, size);
    }
}
