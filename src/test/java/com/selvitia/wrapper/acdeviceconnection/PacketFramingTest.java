/*
 * Checks the byte layout of the packet protocol by taking apart what the request classes and
 * DataConversion build. checksum and packet re-derive the layout on the test side. Each 20-byte
 * frame has a sequence byte at 0, a CRC of its bytes 3..19 at 1, and 17 payload bytes from 3. The
 * joined payloads form the packet, whose byte 0 is a checksum over bytes 1 up to the end index
 * packet[1]. payload passes that packet to DataConversion.getDeviceInfo for the data part, which
 * the tests decode little-endian.
 */
package com.selvitia.wrapper.acdeviceconnection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataConversion;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevSilentHours;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevRequestCancelWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevRequestFanModeValueWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevSilentHoursDataWrite;
import com.selvitia.wrapper.acdeviceconnection.request.mev.MevSilentHoursSlotWrite;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 20-byte frames, the packet checksum and the payload conversions of the packet protocol. */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    /** The packet checksum: XOR in each byte, then 8 times shift left and XOR 0x07 when bit 7 is set after the shift. */
    private static byte checksum(byte[] b, int from, int to) {
        // Worked example for the single byte 1: after the XOR crc is 1. The shifts give 2, 4, 8,
        // 16, 32, 64, then 128, which has bit 7 set and becomes 0x87. The last shift gives 0x10E,
        // masked to 0x0E, so the result is 0x0E.
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xFF;
            for (int x = 0; x < 8; x++) {
                // The mask keeps crc in one byte. The bit 7 test looks at the value after the
                // shift, so a bit shifted out of the byte is dropped, not folded back in.
                crc = (crc << 1) & 0xFF;
                if ((crc & 0x80) != 0) crc ^= 0x07;
            }
        }
        return (byte) crc;
    }

    /** Checks every frame's sequence byte and CRC and returns the packet the frames carry. */
    private static byte[] packet(byte[] frames) {
        // Integer division: bytes past the last whole 20-byte frame are not read.
        int count = frames.length / 20;
        byte[] packet = new byte[count * 17];
        for (int i = 0; i < count; i++) {
            // For a two-frame packet the sequence bytes must be 0x12 and 0x22.
            assertEquals("sequence byte", (byte) ((i + 1) << 4 | count), frames[i * 20]);
            assertEquals("frame CRC", checksum(frames, i * 20 + 3, i * 20 + 20), frames[i * 20 + 1]);
            System.arraycopy(frames, i * 20 + 3, packet, i * 17, 17);
        }
        // packet[1] serves as the exclusive end index. For the 14-byte slot-select packet the
        // checksum covers bytes 1..13, and trailing padding is left out.
        assertEquals("packet checksum", checksum(packet, 1, packet[1]), packet[0]);
        return packet;
    }

    private static byte[] payload(byte[] frames) {
        return DataConversion.getDeviceInfo(packet(frames));
    }

    @Test
    public void silentHoursSlotSelectIsOneFrame() {
        // A 14-byte packet fits in one frame's 17 payload bytes. Frame bytes 17..19 are that
        // frame's payload bytes 14..16, which must be zero.
        byte[] frames = new MevSilentHoursSlotWrite(2).getData();
        assertEquals(20, frames.length);
        byte[] p = packet(frames);
        assertEquals(14, p[1]);
        assertEquals(49, p[3]);   // FLASH_SILENT_HR_PARAM
        assertEquals(2, p[4]);    // data request
        // The slot number 2 sits in bytes 10..13 as a little-endian int.
        assertArrayEquals(new byte[] {2, 0, 0, 0}, Arrays.copyOfRange(p, 10, 14));
        assertArrayEquals(new byte[3], Arrays.copyOfRange(frames, 17, 20)); // padding after the 14 bytes
    }

    @Test
    public void silentHoursWriteSpansTwoFramesLittleEndian() {
        MevSilentHours slot = new MevSilentHours();
        slot.setRowID(3);
        slot.setStartTime(7200);
        slot.setEndTime(14400);
        slot.setDayBitMask(0x41);
        byte[] frames = new MevSilentHoursDataWrite(slot).getData();
        // 40 bytes means two frames, because the packet is longer than 17 bytes.
        assertEquals(40, frames.length);
        ByteBuffer b = ByteBuffer.wrap(payload(frames)).order(ByteOrder.LITTLE_ENDIAN);
        // 13 = 2 (row ID) + 2 (zero) + 4 (start) + 4 (end) + 1 (day mask).
        assertEquals(13, b.remaining());
        assertEquals(3, b.getShort());
        assertEquals(0, b.getShort());
        assertEquals(7200, b.getInt());
        assertEquals(14400, b.getInt());
        assertEquals(0x41, b.get());
    }

    @Test
    public void userOverridesCarryTheWholeRecordWithoutTheTail() {
        // command, fan speed, fan mode, zone, timeout seconds (little-endian)
        assertArrayEquals(new byte[] {1, 3, 3, 0, 0x20, 0x1C, 0, 0}, payload(new MevRequestFanModeValueWrite(3, 2).getData()));
        assertArrayEquals(new byte[] {2, 0, 0, 0, 0x10, 0x0E, 0, 0}, payload(new MevRequestCancelWrite().getData()));
    }

    @Test
    public void crcTestsBitSevenAfterTheShift() {
        // Matches the worked example in checksum: one byte of value 1 gives 0x0E.
        assertEquals(0x0E, DataConversion.getCrc8(ByteBuffer.wrap(new byte[] {1}), 1));
        // read by absolute index: the buffer's position does not matter
        ByteBuffer moved = ByteBuffer.wrap(new byte[] {1, 0});
        // Position 2 is at the limit, so a relative read would find nothing left. The same 0x0E
        // shows the CRC reads from index 0.
        moved.position(2);
        assertEquals(0x0E, DataConversion.getCrc8(moved, 1));
    }

    @Test
    public void firmwareBodyFragmentIsFramedWithItsOffset() {
        byte[] data = new byte[88];
        Arrays.fill(data, (byte) 0x5A);
        // 88 data bytes sent with 176 as the fragment offset.
        byte[] frames = DataConversion.getBodyPackets(data, 88, 176);
        assertEquals(120, frames.length); // 4 + 88 + 10 = 102 bytes: 6 frames
        byte[] p = packet(frames);
        assertEquals(53, p[3]); // FLASH_SW_UPDATE_DATA
        ByteBuffer b = ByteBuffer.wrap(DataConversion.getDeviceInfo(p)).order(ByteOrder.LITTLE_ENDIAN);
        // The payload starts with the offset as a little-endian int and then carries the 88 data
        // bytes unchanged.
        assertEquals(176, b.getInt());
        byte[] rest = new byte[b.remaining()];
        b.get(rest);
        assertArrayEquals(data, rest);
    }
}
