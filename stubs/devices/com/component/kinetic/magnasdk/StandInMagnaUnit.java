// Stand-in for a Magna (Kinetic Wi-Fi) unit, for the start command and the tests. It is not the
// unit's firmware: a plain stand-in written from the app's side of the protocol, bound to one
// loopback address of 127.0.0.0/8 only (its own per run; the app's discovery setting,
// MagnaDetectorImpl.DISCOVERY_ADDRESS_PROPERTY, is pointed there). It answers the app's MDSDP
// searches with announces and serves the TLS-PSK session of MagnaSocket/MagnaIO: NUL-terminated
// JSON sub/get/pub/cfg calls, keeping the values and settings written to it. Service type, suites,
// key bytes and framing come from the magnasdk classes (this file sits in their package for that).
package com.component.kinetic.magnasdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.spongycastle.crypto.tls.PSKTlsServer;
import org.spongycastle.crypto.tls.TlsPSKIdentityManager;
import org.spongycastle.crypto.tls.TlsServerProtocol;

public final class StandInMagnaUnit {
    public static final String DEVICE_ID = "MGN-0001";
    public static final String DISPLAY_NAME = "Kinetic unit";
    public static final String SECURITY_KEY = "1234abcd";
    /** The installer PIN (secpin; above 9999 would mean none). */
    public static final int PIN = 4321;
    /** Filter hours after a filter reset (rst_flt). */
    public static final int FILTER_HOURS = 4380;
    private static final int NORMAL_AIRFLOW = 1;

    /** The unit's local user: MagnaIO connects locally as user "app" of the "usr" realm. */
    private static final String LOCAL_IDENTITY = "app@usr";
    /** The brand that MagnaDetector(Context) filters for. */
    private static final int DEFAULT_BRAND_ID = 0;
    /** The phone's ping, which the status scanner runs by absolute path, and its stand-in. */
    private static final String PING = "/system/bin/ping";
    private static final String PING_STAND_IN = "stubs/bin/ping";

    /**
     * This run's own loopback address (127.x.y.z): runs side by side on one host, each with its
     * address, do not hear each other's units on the discovery port.
     */
    private static final String ADDRESS = "127." + (1 + new java.util.Random().nextInt(254)) + "."
            + new java.util.Random().nextInt(256) + "." + (1 + new java.util.Random().nextInt(254));
    /** Where the ping stand-in learns that the unit at this run's address is switched off. */
    private static final File PING_DOWN = new File("/tmp/standin-ping-down/" + ADDRESS);

    private static StandInMagnaUnit sCurrent;

    private final InetAddress mLoopback = InetAddress.getByName(ADDRESS);
    private final UUID mUuid;
    private final String mDeviceId;
    private final String mKey;
    private final DatagramSocket mUdp;
    private final ServerSocket mServer;
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final Map<String, String> mSettings = new LinkedHashMap<>();
    private final java.util.Set<Socket> mSessions = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile String mDisplayName;
    private volatile boolean mOpen = true;
    private int mAnnounces;

    /**
     * Host side of "in range": the phone is on Wi-Fi and has a ping; the previous unit goes away and,
     * when inRange, the default unit starts.
     */
    public static synchronized void putInRange(Application app, boolean inRange) {
        if (sCurrent != null) {
            sCurrent.close();
            sCurrent = null;
        }
        PING_DOWN.delete(); // a unit switched off earlier is no longer at that address
        connectWifi(app);
        installPing();
        // The app's discovery searches this run's address (the setting MagnaDetectorImpl reads).
        System.setProperty(MagnaDetectorImpl.DISCOVERY_ADDRESS_PROPERTY, ADDRESS);
        if (inRange) {
            try {
                sCurrent = new StandInMagnaUnit(DEVICE_ID, DISPLAY_NAME, SECURITY_KEY);
            } catch (IOException e) {
                throw new IllegalStateException("the stand-in Magna unit cannot open its sockets on " + ADDRESS, e);
            }
        }
    }

    /** The unit put in range last, or null. */
    public static synchronized StandInMagnaUnit current() {
        return sCurrent;
    }

