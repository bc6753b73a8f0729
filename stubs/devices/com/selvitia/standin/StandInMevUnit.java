// Stand-in for an MEV unit (not its firmware): the PIN service of StandInFan plus the packet
// exchange over BleConnection's data channel. The app writes a packet as 20-byte frames
// (sequence byte = frame number << 4 | frame count, CRC, format, 17 packet bytes); the unit keeps
// the packet's values or, for a read request, prepares a reply packet framed the same way, which
// the app reads frame by frame, acknowledging each (ACK packet, type 9; NACK, type 10, drops the
// reply). Packet: [0] checksum, [1] size, [3] type, [4] op (1 update, 2 request), [10..] payload,
// little-endian. The unit keeps its zone readings, 36 system settings bytes, 5 silent-hours slots,
// its firmware version and the firmware transfer state (header, body by byte offset, CRC-32 check
// against the header, apply).
package com.selvitia.standin;

import com.selvitia.wrapper.acdeviceconnection.connection.BleConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class StandInMevUnit extends StandInFan {
    public static final String ADDRESS = "00:11:22:33:44:03";
    private static final String DATA = BleConnection.DATA_CHARACTERISTIC_UUID;

    private static final int ACK = 9, NACK = 10, REAL_TIME = 36, SILENT_HOURS = 49, FW_HEADER = 52, FW_DATA = 53,
            FW_STATUS = 54, FW_APPLY = 55, USER_OVERRIDE = 56, SETTING = 136, SETTINGS = 137, DEVICE_ROW = 142, ZONE_ROW = 146;
    private static final int UPDATE = 1, REQUEST = 2;

    /** Read offset in the settings bytes of each setting id the app writes. */
    private static final int[] SETTING_OFFSET = {0, 1, 2, 3, 4, 5, 6, 7, 8, 17, 18, 19, 20, 21, 9, 10, 11, 12, 13, 14, 15,
            22, 24, 28, 29, 26, 27, 32, 33, 30, 31, 34, 35};

    /** Speeds 40/60/80/100 %, boost 15 min, RH 70 %, rapid rise, LS actions boost/purge/low, CO2 1050/1500 ppm, inputs. */
    private final byte[] settings = {40, 60, 80, 100, 15, 70, 0, 0, 0, 1, 0, 0, 1, 3, 10, 25, 0, 0, 0, 3, 4, 1,
            10, 5, 15, 0, 20, 80, 1, 3, 30, 70, 1, 4, 3, 4};
    private final int[][] silentHours = {{22 * 3600, 6 * 3600, 0x1F}, {0, 0, 0}, {12 * 3600, 14 * 3600, 0x60}, {0, 0, 0}, {0, 0, 0}};
    private int fanSpeed = 2;
    private int fanState = 4;
    private int overrideSeconds;
    private int status = 0x0001;
    private int clock;
    private int firmwareVersion = 1001000;

    private final List<byte[]> frames = new ArrayList<>();
    private List<byte[]> reply;
    private int replyNext;

    private byte[] fwHeader;
    private byte[] fwBody;
    private int fwExpected;
    private int fwBlock;
    private int fwError;
    private int fwState;

    public StandInMevUnit() {
        super("MEV", ADDRESS, 123, "MEV");
        characteristic(BleConnection.DATA_SERVICE_UUID, DATA, new byte[BleConnection.FRAME_LENGTH]);
    }

    /** The warning bits of the zone status (0x0001: no error). */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized int fanSpeed() {
        return fanSpeed;
    }

    /** Timeout of the last user override, in seconds. */
    public synchronized int overrideSeconds() {
        return overrideSeconds;
    }

    public synchronized int setting(int id) {
        return settings[SETTING_OFFSET[id]];
    }

    /** Start, end (seconds of the day) and day mask of a silent-hours slot. */
    public synchronized int[] silentHours(int slot) {
        return silentHours[slot].clone();
    }

    public synchronized int firmwareVersion() {
        return firmwareVersion;
    }

    public synchronized int clock() {
        return clock;
    }

    @Override
    protected synchronized void onWrite(String characteristicUuid, byte[] value) {
        super.onWrite(characteristicUuid, value);
        if (!DATA.equals(characteristicUuid) || value.length < 3) return;
        int number = (value[0] >> 4) & 0x0F, count = value[0] & 0x0F;
        if (number == 0 || number > count) return; // not a packet frame
        if (number == 1) frames.clear();
        frames.add(Arrays.copyOfRange(value, 3, value.length));
        if (number != count || frames.size() != count) return;
        ByteBuffer all = ByteBuffer.allocate(17 * count);
        for (byte[] f : frames) all.put(f, 0, Math.min(f.length, all.remaining()));
        byte[] p = all.array();
        int size = p[1] & 0xFF;
        if (size < 10 || size > p.length || checksum(p, 1, size) != p[0]) return; // damaged: ignored
        handle(p[3] & 0xFF, p[4], ByteBuffer.wrap(p, 10, size - 10).slice().order(ByteOrder.LITTLE_ENDIAN));
    }

    @Override
    protected synchronized byte[] onRead(String characteristicUuid) {
        if (!DATA.equals(characteristicUuid)) return super.onRead(characteristicUuid);
        return reply != null && replyNext < reply.size() ? reply.get(replyNext) : new byte[BleConnection.FRAME_LENGTH];
    }

    private void handle(int type, int op, ByteBuffer in) {
        switch (type) {
            case ACK:
                replyNext = in.get() & 0xFF;
                break;
            case NACK:
                reply = null;
                break;
            case REAL_TIME:
                clock = in.getInt();
                break;
            case ZONE_ROW:
                ByteBuffer zone = payload(19);
                zone.put((byte) 1).put((byte) fanSpeed).put((byte) fanState).putShort((short) (settings[fanSpeed - 1] * 30))
                        .putFloat(21.5f).putFloat(48f).putFloat(650f).putShort((short) status);
                answer(type, zone);
                break;
            case SETTINGS:
                answer(type, payload(settings.length).put(settings));
                break;
            case SETTING:
                int id = in.get(), v = in.getInt();
                if (id == 21 || id == 22) { // CO2 in tens of ppm: value / 10 and value % 10
                    settings[SETTING_OFFSET[id]] = (byte) (v / 10);
                    settings[SETTING_OFFSET[id] + 1] = (byte) (v % 10);
                } else {
                    settings[SETTING_OFFSET[id]] = (byte) v;
                }
                break;
            case USER_OVERRIDE:
                int command = in.get();
                int speed = in.get();
                overrideSeconds = in.getInt(4);
                boolean cancel = command == 2;
                fanSpeed = cancel ? 2 : speed;
                fanState = cancel ? 4 : 2;
                break;
            case SILENT_HOURS:
                int row = in.getShort();
                if (op == REQUEST) {
                    int[] s = silentHours[row];
                    answer(type, payload(13).putShort((short) row).putShort((short) 0).putInt(s[0]).putInt(s[1]).put((byte) s[2]));
                } else {
                    boolean delete = (in.getShort() & 0xFFFF) == 0xFFFF;
                    silentHours[row] = delete ? new int[3] : new int[] {in.getInt(), in.getInt(), in.get() & 0xFF};
                }
                break;
            case DEVICE_ROW:
                ByteBuffer device = payload(34);
                device.put(new byte[] {0, 1, 1, -50, 1}).putFloat(0f).putInt(firmwareVersion).putFloat(21.5f).putFloat(48f)
                        .putInt(650).position(30);
                device.put((byte) fanSpeed).put((byte) fanState).putShort((short) (settings[fanSpeed - 1] * 30));
                answer(type, device);
                break;
            case FW_HEADER:
                if (op == REQUEST) { // the stored image: position 0, valid, version, checksum; then the end mark
                    answer(type, payload(12).put((byte) 0).put((byte) 1).putInt(firmwareVersion).putInt(0)
                            .put((byte) 1).put((byte) 0xFF));
                    break;
                }
                fwHeader = new byte[64];
                in.get(fwHeader);
                ByteBuffer h = ByteBuffer.wrap(fwHeader).order(ByteOrder.LITTLE_ENDIAN);
                if (fwBody == null || fwBody.length != h.getInt(20)) fwBody = new byte[h.getInt(20)];
                fwExpected = h.getInt(50);
                fwError = 0;
                fwState = 1;
                break;
            case FW_DATA:
                int offset = in.getInt();
                if (fwState != 1 || offset != fwExpected || offset + in.remaining() > fwBody.length) {
                    fwError = 0x0A;
                    fwState = 10;
                    break;
                }
                int length = in.remaining();
                in.get(fwBody, offset, length);
                fwExpected += length;
                fwBlock++;
                if (fwExpected == fwBody.length) {
                    CRC32 crc = new CRC32();
                    crc.update(fwBody);
                    boolean good = (int) crc.getValue() == ByteBuffer.wrap(fwHeader).order(ByteOrder.LITTLE_ENDIAN).getInt(40);
                    fwError = good ? 0 : 0x0C;
                    fwState = good ? 5 : 10;
                }
                break;
            case FW_STATUS:
                answer(type, payload(10).putInt(fwBlock).putInt(fwExpected).put((byte) fwError).put((byte) fwState));
                break;
            case FW_APPLY:
                if (fwState == 5) {
                    firmwareVersion = ByteBuffer.wrap(fwHeader).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
                    fwState = 0;
                }
                break;
            default:
                break;
        }
    }

    private static ByteBuffer payload(int length) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Frames a reply packet of that type for the app to read, first frame next. */
    private void answer(int type, ByteBuffer payload) {
        int size = 10 + payload.capacity();
        byte[] p = new byte[size];
        p[1] = (byte) size;
        p[3] = (byte) type;
        p[4] = 0x40; // response
        System.arraycopy(payload.array(), 0, p, 10, payload.capacity());
        p[0] = checksum(p, 1, size);
        int count = (size + 16) / 17;
        reply = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] f = new byte[BleConnection.FRAME_LENGTH];
            f[0] = (byte) ((i + 1) << 4 | count);
            System.arraycopy(p, i * 17, f, 3, Math.min(17, size - i * 17));
            f[1] = checksum(f, 3, 20);
            reply.add(f);
        }
        replyNext = 0;
    }

    /** The packet checksum: XOR in each byte, then 8 times shift left and XOR 0x07 when bit 7 is set. */
    private static byte checksum(byte[] b, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xFF;
            for (int x = 0; x < 8; x++) {
                crc = (crc << 1) & 0xFF;
                if ((crc & 0x80) != 0) crc ^= 0x07;
            }
        }
        return (byte) crc;
    }
}
