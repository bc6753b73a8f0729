// Stand-in for a Bluetooth LE unit (not the unit's firmware): it is put in range through
// Robolectric's Bluetooth shadows. Its advertisement is a scan result of the LE scanner, a GATT
// connection to its address reaches it (ShadowBluetoothDevice's connection interceptor), and it
// keeps the value of each characteristic: what the app writes is kept and read back.
// Subclasses add characteristics and answer writes in onWrite, reads in onRead; replies can be
// queued for the next reads of a characteristic (queueReply).
package com.selvitia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class StandInBleUnit {
    private static final int PROPERTIES = BluetoothGattCharacteristic.PROPERTY_READ
            | BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
            | BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    private final String name;
    private final String address;
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<UUID, byte[]> values = new HashMap<>();
    private final Map<UUID, Queue<byte[]>> replies = new HashMap<>();
    private volatile boolean inRange = true;
    private BluetoothGatt gatt;

    public StandInBleUnit(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    /** Adds a characteristic (readable, writable, notifying) with its first value. */
    protected void characteristic(String serviceUuid, String characteristicUuid, byte[] value) {
        UUID s = UUID.fromString(serviceUuid);
        BluetoothGattService service = services.computeIfAbsent(s,
                u -> new BluetoothGattService(u, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristicUuid), PROPERTIES, 0);
        c.setValue(value);
        service.addCharacteristic(c);
        setValue(characteristicUuid, value);
    }

    /** The kept value of a characteristic. */
    public synchronized byte[] value(String characteristicUuid) {
        return values.get(UUID.fromString(characteristicUuid));
    }

    public String text(String characteristicUuid) {
        byte[] v = value(characteristicUuid);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    public synchronized void setValue(String characteristicUuid, byte[] value) {
        values.put(UUID.fromString(characteristicUuid), value);
    }

    /** Called after the app wrote a characteristic; the value is already kept. */
    protected void onWrite(String characteristicUuid, byte[] value) {}

    /** What the app reads: the next queued reply of the characteristic, else its kept value. */
    protected synchronized byte[] onRead(String characteristicUuid) {
        Queue<byte[]> queue = replies.get(UUID.fromString(characteristicUuid));
        return queue != null && !queue.isEmpty() ? queue.poll() : value(characteristicUuid);
    }

    /** Queues a reply for the next read of the characteristic. */
    protected synchronized void queueReply(String characteristicUuid, byte[] value) {
        replies.computeIfAbsent(UUID.fromString(characteristicUuid), u -> new ArrayDeque<>()).add(value);
    }

    /** Called when the app disconnects. */
    protected void onDisconnected() {}

    /** Out of range the unit answers nothing: connections, reads and writes get no reply. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** Advertises the unit to the adapter's LE scans and answers connections to its address. */
    void putInRange(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[n.length + 2];
        adv[0] = (byte) (n.length + 1);
        adv[1] = 0x09; // complete local name
        System.arraycopy(n, 0, adv, 2, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }

    /** The unit goes out of range: as setInRange(false), and an open connection drops. */
    public void goAway() {
        setInRange(false);
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    private void connected(BluetoothGatt newGatt) {
        if (!inRange) return;
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services.values()) shadow.addDiscoverableService(service);
        shadow.setGattCallback(new UnitSide(shadow.getGattCallback()));
        shadow.notifyConnection(address);
    }

    /** Sits between the GATT client and the app's callback: reads and writes reach the unit. */
    private final class UnitSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        UnitSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) onDisconnected();
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (!inRange) return;
            c.setValue(onRead(c.getUuid().toString()));
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            if (!inRange) return;
            byte[] v = onRead(c.getUuid().toString());
            c.setValue(v);
            app.onCharacteristicRead(g, c, v, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (!inRange) return;
            byte[] v = c.getValue();
            setValue(c.getUuid().toString(), v);
            onWrite(c.getUuid().toString(), v);
            app.onCharacteristicWrite(g, c, status);
        }
    }
}