    public StandInMagnaUnit(String deviceId, String displayName, String key) throws IOException {
        mDeviceId = deviceId;
        mDisplayName = displayName;
        mKey = key;
        mUuid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8));
        mValues.put("secpin", PIN);
        mValues.put("exr_t", 215); // temperatures in tenths of a degree Celsius
        mValues.put("itk_t", 120);
        mValues.put("sup_t", 190);
        mValues.put("exh_t", 150);
        mValues.put("exr_rh", 45);
        mValues.put("itk_rh", 60);
        mValues.put("itk_f", 40); // fans running in the normal mode
        mValues.put("exr_f", 45);
        mValues.put("as_af", NORMAL_AIRFLOW);
        mValues.put("as_oa", 0);
        mValues.put("as_os", 0);
        mValues.put("as_rsec", 0);
        mValues.put("as_ts", "0");
        mValues.put("shrs", 0);
        for (int i = 1; i <= 27; i++) {
            mValues.put("ts" + i, 0); // no scheduled modes
        }
        mValues.put("fhrem", 1200);
        mValues.put("shrem", 8000);
        mValues.put("svcpn", "0800 123 456");
        mValues.put("m_byp", 1); // bypass normal
        mValues.put("byp", 0);
        mValues.put("mstat", 0);
        mValues.put("by_ti", 240);
        mValues.put("by_to", 180);
        mValues.put("af_enp", 4);
        mValues.put("mdl_afu", 0); // airflows in percent, raw tenths
        mValues.put("afmax", 1000);
        mValues.put("cm_af_run", 0);
        mValues.put("cm_af_sup", 0);
        mValues.put("cm_af_exh", 0);
        for (int af = 1; af <= 4; af++) {
            mValues.put("af" + af + "sup", 200 + af * 150);
            mValues.put("af" + af + "exh", 200 + af * 150);
        }
        mValues.put("rtc", clock());
        PING_DOWN.delete();
        mServer = new ServerSocket();
        mServer.bind(new InetSocketAddress(mLoopback, 0));
        mUdp = new DatagramSocket(null);
        mUdp.setReuseAddress(true);
        mUdp.bind(new InetSocketAddress(mLoopback, Mdsdp.PORT));
        thread("magna-unit-mdsdp", this::answerSearches);
        thread("magna-unit-tls", this::acceptSessions);
    }

    /** Switched off: no more answers, and the open sessions end. */
    public void close() {
        mOpen = false;
        mUdp.close();
        try {
            Files.createDirectories(PING_DOWN.toPath().getParent());
            Files.write(PING_DOWN.toPath(), new byte[0]); // no longer answers pings either
        } catch (IOException ignored) {
            // the ping stand-in then still answers
        }
        try {
            mServer.close();
            for (Socket s : mSessions) {
                s.close();
            }
        } catch (IOException ignored) {
            // closing
        }
    }

    /** A value the unit holds (read by a get, written by a pub), or null. */
    public synchronized Object value(String name) {
        return mValues.get(name);
    }

    /** The unit's own reading changes (e.g. a temperature in tenths of a degree). */
    public synchronized void set(String name, Object value) {
        mValues.put(name, value);
    }

    /** A setting written with cfg "name:value", or null. */
    public synchronized String setting(String name) {
        return mSettings.get(name);
    }

    /** The address it answers on, in 127.0.0.0/8. */
    public String address() {
        return mLoopback.getHostAddress();
    }

    /** The TCP port of its TLS session, as announced. */
    public int port() {
        return mServer.getLocalPort();
    }

    public String displayName() {
        return mDisplayName;
    }

    public synchronized int announces() {
        return mAnnounces;
    }

    // ---- MDSDP -------------------------------------------------------------------------------

    private void answerSearches() {
        byte[] buf = new byte[512];
        while (mOpen) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                mUdp.receive(p);
                Mdsdp.Message m = Mdsdp.parseMessage(p.getData(), p.getOffset(), p.getLength());
                if (m instanceof Mdsdp.SearchMessage && p.getAddress().isLoopbackAddress()) {
                    byte[] announce = announce(m.sequence);
                    mUdp.send(new DatagramPacket(announce, announce.length, p.getAddress(), p.getPort()));
                    synchronized (this) {
                        mAnnounces++;
                    }
                }
            } catch (IOException e) {
                // closed, or one bad datagram
            }
        }
    }

    private byte[] announce(int sequence) {
        MagnaDeviceServiceFilter service = MagnaDetector.createServiceFilterForBrand(DEFAULT_BRAND_ID);
        return announce(sequence, mLoopback, mUuid, mServer.getLocalPort(), service.uuid_, service.name_, mDeviceId,
                mDisplayName);
    }

    /** Announce v4: header with the little-endian sequence, then big-endian fields and 4 strings. */
    static byte[] announce(int sequence, InetAddress address, UUID uuid, int port, UUID serviceUuid, String service,
            String deviceId, String displayName) {
        ByteBuffer b = ByteBuffer.allocate(40);
        b.put(address.getAddress());
        b.putShort((short) port);
        b.putShort((short) 10);
        b.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        b.putLong(serviceUuid.getMostSignificantBits()).putLong(serviceUuid.getLeastSignificantBits());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('M');
        out.write('D');
        out.write('S');
        out.write('D');
        out.write('P');
        out.write(Mdsdp.MSG_ANNOUNCE_V4);
        out.write(sequence & 0xFF);
        out.write((sequence >> 8) & 0xFF);
        out.write(b.array(), 0, b.position());
        for (String s : new String[] {service, deviceId, displayName, ""}) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    // ---- TLS-PSK session -----------------------------------------------------------------------

    private void acceptSessions() {
        while (mOpen) {
            try {
                Socket s = mServer.accept();
                mSessions.add(s);
                if (!mOpen) {
                    s.close(); // switched off while this session came in
                }
                thread("magna-unit-session", () -> serve(s));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        MagnaPskCredentials credentials = new MagnaPskCredentials(LOCAL_IDENTITY, mKey);
        int[] suites = new MagnaTlsClient(credentials).getCipherSuites();
        TlsPSKIdentityManager users = new TlsPSKIdentityManager() {
            @Override
            public byte[] getHint() {
                return null;
            }

            @Override
            public byte[] getPSK(byte[] identity) {
                return Arrays.equals(identity, credentials.getPSKIdentity()) ? credentials.getPSK() : null;
            }
        };
        try (Socket s = socket) {
            TlsServerProtocol tls = new TlsServerProtocol(s.getInputStream(), s.getOutputStream(), new SecureRandom());
            tls.accept(new PSKTlsServer(users) {
                @Override
                protected int[] getCipherSuites() {
                    return suites;
                }
            });
            InputStream in = tls.getInputStream();
            OutputStream out = tls.getOutputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while (mOpen && (n = in.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    if (buf[i] != 0) {
                        message.write(buf[i]);
                    } else if (message.size() > 0) {
                        answer(new String(message.toByteArray(), StandardCharsets.UTF_8), out);
                        message.reset();
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // the app closed the session, or the handshake failed (wrong key)
        } finally {
            mSessions.remove(socket);
        }
    }

    private void answer(String text, OutputStream out) throws JSONException, IOException {
        JSONObject call = new JSONObject(text);
        if (!call.has("m") || !call.has("i")) {
            return; // keep-alive "{}"
        }
        JSONObject reply = new JSONObject().put("i", call.getInt("i"));
        JSONObject push = null;
        synchronized (this) {
            switch (call.getString("m")) {
                case "sub":
                case "unsub":
                    break;
                case "get":
                    reply.put("r", new JSONObject(mValues));
                    break;
                case "pub": {
                    JSONObject d = call.getJSONObject("d");
                    Map<String, Object> before = new LinkedHashMap<>(mValues);
                    for (java.util.Iterator<String> keys = d.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (key.equals("tsreq")) {
                            mValues.put("rtc", clock()); // the unit reports its clock
                        } else {
                            mValues.put(key, d.get(key));
                        }
                    }
                    Map<String, Object> report = applyWrites(d);
                    // It reports what changed, as a unit does: a value written as it was held is not reported back.
                    report.entrySet().removeIf(e -> same(e.getValue(), before.get(e.getKey()))
                            && (!d.has(e.getKey()) || same(e.getValue(), d.opt(e.getKey()))));
                    if (!report.isEmpty()) {
                        push = new JSONObject().put("m", "pub").put("d", new JSONObject(report));
                    }
                    break;
                }
                case "cfg": {
                    String command = call.getString("cfgcmd");
                    int colon = command.indexOf(':');
                    if (command.endsWith("?")) {
                        String value = mSettings.get(command.substring(0, command.length() - 1));
                        if (value == null) {
                            reply.put("error", "not set");
                        } else {
                            reply.put("r", asNumberIfNumeric(value));
                        }
                    } else if (colon > 0) {
                        String name = command.substring(0, colon);
                        String value = command.substring(colon + 1);
                        mSettings.put(name, value);
                        if (name.equals("dname")) {
                            mDisplayName = value;
                        }
                    } else {
                        reply.put("error", "bad cfgcmd");
                    }
                    break;
                }
                default:
                    reply.put("error", "unknown method");
            }
        }
        write(out, reply);
        if (push != null) {
            write(out, push);
        }
    }

    /**
     * What the unit does with the values just written; gives the values it reports back: an
     * airflow request (ar_af, ar_min) becomes the airflow state (as_*), a clock setting (set_rtc)
     * its clock (rtc), a filter reset (rst_flt) fresh filter hours.
     */
    private Map<String, Object> applyWrites(JSONObject d) throws JSONException {
        Map<String, Object> report = new LinkedHashMap<>();
        if (d.has("tsreq")) {
            report.put("ts", String.valueOf(System.currentTimeMillis()));
            report.put("rtc", mValues.get("rtc"));
        }
        if (d.has("ar_af")) {
            int af = d.getInt("ar_af");
            int minutes = d.optInt("ar_min");
            boolean override = af != 0;
            report.put("as_af", override ? af : NORMAL_AIRFLOW);
            report.put("as_oa", af);
            report.put("as_os", override ? 1 : 0);
            report.put("as_rsec", override ? minutes * 60 : 0);
            report.put("as_ts", String.valueOf(System.currentTimeMillis()));
        }
        if (d.has("set_rtc")) {
            report.put("rtc", d.getString("set_rtc"));
        }
        if (d.has("rst_flt") && d.getInt("rst_flt") == 1) {
            report.put("fhrem", FILTER_HOURS);
            report.put("rst_flt", 0);
        }
        for (java.util.Iterator<String> keys = d.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("tsreq") && !report.containsKey(key)) {
                report.put(key, d.get(key));
            }
        }
        mValues.putAll(report);
        mValues.remove("ts"); // only reported when asked, never stale
        return report;
    }

    private static String clock() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm", java.util.Locale.US).format(new java.util.Date());
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static Object asNumberIfNumeric(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static void write(OutputStream out, JSONObject message) throws IOException {
        byte[] text = message.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
        byte[] frame = Arrays.copyOf(text, text.length + 1); // NUL-terminated, as MagnaStreamQuantizer splits
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    // ---- host --------------------------------------------------------------------------------

    /** The phone is on a connected Wi-Fi network (the unit's or the home network). */
    private static void connectWifi(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Puts the ping stand-in at the phone's path when the host has none there. */
    private static void installPing() {
        File ping = new File(PING);
        try {
            if (ping.canExecute() && (!new String(Files.readAllBytes(ping.toPath()), StandardCharsets.UTF_8).contains("Stand-in")
                    || Arrays.equals(Files.readAllBytes(ping.toPath()), Files.readAllBytes(new File(PING_STAND_IN).toPath())))) {
                return; // the host's own ping, or this stand-in as it is
            }
            Files.createDirectories(ping.toPath().getParent());
            Files.copy(new File(PING_STAND_IN).toPath(), ping.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ping.setExecutable(true, false);
        } catch (IOException | SecurityException e) {
            System.out.println("(no " + PING + ": the Kinetic status scanner reports units unavailable; " + e + ")");
        }
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
