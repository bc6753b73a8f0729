/*
 * Discovers devices on the local Wi-Fi network by sending search datagrams and keeping a
 * UUID-keyed table built from the announce and leaving replies. start() opens a sending socket and
 * a multicast listening socket, issues a burst of searches and starts a periodic ping. Replies
 * from either socket go to udpAsyncReceive, which updates or removes entries and notifies weakly
 * held observers. The ping timer drops stale entries and re-queries each visible device directly.
 * Wi-Fi broadcasts, send errors and host lookup failures lead to a full close() and a delayed
 * start(), so start() may run many times over one instance's life.
 */
package com.component.kinetic.magnasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds all discovery state. Every timer, socket and receiver callback calls back into this one
 * object, and none of its fields are guarded by locks.
 */
class MagnaDetectorImpl implements AsyncUdpSocketDelegate {

    static final boolean VERBOSE_DEBUG = false;

    /**
     * A search burst sends the first query and then eight timer-driven resends, 100 ms apart,
     * before pausing for SEARCH_RETRY_LONG_MILLISEC.
     */
    static final int SEARCH_RETRY_MILLISEC  = 100;
    static final int SEARCH_RETRY_COUNT     = 9;
    static final int SEARCH_RETRY_LONG_MILLISEC  = 60 * 1000;

    /**
     * System property that, when set (e.g. to 127.0.0.1), replaces the multicast, subnet broadcast
     * and all-ones broadcast targets of the searches.
     */
    public static final String DISCOVERY_ADDRESS_PROPERTY = "magna.discovery.address";

    Context context_;
    /**
     * Local Wi-Fi IPv4 address chosen by updateIpAddress. It stays unchanged when no matching
     * interface is found.
     */
    Inet4Address inet_addr_;
    /**
     * Subnet broadcast target. It is null until updateIpAddress finds an interface with a
     * broadcast address, so searches sent to it before then go to a null address.
     */
    Inet4Address bcast_addr_;
    Inet4Address mcast_addr_;
    Inet4Address bcast_all_addr_;
    /**
     * Held between start() and close(). It is released only if it is still held.
     */
    WifiManager.MulticastLock mMulticastLock;
    BroadcastReceiver wifi_state_receiver_;
    AsyncUdpSocket source_socket_;
    AsyncUdpSocket listener_socket_;
    int ping_interval_;
    int allowable_missed_pings_;
    /**
     * Derived as ping_interval_ * allowable_missed_pings_. With the defaults this is 2000 * 4 =
     * 8000 ms of silence before an unfiltered device expires.
     */
    long max_time_between_pings_;
    /**
     * Counts timer resends in the current burst. Its value modulo 3 also picks which address the
     * next search goes to.
     */
    int num_searches_;
    /**
     * Incremented for each new search burst and each ping round. Resends within a burst reuse the
     * same value.
     */
    int sequence_;
    HandlerTimer search_timer_;
    HandlerTimer restart_timer_;
    HandlerTimer ping_timer_;
    HandlerTimer wifi_change_timer_;
    ArrayList<MagnaDeviceServiceFilter> service_filters_;
    ArrayList< WeakReference<MagnaDetectorDelegate> > observers_;
    /**
     * Replaced with a new map, rather than edited in place, by clear() and cleanupExpired(). Code
     * must not keep a reference to the old map.
     */
    TreeMap<UUID, DeviceInfo> device_map_;

    // events from the networking layer
    //
    void handleWifiManagerNotification(Context context, Intent intent) {
        if (intent.getAction().equals( WifiManager.WIFI_STATE_CHANGED_ACTION )) {
            handleWifiStateChange(intent);
        }
        else if (intent.getAction().equals( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION )) {
            handleWifiSupplicantChange(intent);
        }
    }

