package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Helpers for the 20-byte frames that carry protocol packets: chunk CRC, sequence byte, the
 * payload of a reassembled reply and the framed firmware body.
 */
public final class DataConversion {

    private static final int STD_PACK_META_DATA_LEN = 10;
    private static final int HDR_OFFSET_PACKET_SIZE = 1;
    private static final int CHUNK_TRANSFER_SIZE = 17;
    private static final int FRAME_SIZE = 20;

    private DataConversion() {
    }

    /**
     * The packet checksum loop of ProtocolPacket over the first len bytes of the buffer, read by
     * absolute index so the buffer's position does not matter.
     */
    public static byte getCrc8(ByteBuffer buffer, int len) {
        byte crc = 0x00;
        for (int i = 0; i < len; i++) {
            crc = (byte) (crc ^ buffer.get(i));
            for (int x = 0; x < 8; x++) {
                crc = (byte) (crc << 1);
                if ((crc & 0x80) > 0) {
                    crc = (byte) (crc ^ 0x07);
                }
            }
        }
        return crc;
    }

    /**
     * Frame number in the high nibble, frame count in the low one.
     */
    public static int makeFromTwoNibbles(int high, int low) {
        return ((high & 0x0F) << 4) | (low & 0x0F);
    }

    /**
     * The payload of a reassembled reply packet: the bytes after the 10-byte header, up to the
     * size the header gives.
     */
    public static byte[] getDeviceInfo(byte[] packet) {
        int size = packet[HDR_OFFSET_PACKET_SIZE] & 0xFF;
        return Arrays.copyOfRange(packet, STD_PACK_META_DATA_LEN, Math.max(size, STD_PACK_META_DATA_LEN));
    }

    /**
     * One firmware body fragment as ready-to-write frames: a FLASH_SW_UPDATE_DATA packet holding
     * the byte offset in the body (4 bytes, little-endian) and the fragment, cut into 20-byte
     * frames the way ZirconiaRequest cuts every packet.
     */
    public static byte[] getBodyPackets(byte[] data, int size, int byteOffset) {
        ByteBuffer payload = ByteBuffer.allocate(4 + size).order(ByteOrder.LITTLE_ENDIAN);
        payload.putInt(byteOffset);
        payload.put(data, 0, size);

        ProtocolPacket packet = new ProtocolPacket();
        packet.setPayload(payload.array(), payload.capacity());
        packet.setTargetAddress(0);
        packet.updatePacketType(ProtocolPacket.STD_TYPE.STD_TYPE_FLASH_SW_UPDATE_DATA.ordinal());
        packet.markOperationTypeDataUpdate();
        packet.preparePacket();

        int packetCount = (packet.getPacketSize() + CHUNK_TRANSFER_SIZE - 1) / CHUNK_TRANSFER_SIZE;
        ByteBuffer frames = ByteBuffer.allocate(FRAME_SIZE * packetCount);
        packet.startFragmentation();
        for (int count = 1; count <= packetCount; count++) {
            byte[] chunk = packet.getBuffer(CHUNK_TRANSFER_SIZE);
            frames.put((byte) makeFromTwoNibbles(count, packetCount));
            frames.put(getCrc8(ByteBuffer.wrap(chunk), CHUNK_TRANSFER_SIZE));
            frames.put((byte) 0);
            frames.put(chunk);
        }
        return frames.array();
    }
}
