// Stand-in for a Zirconia master controller (not its firmware): the PIN service of StandInFan plus
// BleConnection's packet channel. Written frames are joined into packets; a read packet prepares
// the reply that the app then reads frame by frame (acknowledging each), a write packet changes
// the values the unit keeps: zones, paired devices, profile slots, thresholds, fan speeds, filter
// and maintenance timers, the clock, the firmware image table and the upload in progress.
package com.selvitia.standin;

import com.selvitia.wrapper.acdeviceconnection.connection.BleConnection;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket.STD_TYPE;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInZirconia extends StandInFan {
    public static final String NAME = "MZCU";
    public static final String ADDRESS = "00:11:22:33:44:05";
    public static final int PIN = 123;

    private static final int TYPE_ACK = 9;
    private static final int TYPE_CANCEL = 10;
    private static final int OP_REQUEST = 0x02;
    private static final int GLOBAL_ZONE = 255;
    private static final int FRAME_DATA = 17;

    /** One zone: the fields of its zone view row. */
    public static final class Zone {
        public int id, fanSpeed = 2, playMode, timer, ventMode, ventTime, profile;
        public String name = "";
        public boolean hasDevice, timerActive, globalCommand;
        public float temperature = 21.5f, humidity = 45f, co2;
        public int rhThreshold = 70, co2Threshold = 1200;
    }

    /** One paired device (address 0 is the master): the fields of its device view row. */
    public static final class Device {
        public int addr, type, zone, status = 0x2, rssi, fw, runSeconds, polarity, repeaterMode;
        public String name;
        public float temperature, humidity, extra;

        Device(int addr, int type, int zone, String name, int rssi, int fw) {
            this.addr = addr;
            this.type = type;
            this.zone = zone;
            this.name = name;
            this.rssi = rssi;
            this.fw = fw;
        }
    }

    public final List<Zone> zones = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    /** Custom profiles 0..5, slots 0..19, each the 12-byte slot record (day mask 0: empty). */
    public final byte[][][] profiles = new byte[6][20][];
    /** Fan speed levels 1..4 in percent. */
    public final int[] fanSpeeds = {30, 50, 70, 100};
    /** Filter and maintenance intervals and months remaining; 255 is disabled. */
    public int filterInterval = 6, filterRemaining = 6, maintenanceInterval = 12, maintenanceRemaining = 12;
    /** Firmware images held by the master: {version, checksum}, image 0 is the master's own. */
    public final List<int[]> images = new ArrayList<>();
    public int clock, identifyAddr = -1, hardResets, restores, applies;
    private byte[] fwHeader;
    private int fwExpected, fwState, fwError;

    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private List<byte[]> replyFrames = new ArrayList<>();
    private int replyNext;

    public StandInZirconia() {
        super(NAME, ADDRESS, PIN, NAME);
        characteristic(BleConnection.DATA_SERVICE_UUID, BleConnection.DATA_CHARACTERISTIC_UUID, new byte[0]);
        String[] names = {"Living room", "Bedroom", "", ""};
        for (int i = 0; i < 4; i++) {
            Zone z = new Zone();
            z.id = i + 1;
            z.name = names[i];
            z.hasDevice = i < 2;
            zones.add(z);
        }
        zones.get(1).co2 = 1200;
        devices.add(new Device(0, 1, 1, "", 126, 5025040));
        devices.add(new Device(1, 2, 1, "Kitchen fan", -60, 2003000));
        devices.add(new Device(2, 3, 2, "Bedroom fan", -88, 2003000));
        devices.add(new Device(3, 4, 1, "Hall sensor", -70, 1001000));
        devices.add(new Device(4, 6, 2, "CO2 sensor", -72, 1001000));
        devices.add(new Device(5, 8, 1, "Alarm module", -65, 1001000));
        devices.get(0).temperature = 21.5f;
        devices.get(0).humidity = 45f;
        devices.get(1).runSeconds = 360000;
        devices.get(1).polarity = 1;
        devices.get(2).runSeconds = 7200;
        devices.get(3).temperature = 20.5f;
        devices.get(3).humidity = 50f;
        devices.get(3).extra = 80;
        devices.get(3).status |= 0x40;
        devices.get(4).extra = 1200;
        devices.get(4).status |= 0x200;
        devices.get(5).status |= 0x800;
        profiles[0][0] = slot(0, 0, 7 * 3600, 0x1F, 2, 2);
        profiles[0][1] = slot(0, 1, 22 * 3600, 0x7F, 1, 1);
        images.add(new int[] {5025040, 0x1111});
        images.add(new int[] {2003000, 0x2222});
    }

    private static byte[] slot(int profile, int row, int start, int days, int mode, int level) {
        return le(12).putShort((short) profile).putShort((short) row).putInt(start)
                .put((byte) days).put((byte) mode).put((byte) level).put((byte) 1).array();
    }

    public synchronized Device device(int addr) {
        for (Device d : devices) if (d.addr == addr) return d;
        return null;
    }

    /** The slot record kept for a profile and row, or null when empty. */
    public synchronized byte[] profileSlot(int profile, int row) {
        return profiles[profile][row];
    }

    @Override
    protected synchronized void onWrite(String characteristicUuid, byte[] value) {
        super.onWrite(characteristicUuid, value);
        if (!BleConnection.DATA_CHARACTERISTIC_UUID.equals(characteristicUuid) || value.length < 3) return;
        int index = (value[0] >> 4) & 0x0F;
        int count = value[0] & 0x0F;
        if (index == 1) incoming.reset();
        incoming.write(value, 3, value.length - 3);
        if (index != count) return;
        byte[] packet = incoming.toByteArray();
        int size = packet[1] & 0xFF;
        if (size < 10 || size > packet.length) return;
        received(packet[3] & 0xFF, packet[4] & 0xFF, packet[5] & 0xFF, Arrays.copyOfRange(packet, 10, size));
    }

    @Override
    protected synchronized byte[] onRead(String characteristicUuid) {
        if (!BleConnection.DATA_CHARACTERISTIC_UUID.equals(characteristicUuid)) return super.onRead(characteristicUuid);
        return replyNext < replyFrames.size() ? replyFrames.get(replyNext) : new byte[BleConnection.FRAME_LENGTH];
    }

    private void received(int type, int op, int target, byte[] p) {
        boolean request = (op & OP_REQUEST) != 0;
        ByteBuffer in = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        if (type == STD_TYPE.STD_TYPE_DEV_RSSI.ordinal() && request) {
            reply(heardBy(device(target)));
        } else if (type == TYPE_ACK) {
            replyNext = p[0] & 0xFF;
        } else if (type == TYPE_CANCEL) {
            replyFrames = new ArrayList<>();
            replyNext = 0;
        } else if (type == STD_TYPE.STD_TYPE_ZONE_VIEW_HEADER.ordinal()) {
            reply(new byte[] {(byte) zones.size()});
        } else if (type == STD_TYPE.STD_TYPE_ZONE_VIEW_ROW.ordinal()) {
            if (request) reply(in.getShort(0) < zones.size() ? zoneRow(zones.get(in.getShort(0))) : new byte[1]);
            else zone(p[0]).name = text(p, 1);
        } else if (type == STD_TYPE.STD_TYPE_DEVICE_VIEW_HEADER.ordinal()) {
            reply(new byte[] {(byte) devices.size()});
        } else if (type == STD_TYPE.STD_TYPE_DEVICE_VIEW_ROW.ordinal()) {
            if (request) reply(in.getShort(0) < devices.size() ? deviceRow(devices.get(in.getShort(0))) : new byte[1]);
            else device(p[0]).name = text(p, 1);
        } else if (type == STD_TYPE.STD_TYPE_DEVICE_ROW_FIELD.ordinal()) {
            rowField(in.getInt(0) >>> 16, in.getInt(0) & 0xFFFF, in.getInt(4));
        } else if (type == STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal()) {
            override(p[0], p[1], p[2], p[3] & 0xFF, in.getInt(4));
        } else if (type == STD_TYPE.STD_TYPE_SLEEP_MODE.ordinal()) {
            for (Zone z : zones) setPlay(z, 4, 0, true);
        } else if (type == STD_TYPE.STD_TYPE_IDENTIFY_DEVICE.ordinal()) {
            identifyAddr = p[0] == 1 ? target : -1;
        } else if (type == STD_TYPE.STD_TYPE_GLOBAL_DATA.ordinal()) {
            byte[] settings = new byte[33];
            for (int i = 0; i < 4; i++) settings[i] = (byte) fanSpeeds[i];
            reply(settings);
        } else if (type == STD_TYPE.STD_TYPE_GLOBAL_DATA_FIELD.ordinal()) {
            if (p[0] >= 0 && p[0] < 4) fanSpeeds[p[0]] = in.getInt(1);
        } else if (type == STD_TYPE.STD_TYPE_SENSOR_IN_HUM.ordinal() || type == STD_TYPE.STD_TYPE_SENSOR_IN_CO2.ordinal()) {
            Zone z = zone(p[0]);
            boolean humidity = type == STD_TYPE.STD_TYPE_SENSOR_IN_HUM.ordinal();
            if (request) reply(le(5).put(p[0]).putInt(humidity ? z.rhThreshold : z.co2Threshold).array());
            else if (humidity) z.rhThreshold = in.getInt(1);
            else z.co2Threshold = in.getInt(1);
        } else if (type == STD_TYPE.STD_TYPE_FILTER_TIME.ordinal()) {
            timer(p[0] == 1, request, p.length > 1 ? p[1] & 0xFF : 0);
        } else if (type == STD_TYPE.STD_TYPE_FLASH_PROFILE_PARAM.ordinal()) {
            int profile = in.getShort(0), row = in.getShort(2);
            if (request) reply(profiles[profile][row] != null ? profiles[profile][row] : slot(profile, row, 0, 0, 0, 0));
            else profiles[profile][row] = p[8] == 0 ? null : p.clone();
        } else if (type == STD_TYPE.STD_TYPE_REAL_TIME.ordinal()) {
            if (request) reply(le(4).putInt(clock).array());
            else clock = in.getInt(0);
        } else if (type == STD_TYPE.STD_TYPE_HARD_RESET.ordinal()) {
            hardResets++;
        } else if (type == STD_TYPE.STD_TYPE_RESTORE_DEFAULTS.ordinal()) {
            restores++;
        } else {
            firmware(type, request, in, p);
        }
    }

    private Zone zone(int id) {
        for (Zone z : zones) if (z.id == id) return z;
        return zones.get(0);
    }

    /**
     * How strongly a device hears each device address: the master at the device's own signal, another
     * device at the mean of their two signals at the master; -127 (none) for itself and empty addresses.
     */
    private byte[] heardBy(Device by) {
        byte[] rssi = new byte[32];
        Arrays.fill(rssi, (byte) -127);
        for (Device d : devices) {
            if (by != null && d != by && d.addr < rssi.length) rssi[d.addr] = (byte) (d.addr == 0 ? by.rssi : (by.rssi + d.rssi) / 2);
        }
        return rssi;
    }

    private void rowField(int addr, int field, int value) {
        Device d = device(addr);
        if (d == null) return;
        if (field == 0xFFFF) devices.remove(d);
        else if (field == 1) d.zone = value;
        else if (field == 32) d.polarity = value;
        else if (field == 4) d.repeaterMode = value;
        else if (field == 3) d.status = value;
    }

    /** User override: 1/2 global boost/pause, 3/4 zone boost/pause, 5 zone mode, 6 zone profile, 7 cancel. */
    private void override(int command, int fanSpeed, int mode, int zoneId, int seconds) {
        boolean global = zoneId == GLOBAL_ZONE;
        for (Zone z : zones) {
            if (!global && z.id != zoneId) continue;
            switch (command) {
                case 1: case 2: if (global) setPlay(z, command == 1 ? 2 : 1, seconds, true); break;
                case 3: setPlay(z, z.playMode == 2 ? 0 : 2, seconds, false); break;
                case 4: setPlay(z, z.playMode == 1 ? 0 : 1, seconds, false); break;
                case 5:
                    z.ventMode = mode;
                    z.fanSpeed = fanSpeed == 0 ? z.fanSpeed : fanSpeed;
                    z.ventTime = seconds;
                    z.timer = seconds;
                    z.timerActive = seconds > 0;
                    break;
                case 6: z.profile = (byte) mode; break;
                case 7: setPlay(z, 0, 0, false); break;
                default: break;
            }
        }
    }

    private static void setPlay(Zone z, int playMode, int seconds, boolean global) {
        z.playMode = playMode;
        z.timer = playMode == 0 ? 0 : seconds;
        z.timerActive = z.timer > 0;
        z.globalCommand = global && playMode != 0;
    }

    private void timer(boolean filter, boolean request, int value) {
        if (request) {
            int remaining = filter ? filterRemaining : maintenanceRemaining;
            reply(le(12).putInt(0).putInt(0).putFloat(remaining == 255 ? Float.POSITIVE_INFINITY : remaining).array());
        } else if (filter) {
            filterInterval = value == 0 ? filterInterval : value;
            filterRemaining = filterInterval;
        } else {
            maintenanceInterval = value == 0 ? maintenanceInterval : value;
            maintenanceRemaining = maintenanceInterval;
        }
    }

    /** Image table, header, body fragments (offset + bytes), status and apply. */
    private void firmware(int type, boolean request, ByteBuffer in, byte[] p) {
        if (type == STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_HEADER.ordinal() && request) {
            ByteBuffer table = le(10 * images.size() + 10);
            for (int i = 0; i < images.size(); i++) table.put((byte) i).put((byte) 1).putInt(images.get(i)[0]).putInt(images.get(i)[1]);
            reply(table.put((byte) images.size()).put((byte) 0xFF).array());
        } else if (type == STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_HEADER.ordinal()) {
            fwHeader = p.clone();
            fwExpected = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getInt(50);
            fwState = 1;
            fwError = 0;
        } else if (type == STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_DATA.ordinal() && fwHeader != null) {
            if (in.getInt(0) != fwExpected) {
                fwState = 10;
                fwError = 0x0a;
                return;
            }
            fwExpected += p.length - 4;
            ByteBuffer header = ByteBuffer.wrap(fwHeader).order(ByteOrder.LITTLE_ENDIAN);
            if (fwExpected >= header.getInt(20)) {
                fwState = 5;
                int fileType = header.getInt(16);
                int[] image = {header.getInt(4), header.getInt(40)};
                images.removeIf(held -> family(held[0]) == family(image[0]));
                images.add(fileType == 1 ? 0 : images.size(), image);
            }
        } else if (type == STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_STATUS.ordinal()) {
            reply(le(10).putInt(fwExpected).putInt(fwExpected).put((byte) fwError).put((byte) fwState).array());
        } else if (type == STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_APPLY.ordinal()) {
            applies++;
            for (Device d : devices) {
                for (int[] image : images) {
                    if (family(image[0]) == family(d.fw) && image[0] > d.fw) d.fw = image[0];
                }
            }
        }
    }

    /** Firmware versions of one device family share their major number. */
    private static int family(int version) {
        return version / 1000000;
    }

    private byte[] zoneRow(Zone z) {
        int flags = (z.timerActive ? 0x01 : 0) | (z.co2 > 0 ? 0x02 : 0) | 0x04 | 0x08
                | (z.globalCommand ? 0x10 : 0) | (z.hasDevice ? 0x20 : 0);
        ByteBuffer b = le(82).put((byte) z.id).put(name(z.name)).put((byte) z.fanSpeed).put((byte) z.playMode)
                .putInt(z.timer).put((byte) flags).put((byte) z.ventMode).put((byte) z.profile);
        b.position(30);
        b.putFloat(21f).putFloat(z.rhThreshold).putFloat(z.co2Threshold).putFloat(0).putFloat(8.5f).putFloat(70f)
                .putFloat(z.temperature).putFloat(z.humidity).putFloat(z.co2).putFloat(0).putInt(warningMask());
        b.position(78);
        return b.putInt(z.ventTime).array();
    }

    /** Zone error bits (alarm 0x20, device lost 0x04, battery critical 0x10) and the notification bits. */
    private int warningMask() {
        int mask = 0;
        for (Device d : devices) {
            if ((d.status & 0x800) != 0) mask |= 0x20;
            if ((d.status & 0x400) != 0) mask |= 0x04;
            if ((d.status & 0x80) != 0) mask |= 0x10;
            mask |= d.status & (0x100 | 0x200 | 0x2000 | 0x4000);
        }
        return mask;
    }

    private byte[] deviceRow(Device d) {
        ByteBuffer b = le(57).put((byte) d.addr).put((byte) d.type).put((byte) 0).put((byte) d.zone).putInt(d.status)
                .put((byte) d.rssi).putInt(d.fw).put(name(d.name)).putFloat(d.temperature).putFloat(d.humidity)
                .putInt(d.runSeconds);
        if (d.type == 2 || d.type == 3) b.put((byte) d.polarity);
        else if (d.type == 8) b.put((byte) 1);
        else b.putFloat(d.extra);
        b.position(54);
        return b.put((byte) d.repeaterMode).put((byte) 0).put((byte) 127).array();
    }

    private static byte[] name(String name) {
        return Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static String text(byte[] p, int from) {
        return new String(p, from, Math.min(16, p.length - from), StandardCharsets.UTF_8).trim();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Frames the reply packet: 20-byte frames of sequence (number, count), CRC-8, 0, 17 bytes. */
    private void reply(byte[] payload) {
        byte[] packet = new byte[10 + payload.length];
        packet[1] = (byte) packet.length;
        packet[4] = 0x40;
        System.arraycopy(payload, 0, packet, 10, payload.length);
        packet[0] = crc8(packet, 1, packet.length - 1);
        int count = (packet.length + FRAME_DATA - 1) / FRAME_DATA;
        replyFrames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] frame = new byte[BleConnection.FRAME_LENGTH];
            System.arraycopy(packet, i * FRAME_DATA, frame, 3, Math.min(FRAME_DATA, packet.length - i * FRAME_DATA));
            frame[0] = (byte) (((i + 1) << 4) | count);
            frame[1] = crc8(frame, 3, FRAME_DATA);
            replyFrames.add(frame);
        }
        replyNext = 0;
    }

    private static byte crc8(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
        }
        return (byte) crc;
    }
}