    // handle notification sent when wifi is enabled and disabled
    // we will take action only when wifi is disabling or enabled
    //
    void handleWifiStateChange(Intent intent) {
        // Only the disabling and enabled states lead to action. Disabling lets the detector react
        // before the address is lost, and enabled lets it re-search once the radio is up.
        int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                                            WifiManager.WIFI_STATE_UNKNOWN);
        if (wifi_state == WifiManager.WIFI_STATE_DISABLING ||
            wifi_state == WifiManager.WIFI_STATE_ENABLED) {
            startWifiChangeTimer();
        }
    }

    // handle notification sent when the supplicant state changes
    // we will take action only when the state changes to completed
    //
    void handleWifiSupplicantChange(Intent intent) {
        // get the new supplicant state
        SupplicantState newState = getSupplicantState(intent);

        // COMPLETED means association with an access point has finished. That is when a new IP
        // address may appear.
        if (newState == SupplicantState.COMPLETED) {
            startWifiChangeTimer();
        }
    }

    // reads the new supplicant state from the intent
    //
    SupplicantState getSupplicantState(Intent intent) {
        return (SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
    }

    // start the wifi change timer (single shot)
    //
    void startWifiChangeTimer() {
        // Defers handling by one second so that the burst of related broadcasts settles before the
        // address is read again.
        wifi_change_timer_.startSingleShot(1000);
    }


    /**
     * One service advertised by a device. Its expiry tracks the owning device's expiry at the last
     * announce.
     */
    public static class DeviceService {
        public String service_name_;
        public Date expiry_;
    };


    /**
     * State kept for each device UUID. An entry with filtered_ set stays in the map, so it can
     * still expire or leave, but deviceList() hides it and it is never pinged.
     */
    public static class DeviceInfo {
        /**
         * Source of the latest announce packet. pingDevice uses it for unicast pings, and it stays
         * null until the first announce arrives.
         */
        InetAddress sender_inet_ = null;

        /**
         * Text from InetAddress.toString(). This is what deviceList() reports as the address.
         */
        String sender_ = "";
        int    ipv4_   = 0;
        int    port_   = 0;
        Date   expiry_ = new Date();
        Date   last_ping_received_ = new Date();
        boolean filtered_ = false;

        TreeMap<UUID,DeviceService> services_ = new TreeMap<UUID,DeviceService>();

        String name_             = "";
        String display_name_     = "";
        String location_         = "";

        DeviceInfo() {}
    };


    /**
     * Returns the default multicast group unless the discovery property overrides it. It returns
     * null if the name cannot be resolved.
     */
    private Inet4Address initMCastAddr() {
        try {
            return (Inet4Address)InetAddress.getByName(System.getProperty(DISCOVERY_ADDRESS_PROPERTY, "239.255.93.239"));
        }
        catch (java.net.UnknownHostException e) {
            return null;
        }
    }

    private Inet4Address initBCastAllAddr() {
        try {
            return (Inet4Address)InetAddress.getByName(System.getProperty(DISCOVERY_ADDRESS_PROPERTY, "255.255.255.255"));
        }
        catch (java.net.UnknownHostException e) {
            return null;
        }
    }


    /**
     * Timers are created before the receiver is registered because the very first Wi-Fi broadcast
     * calls startWifiChangeTimer. Discovery does not begin until start() is called.
     */
    public MagnaDetectorImpl(Context context) {
        inet_addr_ = null;
        bcast_addr_ = null;
        mcast_addr_ = null;
        bcast_all_addr_ = null;
        source_socket_ = null;
        listener_socket_ = null;
        ping_interval_ = 2 * 1000;
        allowable_missed_pings_ = 4;
        num_searches_ = 0;
        sequence_ = 0;
        device_map_ = new TreeMap<UUID,DeviceInfo>();

        context_ = context;
        observers_ = new ArrayList<WeakReference<MagnaDetectorDelegate>>();
        service_filters_ = new ArrayList<MagnaDeviceServiceFilter>();

        mcast_addr_ = initMCastAddr();
        bcast_all_addr_ = initBCastAllAddr();

        // set up the timers
        //
        search_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                onSearchTimer();
            }
        });

        restart_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });

        ping_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                pingDevices();
            }
        });

        wifi_change_timer_ = new HandlerTimer(new Runnable() {
            @Override
            public void run() {
                onWifiStateChanged();
            }
        });

        // set up the receiver for wifi events
        //
        updateIpAddress();

        wifi_state_receiver_ = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleWifiManagerNotification(context, intent);
            }
        };

        // The same receiver is registered for two actions. shutdown() unregisters it with a single
        // call.
        context_.registerReceiver(wifi_state_receiver_,
                                  new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        context_.registerReceiver(wifi_state_receiver_,
                                  new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));

        // default allowable missed pings should be 4
        //
        updateMaxTimeBetweenPings();
    }

    void updateMaxTimeBetweenPings() {
        // The product is computed in int arithmetic and then widened to long. With the defaults it
        // is 8000.
        max_time_between_pings_ = ping_interval_ * allowable_missed_pings_;
    }


    public void setPingInterval(int value) {
        ping_interval_ = value;
        updateMaxTimeBetweenPings();

        // A running ping timer is restarted so that the new interval takes effect at once. A
        // stopped timer is left alone until start().
        if (ping_timer_.isRunning()) {
            ping_timer_.start( ping_interval_ );
        }
    }

    public void setAllowableMissedPings(int value) {
        allowable_missed_pings_ = value;
        updateMaxTimeBetweenPings();
    }


    /**
     * Stops Wi-Fi notifications as well as the network activity. After this call the instance
     * cannot recover by itself on a Wi-Fi change.
     */
    public void shutdown() {
        context_.unregisterReceiver(wifi_state_receiver_);
        close();
    }

    void stopTimers() {
        wifi_change_timer_.stop();
        search_timer_.stop();
        restart_timer_.stop();
        ping_timer_.stop();
    }


    /**
     * Runs one second after a relevant Wi-Fi broadcast. It refreshes the address and schedules a
     * full restart two seconds later.
     */
    public void onWifiStateChanged() {
        DebugLog.log("MagnaDetector: WiFi state changed");

        // we get some notifications before the IP address is available: after a delay
        // we should get another notification, but what if that doesn't happen?
        //
        updateIpAddress();

        // OK, now let's try it again, whether we think we have a valid address yet
        // this timer get set every time we get a new notification, so we really
        // should just wait until we get one
        //
        restart_timer_.startSingleShot(2000);
    }

    public static int inetAddressToInt(Inet4Address addr)
        throws IllegalArgumentException {
        byte[] byteAddr = addr.getAddress();
        return ((byteAddr[3] & 0xFF) << 24) |
               ((byteAddr[2] & 0xFF) << 16) |
               ((byteAddr[1] & 0xFF) << 8) |
                (byteAddr[0] & 0xFF);
    }

    /**
     * Chooses the first non-loopback IPv4 interface address that has a broadcast address. When
     * Wi-Fi reports a nonzero address, only that address qualifies. It returns true when
     * inet_addr_ and bcast_addr_ were set, and false when they were left untouched.
     */
    boolean updateIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager)context_.getApplicationContext().
                                                            getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi == null) {
                return false; // leave current IP addresses in place and hope for the best
            }

            // A value of 0 means Wi-Fi has no address yet. In that case any IPv4 interface with a
            // broadcast address is accepted.
            int desiredAddress = wi.getIpAddress();

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface current = interfaces.nextElement();
                if (current.isLoopback()) {
                    continue;
                }

                for(InterfaceAddress interfaceAddress : current.getInterfaceAddresses()) {
                    if (!(interfaceAddress.getAddress() instanceof Inet4Address)) {
                        continue; // skip IPv6 for now
                    }

                    DebugLog.log("Address: " + interfaceAddress.getAddress().toString());

                    // if wifi reports an address, skip every interface address other than that one
                    //
                    if (desiredAddress != 0 &&
                        desiredAddress != inetAddressToInt((Inet4Address)interfaceAddress.getAddress())) {
                        continue;
                    }

                    // once we find the broadcast address, set everything up
                    //
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    if (broadcast == null) {
                        continue; // skip for now - keep looking until we find the broadcast address
                        // note that mask here is interfaceAddress.getNetworkPrefixLength()
                    }

                    inet_addr_ = (Inet4Address)interfaceAddress.getAddress();
                    // The discovery property overrides the subnet broadcast target too, so all
                    // three search targets can point to one address.
                    bcast_addr_ = (Inet4Address)InetAddress.getByName(System.getProperty(DISCOVERY_ADDRESS_PROPERTY, broadcast.getHostAddress()));

                    return true;
                }
            }
        }
        catch (SocketException | java.net.UnknownHostException ex) {
            magnaDetectorError(ex.toString());
        }

        return false;
    }


    /**
     * Reports to every live observer. References whose observer was collected are pruned after the
     * loop instead of during it, which keeps the iteration over observers_ valid.
     */
    private void magnaDetectorError(String message) {
        boolean observers_changed = false;

        for(java.lang.ref.WeakReference<MagnaDetectorDelegate> i : observers_) {
            MagnaDetectorDelegate observer = i.get();
            if (observer != null) {
                observer.magnaDetectorError(message);
            }
            else {
                observers_changed = true;
            }
        }

        // clean up empty WeakRefs
        //
        if (observers_changed) {
            cleanupObservers();
        }
    }


    /**
     * Called after any visible change to the device table. Observers are expected to call
     * deviceList() again to see the new state.
     */
    private void magnaDevicesDidChange() {
        String tmp = "magnaDevicesDidChange";
        DebugLog.log(tmp);
        boolean observers_changed = false;

        for(java.lang.ref.WeakReference<MagnaDetectorDelegate> i : observers_) {
            MagnaDetectorDelegate observer = i.get();
            if (observer != null) {
                observer.magnaDevicesDidChange();
            }
            else {
                observers_changed = true;
            }
        }

        // clean up empty WeakRefs
        //
        if (observers_changed) {
            cleanupObservers();
        }
    }


    /**
     * Builds a fresh list that holds only live references. The old list object is left as it was,
     * untouched.
     */
    private void cleanupObservers() {
        ArrayList< WeakReference<MagnaDetectorDelegate> > tmp;

        tmp = observers_;
        observers_ = new ArrayList< WeakReference<MagnaDetectorDelegate> >();

        for(java.lang.ref.WeakReference<MagnaDetectorDelegate> i : tmp) {
             if (i.get() != null) {
                 observers_.add(i);
             }
        }
    }


    /**
     * Duplicates are detected with contains(), so equality is whatever MagnaDeviceServiceFilter
     * defines.
     */
    void addServiceFilter(MagnaDeviceServiceFilter filter) {
        if (!service_filters_.contains(filter)) {
            service_filters_.add(filter);
        }
    }

    /**
     * Returns true when filters exist and none of them matches. A filter matches on equal UUID and
     * on either an empty name, which acts as a wildcard, or the exact service name. For example, a
     * filter with uuid U and name "" admits U with any name, while a filter named "x" admits only
     * U with name "x".
     */
    boolean excludeService(UUID st_uuid, String service_name) {
        if (service_filters_.isEmpty()) {
            return false; // filters are not enabled, allow everything through
        }

        // if we can find a filter which matches, do not exclude
        //
        for(MagnaDeviceServiceFilter i : service_filters_) {
            if (i.uuid_.equals(st_uuid) == true) {
                if (i.name_.isEmpty() || i.name_.equals(service_name)) {
                    return false;
                }
            }
        }

        // no filter matched, so exclude
        return true;
    }


    /**
     * Observers are notified only when something was actually removed.
     */
    public void clear() {
        if (!device_map_.isEmpty()) {
            device_map_ = new TreeMap<UUID,DeviceInfo>();
            magnaDevicesDidChange();
        }
    }


    /**
     * The order is release the lock, close the sockets, then stop the timers. Callers that want a
     * retry must start restart_timer_ after this call, because stopTimers() cancels it.
     */
    public void close() {
        WifiManager wifiManager = (WifiManager)context_.getApplicationContext().
                                                        getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (mMulticastLock != null && mMulticastLock.isHeld()) {
                mMulticastLock.release();
                mMulticastLock = null;
            }
        }

        closeSourceSocket();
        closeListenerSocket();
        stopTimers();
    }

    void closeSourceSocket() {
        if (source_socket_ != null) {
            source_socket_.close();
            source_socket_ = null;
        }
    }

    void closeListenerSocket() {
        if (listener_socket_ != null) {
            listener_socket_.close();
            listener_socket_ = null;
        }
    }

    /**
     * Calls close() first, so each restart begins from a clean state. If the source socket cannot
     * open, searching is skipped and a retry is scheduled in two seconds. The ping timer starts in
     * either case.
     */
    public void start() {
        close();

        // set up the multicast lock
        //
        WifiManager wifiManager = (WifiManager)context_.getApplicationContext().
                                                        getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            mMulticastLock = wifiManager.createMulticastLock("WifiDevices");

            if (mMulticastLock != null) {
                mMulticastLock.acquire();
            }
        }

        // open the socket for sending queries
        //
        try {
            source_socket_ = new AsyncUdpSocket(this);
            // Port 0 lets the system choose an ephemeral port. Replies sent straight back to that
            // port arrive on this socket.
            source_socket_.openSocket(0);
        }
        catch (IOException ex) {
            closeSourceSocket();

            String tmp = "IOException opening mdsdp source socket: ";
            tmp += ex.toString();
            DebugLog.log(tmp);
        }

        // open the socket for listening for responses
        //

        if (source_socket_ != null) {
            try {
                listener_socket_ = new AsyncUdpSocket(this);
                // The listener joins the multicast group on the fixed port that searches are sent
                // to. Failure here is logged and discovery continues with the source socket alone.
                listener_socket_.openMulticastSocket(47818, mcast_addr_);
            }
            catch (IOException ex) {
                closeListenerSocket();

                String tmp = "IOException opening multicast mdsdp socket: ";
                tmp += ex.toString();
                DebugLog.log(tmp);
            }

            // Receiving on the source socket starts even when the listener failed, so unicast
            // replies are still processed.
            source_socket_.beginReceiving();

            if (listener_socket_ != null) {
                listener_socket_.beginReceiving();
            }
        }

        if (source_socket_ != null) {
            issueSearch();
        }
        else {
            // try again in a while rather than restarting at once
            restart_timer_.startSingleShot(2000);
        }

        ping_timer_.start(ping_interval_);
    }


    public void addObserver(MagnaDetectorDelegate observer) {
        // The reference is weak, so an observer that nobody else holds can be collected without
        // calling removeObserver. Such an observer is then silently dropped.
        observers_.add(new WeakReference(observer));
    }


    /**
     * Compares identities and rebuilds the list. A removal made during a notification loop
     * therefore does not disturb the list that loop is iterating.
     */
    public void removeObserver(MagnaDetectorDelegate observer) {
        ArrayList< WeakReference<MagnaDetectorDelegate> > tmp;
        tmp = observers_;
        observers_ = new ArrayList< WeakReference<MagnaDetectorDelegate> >();

        for(java.lang.ref.WeakReference<MagnaDetectorDelegate> i : tmp) {
            if (observer != i.get()) {
                observers_.add(i);
            }
        }
    }


    /**
     * The first search of a burst uses the num_searches_ value left from the previous burst to
     * pick its address. The counter is then reset so that the timer resends count from zero.
     */
    public void issueSearch() {
        if (source_socket_ != null) {
            sequence_ += 1;
            sendSearch(sequence_);

            num_searches_ = 0;
            search_timer_.startSingleShot( SEARCH_RETRY_MILLISEC );
        }
        else {
            start(); // restart in full
        }
    }


    /**
     * Builds a snapshot of the visible devices and omits filtered ones. Entry order follows UUID
     * order in the TreeMap.
     */
    public ArrayList<MagnaDeviceInfo> deviceList() {
        ArrayList<MagnaDeviceInfo> result = new ArrayList<MagnaDeviceInfo>();

        Iterator<Map.Entry<UUID,DeviceInfo>> it = device_map_.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<UUID,DeviceInfo> entry = it.next();

            DeviceInfo info = entry.getValue();
            if (info.filtered_) {
                continue; // exclude this one
            }

            MagnaDeviceInfo magna_info = new MagnaDeviceInfo();
            magna_info.address = info.sender_;
            magna_info.port = info.port_;
            magna_info.deviceId = info.name_;
            magna_info.displayName = info.display_name_;
            magna_info.location = info.location_;
            magna_info.last_seen = info.last_ping_received_;

            result.add(magna_info);
        }

        return result;
    }


    /**
     * Ticks 1 through 8 resend the same sequence to addresses chosen by num_searches_ % 3. Tick 9
     * starts a new sequence and waits 60 seconds, after which the cycle repeats with the new
     * sequence.
     */
    private void onSearchTimer() {
        num_searches_ += 1;

        if (num_searches_ < SEARCH_RETRY_COUNT) {
            if (source_socket_ != null) {
                sendSearch(sequence_); // resend the same search
            }

            search_timer_.startSingleShot( SEARCH_RETRY_MILLISEC );
        }
        else {
            sequence_ += 1;
            num_searches_ = 0;
            search_timer_.startSingleShot( SEARCH_RETRY_LONG_MILLISEC );
        }
    }


    /**
     * Drops expired entries. Observers are notified only when a visible device was removed, so
     * losing a filtered device is silent.
     */
    public void cleanupExpired() {
        Date now = new Date();
        boolean changed = false;

        // Checking first avoids rebuilding the map on every ping when nothing has expired.
        if (anyDeviceExpired(now)) {
            TreeMap<UUID,DeviceInfo> clean_map = new TreeMap<UUID,DeviceInfo>();

            Iterator<Map.Entry<UUID,DeviceInfo>> it = device_map_.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<UUID,DeviceInfo> entry = it.next();
                DeviceInfo info = entry.getValue();

                if (deviceExpired(info, now)) {
                    if (!info.filtered_) {
                        changed = true;
                    }
                    // leave it out of the new map
                }
                else {
                    // add it to the new map
                    clean_map.put(entry.getKey(), entry.getValue());
                }
            }

            device_map_ = clean_map;

            if (changed) {
                magnaDevicesDidChange();
            }
        }
    }


    boolean anyDeviceExpired(Date now) {
        boolean found = false;

        Iterator<Map.Entry<UUID,DeviceInfo>> it = device_map_.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<UUID,DeviceInfo> entry = it.next();
            DeviceInfo info = entry.getValue();
            if (deviceExpired(info, now)) {
                found = true;
            }
        }

        return found;
    }


    /**
     * Every entry expires when its announce expiry passes. Unfiltered entries also expire once the
     * time since the last ping exceeds max_time_between_pings_.
     */
    boolean deviceExpired(DeviceInfo info, Date now) {
        if (info.expiry_.before(now)) {
            return true;
        }

        // unfiltered devices also expire after too many missed pings
        //
        return(!info.filtered_ && pingExpired(info, now));
    }


    boolean pingExpired(DeviceInfo info, Date now) {
        return(millisecondsSinceLastPing(info, now) > max_time_between_pings_);
    }


    /**
     * The result can be negative if the wall clock moved backwards, and a negative value never
     * counts as expired.
     */
    long millisecondsSinceLastPing(DeviceInfo info, Date now) {
        long a = info.last_ping_received_.getTime();
        long b = now.getTime();

        return b - a;
    }


    /**
     * Runs on each ping interval. It expires stale entries first, so that removed devices are not
     * pinged, then sends one unicast search to each visible device, all under one new sequence
     * number.
     */
    void pingDevices() {
        cleanupExpired();
        sequence_ += 1;

        Iterator<Map.Entry<UUID,DeviceInfo>> it = device_map_.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<UUID,DeviceInfo> entry = it.next();
            DeviceInfo info = entry.getValue();

            if (!info.filtered_) {
                pingDevice(info, sequence_);
            }
        }
    }


    void pingDevice(DeviceInfo device, int sequence) {
        try {
            // Devices that have only ever been seen in the map without a packet address are
            // skipped. A non-IPv4 sender fails the cast and is skipped too.
            if (device.sender_inet_ != null) {
                sendSearch(sequence, (Inet4Address)device.sender_inet_);
            }
        }
        catch (ClassCastException ex) {
            // do nothing
        }
    }


    void sendSearch(int sequence) {
        // Index 0 selects multicast, 1 the subnet broadcast and 2 the all-ones broadcast. For
        // example, num_searches_ = 4 gives 4 % 3 = 1, the subnet broadcast.
        Inet4Address addr = addressSequence(num_searches_ % 3);
        sendSearch(sequence, addr);
    }


    Inet4Address addressSequence(int num) {
        switch ( num ) {
            case 0:
                return mcast_addr_;
            case 1:
                return bcast_addr_;
            case 2:
                return bcast_all_addr_;
        }

        // the default case is never actually used:
        // it's just here so the compiler doesn't warn about not returning a value
        return bcast_addr_;
    }


    void sendSearch(int sequence, Inet4Address addr) {
        // The sequence is truncated to 16 bits. For example, 65537 is sent as 1.
        byte[] data = Mdsdp.createSearchMessage(sequence & 0xFFFF);
        source_socket_.send(addr, 47818, data, data.length, 0);
    }


    /**
     * Creates or updates the entry for the announcing UUID. A new UUID is stored even if it later
     * turns out to be filtered. Observers are notified for new devices and for changes to any
     * reported field, but not when the announce is rejected by a filter.
     */
    void processAnnounce(Mdsdp.AnnounceMessage msg, DatagramPacket pkt) {
        if (msg.uuid.equals( new UUID(0, 0) )) {
            return; // not allowed
        }

        DeviceInfo info = null;
        boolean change = false;
        boolean is_new = (device_map_.containsKey(msg.uuid) == false);

        if (is_new) {
            info = new DeviceInfo();
            device_map_.put(msg.uuid, info);
        }
        else {
            info = device_map_.get(msg.uuid);
        }

        // modify msg.expire_s to account for packet loss
        //
        msg.expire_s = (3 * ping_interval_) / 1000;

        info.expiry_ = new Date();
        Calendar instant = Calendar.getInstance();
        instant.setTime(info.expiry_);
        instant.add(Calendar.SECOND, msg.expire_s);
        info.expiry_ = instant.getTime();

        // update ping time to show we saw the ping
        //
        info.last_ping_received_ = new Date();

        // process null service
        //
        if (msg.st_uuid.equals( new UUID(0, 0) )) {
            if (!service_filters_.isEmpty()) {
                info.filtered_ = true;
                return; // reject
            }

            // null service allowed
        }
        else {
            boolean new_service = false;

            if (info.services_.containsKey(msg.st_uuid) == false) {
                new_service = true;
            }

            // check if the service is excluded by a filter
            //
            if (excludeService(msg.st_uuid, msg.st)) {
                info.filtered_ = true;
                return;
            }

            DeviceService service;

            if (new_service) {
                service = new DeviceService();
                info.services_.put(msg.st_uuid, service);
            }
            else {
                service = info.services_.get(msg.st_uuid);
            }

            // The service takes the device expiry just computed. Its name is set only on first
            // sight and is never updated afterwards.
            service.expiry_ = info.expiry_;

            if (new_service) {
                service.service_name_ = msg.st;
                change = true;
            }
        }

        // Reaching this point means the announce passed filtering. This clears a flag left by an
        // earlier rejected announce, so the device becomes visible again.
        info.filtered_ = false;

        // now, store the info...
        //
        info.sender_inet_ = pkt.getAddress();

        String str_addr = info.sender_inet_.toString();
        if (!info.sender_.equals(str_addr)) {
            info.sender_ = str_addr;
            change = true;
        }

        if (info.ipv4_ != msg.ip_addr) {
            info.ipv4_ = msg.ip_addr;
            change = true;
        }

        if (info.port_ != msg.ip_port) {
            info.port_ = msg.ip_port;
            change = true;
        }

        if (!info.name_.equals(msg.dn)) {
            info.name_ = msg.dn;
            change = true;
        }

        if (!info.display_name_.equals(msg.ddn)) {
            info.display_name_ = msg.ddn;
            change = true;
        }

        if (!info.location_.equals(msg.loc)) {
            info.location_ = msg.loc;
            change = true;
        }

        if (is_new || change) {
            magnaDevicesDidChange();
        }
    }


    /**
     * Removes the device whether or not it was filtered, and notifies observers either way.
     */
    void processLeaving(Mdsdp.LeavingMessage msg) {
        if (msg.uuid.equals( new UUID(0, 0) )) {
            return; // not allowed
        }

        if (device_map_.containsKey(msg.uuid)) {
            device_map_.remove(msg.uuid);

            magnaDevicesDidChange();
        }
    }


    // AsyncUdpSocketDelegate implementation
    //

    @Override
    public void udpAsyncReceive(AsyncUdpSocket socket, DatagramPacket packet) {
        // Both sockets feed this method. A packet that does not parse gives null and is ignored.
        Mdsdp.Message msg = Mdsdp.parseMessage(packet.getData(), packet.getOffset(),
                                               packet.getLength());
        if (msg != null) {
            if (msg.isAnnounce()) {
                processAnnounce((Mdsdp.AnnounceMessage)msg, packet);
            }
            if (msg.isLeaving()) {
                processLeaving((Mdsdp.LeavingMessage)msg);
            }
        }
    }


    @Override
    public void udpSendError(AsyncUdpSocket socket, DatagramPacket packet, int error) {
        String tmp = "Socket send error.";
        DebugLog.log(tmp);

        // Observers hear about the error before close() tears everything down. The restart is
        // scheduled after close() because close() stops restart_timer_.
        magnaDetectorError("Socket send error");
        close();

        // we'll try again in a while...
        restart_timer_.startSingleShot(2000);
    }


    @Override
    public void udpAsyncHostNotFound(AsyncUdpSocket socket, String host) {
        String tmp = "Host not found: ";
        tmp += host;
        DebugLog.log(tmp);

        magnaDetectorError(tmp);
        close();

        // we'll try again in a while...
        restart_timer_.startSingleShot(2000);
    }

}
