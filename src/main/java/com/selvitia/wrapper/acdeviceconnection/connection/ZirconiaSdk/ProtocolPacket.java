/*
 * Frames an outgoing packet. Callers store a payload and header fields in the shared RowPacket
 * through the synchronized setters. preparePacket then writes a 10-byte header and the payload
 * into the RowPacket buffer, with a CRC-8-style checksum in byte 0. repackByForward instead wraps
 * the finished frame behind a 9-byte prefix and puts the checksum in the last byte.
 * startFragmentation, getBufferFragment and getBuffer then read that buffer out in pieces, sharing
 * one read offset. So setPayload must come before a build, and a build before any reads.
 */
package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

import android.util.Log;

import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ProtocolPacket {
    public static final int ROW_FIELD_TYPE_ZONE_ID = 1;
    public static final int ROW_FIELD_TYPE_DEVICE_STATUS = 3;
    public static final int ROW_FIELD_TYPE_REPEATER_ENABLE = 4;
    public static final int ROW_FIELD_TYPE_FAN_POLARITY = 32;
    public static final int ROW_FIELD_TYPE_DELETE_DEVICE = 0xffff;

    /**
     * Each operation type is a separate bit. The two mark methods pass a single one of these flags
     * to the metadata, and preparePacket copies it to header byte 4.
     */
    private final byte OPER_TYPE_UPDATE         = 1 << 0;
    private final byte OPER_TYPE_DATA_REQUEST   = 1 << 1;
    private final byte OPER_TYPE_ACK_REQUEST    = 1 << 2;
    private final byte OPER_TYPE_BROADCAST      = 1 << 3;
    private final byte OPER_TYPE_RECEIVED       = 1 << 4;
    private final byte OPER_TYPE_SENT           = 1 << 5;
    private final byte OPER_TYPE_RESPONSE       = 1 << 6;

    /**
     * Ordinals act as numeric type codes. The SPARE_n placeholders sit at ordinal n so later
     * constants keep their numbers, which means inserting or reordering constants shifts every
     * code after that point.
     */
    public enum MEV_STD_TYPE {
        STD_TYPE_NONE,
        STD_TYPE_PAIRING_MASTER,
        STD_TYPE_PAIRING_SLAVE,
        STD_TYPE_PAIRING_KEY,
        STD_TYPE_PAIRING_INFO,
        STD_TYPE_SPARE_5,
        STD_TYPE_SPARE_6,
        STD_TYPE_PING,
        STD_TYPE_ALIVE,
        STD_TYPE_ACK,
        STD_TYPE_NACK,
        STD_TYPE_IGNORE,
        STD_TYPE_NO_SERVICE,
        STD_TYPE_NOT_DELIVERED,
        STD_TYPE_SPARE_14,
        STD_TYPE_SILENT_MODE,
        STD_TYPE_SLEEP_MODE,
        STD_TYPE_REBOOT_MODE,
        STD_TYPE_TIME_SLOT_MODE,
        STD_TYPE_SPARE_19,
        STD_TYPE_SPARE_20,
        STD_TYPE_SPARE_21,
        STD_TYPE_WRONG_FORMAT,
        STD_TYPE_PASS_FORWARD,
        STD_TYPE_PASS_BACKWARD,
        STD_TYPE_SPARE_25,
        STD_TYPE_SPARE_26,
        STD_TYPE_SPARE_27,
        STD_TYPE_SPARE_28,
        STD_TYPE_DEV_INFO,
        STD_TYPE_IN_SERVICES,
        STD_TYPE_OUT_SERVICES,
        STD_TYPE_ADD_TARGET_ADDR,
        STD_TYPE_CHANGE_OWN_ADDR,
        STD_TYPE_SPARE_34,
        STD_TYPE_FILTER_TIME,
        STD_TYPE_REAL_TIME,
        STD_TYPE_TIMEOUT,
        STD_TYPE_SEND_DELAY,
        STD_TYPE_SPARE_39,
        STD_TYPE_SPARE_40,
        STD_TYPE_SPARE_41,
        STD_TYPE_FLASH_GLOBAL_PARAM,
        STD_TYPE_FLASH_CONFIG_PARAM,
        STD_TYPE_FLASH_SETTINGS_PARAM,
        STD_TYPE_FLASH_USER_STAT_PARAM,
        STD_TYPE_FLASH_SYS_STAT_PARAM,
        STD_TYPE_FLASH_PAIR_TABLE_PARAM,
        STD_TYPE_FLASH_PROFILE_PARAM,
        STD_TYPE_FLASH_SILENT_HR_PARAM,
        STD_TYPE_SPARE_50,
        STD_TYPE_SPARE_51,
        STD_TYPE_FLASH_SW_UPDATE_HEADER,
        STD_TYPE_FLASH_SW_UPDATE_DATA,
        STD_TYPE_FLASH_SW_UPDATE_STATUS,
        STD_TYPE_FLASH_SW_UPDATE_APPLY,
        STD_TYPE_USER_OVERRIDE,
        STD_TYPE_SYS_EVENT,
        STD_TYPE_USER_EVENT,
        STD_TYPE_SPARE_59,
        STD_TYPE_IDENTIFY_DEVICE,
        STD_TYPE_HARD_RESET,
        STD_TYPE_RESTORE_DEFAULTS,
        STD_TYPE_SPARE_63,
        STD_TYPE_MOTOR_BLTIN_CTRL,
        STD_TYPE_MOTOR_IN_CTRL,
        STD_TYPE_MOTOR_EXT_CTRL,
        STD_TYPE_SPARE_67,
        STD_TYPE_SPARE_68,
        STD_TYPE_SPARE_69,
        STD_TYPE_DAMPER_BLTIN_CTRL,
        STD_TYPE_DAMPER_IN_CTRL,
        STD_TYPE_DAMPER_EXT_CTRL,
        STD_TYPE_SPARE_73,
        STD_TYPE_SPARE_74,
        STD_TYPE_SPARE_75,
        STD_TYPE_HEATER_BLTIN_CTRL,
        STD_TYPE_HEATER_IN_CTRL,
        STD_TYPE_HEATER_EXT_CTRL,
        STD_TYPE_SPARE_79,
        STD_TYPE_SPARE_80,
        STD_TYPE_SPARE_81,
        STD_TYPE_SENSOR_BLTIN_TEMP,
        STD_TYPE_SENSOR_IN_TEMP,
        STD_TYPE_SENSOR_EXT_TEMP,
        STD_TYPE_SPARE_85,
        STD_TYPE_SPARE_86,
        STD_TYPE_SPARE_87,
        STD_TYPE_SENSOR_BLTIN_HUM,
        STD_TYPE_SENSOR_IN_HUM,
        STD_TYPE_SENSOR_EXT_HUM,
        STD_TYPE_SPARE_91,
        STD_TYPE_SPARE_92,
        STD_TYPE_SPARE_93,
        STD_TYPE_SENSOR_BLTIN_CO2,
        STD_TYPE_SENSOR_IN_CO2,
        STD_TYPE_SENSOR_EXT_CO2,
        STD_TYPE_SPARE_97,
        STD_TYPE_SPARE_98,
        STD_TYPE_SPARE_99,
        STD_TYPE_SENSOR_BLTIN_FLOW,
        STD_TYPE_SENSOR_IN_FLOW,
        STD_TYPE_SENSOR_EXT_FLOW,
        STD_TYPE_SPARE_103,
        STD_TYPE_SPARE_104,
        STD_TYPE_SPARE_105,
        STD_TYPE_SENSOR_BLTIN_PRESSURE,
        STD_TYPE_SENSOR_IN_PRESSURE,
        STD_TYPE_SENSOR_EXT_PRESSURE,
        STD_TYPE_SPARE_109,
        STD_TYPE_SPARE_110,
        STD_TYPE_SPARE_111,
        STD_TYPE_SENSOR_BLTIN_AIR_QUALITY,
        STD_TYPE_SENSOR_IN_AIR_QUALITY,
        STD_TYPE_SENSOR_EXT_AIR_QUALITY,
        STD_TYPE_SPARE_115,
        STD_TYPE_SPARE_116,
        STD_TYPE_SPARE_117,
        STD_TYPE_SENSOR_BLTIN_NOISE,
        STD_TYPE_SENSOR_IN_NOISE,
        STD_TYPE_SENSOR_EXT_NOISE,
        STD_TYPE_SPARE_121,
        STD_TYPE_SPARE_122,
        STD_TYPE_SPARE_123,
        STD_TYPE_SENSOR_VIBRATION,
        STD_TYPE_SPARE_125,
        STD_TYPE_SPARE_126,
        STD_TYPE_SPARE_127,
        STD_TYPE_SPARE_128,
        STD_TYPE_SPARE_129,
        STD_TYPE_SPARE_130,
        STD_TYPE_SWITCH,
        STD_TYPE_BUTTON,
        STD_TYPE_ALARM_INTERFACE,
        STD_TYPE_SPARE_134,
        STD_TYPE_SPARE_135,
        STD_TYPE_GLOBAL_DATA_FIELD,
        STD_TYPE_GLOBAL_DATA,
        STD_TYPE_PROFILE_MANAGER,
        STD_TYPE_SPARE_139,
        STD_TYPE_REQUEST_DEVICE_VIEW,
        STD_TYPE_DEVICE_VIEW_HEADER,
        STD_TYPE_DEVICE_VIEW_ROW,
        STD_TYPE_SPARE_143,
        STD_TYPE_REQUEST_ZONE_VIEW,
        STD_TYPE_ZONE_VIEW_HEADER,
        STD_TYPE_ZONE_VIEW_ROW,
        STD_TYPE_SENTINEL,
    }

    /**
     * Same 148-constant layout as MEV_STD_TYPE, except ordinal 9 (DEV_RSSI instead of ACK), 49
     * (spare instead of FLASH_SILENT_HR_PARAM) and 140 (DEVICE_ROW_FIELD instead of
     * REQUEST_DEVICE_VIEW). repackByForward writes STD_TYPE_PASS_FORWARD.ordinal(), which is 23,
     * into header byte 3.
     */
    public enum STD_TYPE {
        STD_TYPE_NONE,
        STD_TYPE_PAIRING_MASTER,
        STD_TYPE_PAIRING_SLAVE,
        STD_TYPE_PAIRING_KEY,
        STD_TYPE_PAIRING_INFO,
        STD_TYPE_SPARE_5,
        STD_TYPE_SPARE_6,
        STD_TYPE_PING,
        STD_TYPE_ALIVE,
        STD_TYPE_DEV_RSSI,
        STD_TYPE_NACK,
        STD_TYPE_IGNORE,
        STD_TYPE_NO_SERVICE,
        STD_TYPE_NOT_DELIVERED,
        STD_TYPE_SPARE_14,
        STD_TYPE_SILENT_MODE,
        STD_TYPE_SLEEP_MODE,
        STD_TYPE_REBOOT_MODE,
        STD_TYPE_TIME_SLOT_MODE,
        STD_TYPE_SPARE_19,
        STD_TYPE_SPARE_20,
        STD_TYPE_SPARE_21,
        STD_TYPE_WRONG_FORMAT,
        STD_TYPE_PASS_FORWARD,
        STD_TYPE_PASS_BACKWARD,
        STD_TYPE_SPARE_25,
        STD_TYPE_SPARE_26,
        STD_TYPE_SPARE_27,
        STD_TYPE_SPARE_28,
        STD_TYPE_DEV_INFO,
        STD_TYPE_IN_SERVICES,
        STD_TYPE_OUT_SERVICES,
        STD_TYPE_ADD_TARGET_ADDR,
        STD_TYPE_CHANGE_OWN_ADDR,
        STD_TYPE_SPARE_34,
        STD_TYPE_FILTER_TIME,
        STD_TYPE_REAL_TIME,
        STD_TYPE_TIMEOUT,
        STD_TYPE_SEND_DELAY,
        STD_TYPE_SPARE_39,
        STD_TYPE_SPARE_40,
        STD_TYPE_SPARE_41,
        STD_TYPE_FLASH_GLOBAL_PARAM,
        STD_TYPE_FLASH_CONFIG_PARAM,
        STD_TYPE_FLASH_SETTINGS_PARAM,
        STD_TYPE_FLASH_USER_STAT_PARAM,
        STD_TYPE_FLASH_SYS_STAT_PARAM,
        STD_TYPE_FLASH_PAIR_TABLE_PARAM,
        STD_TYPE_FLASH_PROFILE_PARAM,
        STD_TYPE_SPARE_49,
        STD_TYPE_SPARE_50,
        STD_TYPE_SPARE_51,
        STD_TYPE_FLASH_SW_UPDATE_HEADER,
        STD_TYPE_FLASH_SW_UPDATE_DATA,
        STD_TYPE_FLASH_SW_UPDATE_STATUS,
        STD_TYPE_FLASH_SW_UPDATE_APPLY,
        STD_TYPE_USER_OVERRIDE,
        STD_TYPE_SYS_EVENT,
        STD_TYPE_USER_EVENT,
        STD_TYPE_SPARE_59,
        STD_TYPE_IDENTIFY_DEVICE,
        STD_TYPE_HARD_RESET,
        STD_TYPE_RESTORE_DEFAULTS,
        STD_TYPE_SPARE_63,
        STD_TYPE_MOTOR_BLTIN_CTRL,
        STD_TYPE_MOTOR_IN_CTRL,
        STD_TYPE_MOTOR_EXT_CTRL,
        STD_TYPE_SPARE_67,
        STD_TYPE_SPARE_68,
        STD_TYPE_SPARE_69,
        STD_TYPE_DAMPER_BLTIN_CTRL,
        STD_TYPE_DAMPER_IN_CTRL,
        STD_TYPE_DAMPER_EXT_CTRL,
        STD_TYPE_SPARE_73,
        STD_TYPE_SPARE_74,
        STD_TYPE_SPARE_75,
        STD_TYPE_HEATER_BLTIN_CTRL,
        STD_TYPE_HEATER_IN_CTRL,
        STD_TYPE_HEATER_EXT_CTRL,
        STD_TYPE_SPARE_79,
        STD_TYPE_SPARE_80,
        STD_TYPE_SPARE_81,
        STD_TYPE_SENSOR_BLTIN_TEMP,
        STD_TYPE_SENSOR_IN_TEMP,
        STD_TYPE_SENSOR_EXT_TEMP,
        STD_TYPE_SPARE_85,
        STD_TYPE_SPARE_86,
        STD_TYPE_SPARE_87,
        STD_TYPE_SENSOR_BLTIN_HUM,
        STD_TYPE_SENSOR_IN_HUM,
        STD_TYPE_SENSOR_EXT_HUM,
        STD_TYPE_SPARE_91,
        STD_TYPE_SPARE_92,
        STD_TYPE_SPARE_93,
        STD_TYPE_SENSOR_BLTIN_CO2,
        STD_TYPE_SENSOR_IN_CO2,
        STD_TYPE_SENSOR_EXT_CO2,
        STD_TYPE_SPARE_97,
        STD_TYPE_SPARE_98,
        STD_TYPE_SPARE_99,
        STD_TYPE_SENSOR_BLTIN_FLOW,
        STD_TYPE_SENSOR_IN_FLOW,
        STD_TYPE_SENSOR_EXT_FLOW,
        STD_TYPE_SPARE_103,
        STD_TYPE_SPARE_104,
        STD_TYPE_SPARE_105,
        STD_TYPE_SENSOR_BLTIN_PRESSURE,
        STD_TYPE_SENSOR_IN_PRESSURE,
        STD_TYPE_SENSOR_EXT_PRESSURE,
        STD_TYPE_SPARE_109,
        STD_TYPE_SPARE_110,
        STD_TYPE_SPARE_111,
        STD_TYPE_SENSOR_BLTIN_AIR_QUALITY,
        STD_TYPE_SENSOR_IN_AIR_QUALITY,
        STD_TYPE_SENSOR_EXT_AIR_QUALITY,
        STD_TYPE_SPARE_115,
        STD_TYPE_SPARE_116,
        STD_TYPE_SPARE_117,
        STD_TYPE_SENSOR_BLTIN_NOISE,
        STD_TYPE_SENSOR_IN_NOISE,
        STD_TYPE_SENSOR_EXT_NOISE,
        STD_TYPE_SPARE_121,
        STD_TYPE_SPARE_122,
        STD_TYPE_SPARE_123,
        STD_TYPE_SENSOR_VIBRATION,
        STD_TYPE_SPARE_125,
        STD_TYPE_SPARE_126,
        STD_TYPE_SPARE_127,
        STD_TYPE_SPARE_128,
        STD_TYPE_SPARE_129,
        STD_TYPE_SPARE_130,
        STD_TYPE_SWITCH,
        STD_TYPE_BUTTON,
        STD_TYPE_ALARM_INTERFACE,
        STD_TYPE_SPARE_134,
        STD_TYPE_SPARE_135,
        STD_TYPE_GLOBAL_DATA_FIELD,
        STD_TYPE_GLOBAL_DATA,
        STD_TYPE_PROFILE_MANAGER,
        STD_TYPE_SPARE_139,
        STD_TYPE_DEVICE_ROW_FIELD,
        STD_TYPE_DEVICE_VIEW_HEADER,
        STD_TYPE_DEVICE_VIEW_ROW,
        STD_TYPE_SPARE_143,
        STD_TYPE_REQUEST_ZONE_VIEW,
        STD_TYPE_ZONE_VIEW_HEADER,
        STD_TYPE_ZONE_VIEW_ROW,
        STD_TYPE_SENTINEL,
    }

    private final byte STD_PACK_VERSION                     = 0x01;
    /**
     * Stored as the RowPacket header by the constructor, setPayload and both build methods. It is
     * not written into the byte buffer itself.
     */
    private final byte STD_PACK_HEADER                      = (byte)0xA5;
    private final byte STD_PACK_TAIL_MAGIC_NUM              = 0x5A;
    /**
     * Only sizes the scratch array in the constructor, whose length becomes maxSize. Frames are
     * capped separately by MAX_COM_PACKET_BUFFER_SIZE.
     */
    private final short STD_PACK_TOTAL_LEN                  = 256;
    private final byte STD_PACK_CRC_LEN                     = 1;
    /**
     * The distance repackPackage shifts a finished frame, leaving room for a new prefix in bytes
     * 0..8.
     */
    private final byte STD_PACK_SPECIAL_LEN                 = 9;
    /**
     * Header length: bytes 0..9, which are checksum, size, backtracking count, type, operation,
     * destination and four timestamp bytes. It equals PAYLOAD_OFFSET, and packet size is always
     * data length plus this value.
     */
    private final byte STD_PACK_META_DATA_LEN               = 10;
    private final byte STD_PACK_TAIL_META_DATA_LEN          = 3;
    private final byte STD_PACK_TAIL_CRC_LEN                = 1;
    /**
     * 3 + 1 = 4.
     */
    private final byte STD_PACK_TAIL_MIN_LEN                = STD_PACK_TAIL_META_DATA_LEN + STD_PACK_TAIL_CRC_LEN;

    /**
     * Upper bound on a whole frame, header included. Both build methods return early when
     * dataLength + 10 exceeds it.
     */
    private final int MAX_COM_PACKET_BUFFER_SIZE            = 128;

    /**
     * Byte positions inside a built frame. The timestamp takes four bytes, 6..9, so the payload
     * starts at 10.
     */
    private final int HDR_OFFSET_CHECKSUM                   = 0;
    private final int HDR_OFFSET_PACKET_SIZE                = 1;
    private final int HDR_OFFSET_BACKTRACKING_COUNT         = 2;
    private final int HDR_OFFSET_PACKET_TYPE                = 3;
    private final int HDR_OFFSET_OP_TYPE                    = 4;
    private final int HDR_OFFSET_FINAL_DESTINATION          = 5;
    private final int HDR_OFFSET_TIMESTAMP                  = 6;
    private final int PAYLOAD_OFFSET                        = 10;

    /**
     * Holds the payload, the metadata and the built byte buffer. Every method reads or writes
     * through it.
     */
    private RowPacket rowPacket;
    private PacketTail tail;
    private int maxSize;
    private int maxPayloadSize;
    private byte backTrackingCount;

    /**
     * Read position shared by getBufferFragment and getBuffer. Only startFragmentation resets it
     * and only getBuffer advances it.
     */
    private int fragmentationOffset;
    private byte maxBackTrackingCount;

    public ProtocolPacket() {
        byte[] tempBuffer = new byte[STD_PACK_TOTAL_LEN];
        rowPacket = new RowPacket();
        tail = new PacketTail();

        // 256, from STD_PACK_TOTAL_LEN.
        maxSize = tempBuffer.length;
        // What one frame of MAX_COM_PACKET_BUFFER_SIZE holds: 128 - 10 = 118.
        maxPayloadSize = MAX_COM_PACKET_BUFFER_SIZE - STD_PACK_META_DATA_LEN;
        backTrackingCount = 0;

        rowPacket.setHeader(STD_PACK_HEADER);
    }
    
    /**
     * Rejects null or payloads over 118 bytes, which preparePacket could not frame, and leaves
     * state unchanged. The payload is copied, so later changes to the caller's array do not reach
     * the packet. A payload shorter than payloadLength throws from the copy.
     */
    public synchronized boolean setPayload(byte[] payload, int payloadLength) {
        if (payloadLength > maxPayloadSize || payload == null) {
            return false;
        }
        
        rowPacket.setHeader(STD_PACK_HEADER);
        rowPacket.setDataLength(payloadLength);
        rowPacket.setPacketSize(payloadLength + STD_PACK_META_DATA_LEN);
        
        byte[] payloadBuffer = new byte[payloadLength];
        System.arraycopy(payload, 0, payloadBuffer, 0, payloadLength);
        rowPacket.setPayload(payloadBuffer);
        
        return true;
    }
    
    /**
     * The int is narrowed to its low 8 bits. For example, 0x1FF is stored as 0xFF, and the same
     * holds for the type and communication setters below.
     */
    public synchronized void setTargetAddress(int targetAddress) {
        rowPacket.getPacketMetadata().setTarget((byte)targetAddress);
    }
    
    public synchronized void updatePacketType(int type) {
        rowPacket.getPacketMetadata().setType((byte)type);
    }
    
    public synchronized void setComType(int commType) {
        rowPacket.getPacketMetadata().setCommType((byte)commType);
    }
    
    /**
     * Only one flag is handed over per call. For the two bits to be combined, they would have to
     * be passed together in one value.
     */
    public synchronized void markOperationTypeDataUpdate() {
        rowPacket.getPacketMetadata().setOperType(OPER_TYPE_UPDATE);
    }
    
    public synchronized void markOperationTypeDataRequest() {
        rowPacket.getPacketMetadata().setOperType(OPER_TYPE_DATA_REQUEST);
    }
    
    /**
     * CRC-8-style fold over the first readBytes bytes. Each byte is XORed into crc, then eight
     * rounds shift left and XOR 0x07 whenever the shifted value has bit 7 set. Tracing buffer
     * {0x01} with readBytes 1: after six shifts crc is 0x80, which becomes 0x87; the eighth shift
     * yields 0x0E, so the result is 14. It returns -1 when either rowPacket or buffer is null.
     */
    public int crcCalc(byte[] buffer, int readBytes) {
        if (rowPacket == null || buffer == null) {
            return -1;
        }
        
        byte crc = 0x00;
        int index;
        int x;
        
        for (index = 0; index < readBytes; index++) {
            crc = (byte)(crc ^ buffer[index]);
            
            for (x = 0; x < 8; x++) { // one pass per bit
                crc = (byte)(crc << 1);

                if ((crc & 0x80) > 0) {
                    crc = (byte)(crc ^ 0x07);
                }
            }
        }
        
        // The byte widens with sign extension, so results fall in -128..127. Callers cast back to
        // byte to get the raw value.
        return crc;
    }
    
    public int getPacketSize() {
        return rowPacket.getPacketSize();
    }
    
    /**
     * Call after a build and before reading, so reads start at byte 0 of the new frame.
     */
    public void startFragmentation() {
        fragmentationOffset = 0;
    }
    
    /* In case size reaches the end of the local buffer, we truncate the requested
     * size automatically so as not to exceed max array index.
     */
    public byte[] getBufferFragment(int size) {
        // Returns null once the offset has reached the packet size, which signals that nothing is
        // left. This method never moves the offset, so repeated calls return the same region until
        // getBuffer advances it.
        if (fragmentationOffset >= rowPacket.getPacketSize()) {
            return null;
        }
        
        // Clamps the request to the bytes remaining. For a 40-byte packet at offset 32, a request
        // for 20 becomes 8.
        if (fragmentationOffset + size >= rowPacket.getPacketSize()) {
            size = rowPacket.getPacketSize() - fragmentationOffset;
        }
        
       byte[] retArr = new byte[size];
       
       System.arraycopy(rowPacket.getBuffer(), fragmentationOffset, retArr, 0, size);
       
       return retArr;
    }
    
    /**
     * Copies size bytes from the current offset and advances the offset by size. Unlike
     * getBufferFragment it does not clamp to the packet size, so callers must keep offset + size
     * within the buffer.
     */
    public byte[] getBuffer(int size) {
       byte[] retBuff = new byte[size];
       
       System.arraycopy(rowPacket.getBuffer(), fragmentationOffset, retBuff, 0, size);
        
       fragmentationOffset += size;
       
       return retBuff;
    }
    
    /**
     * Relies on setPayload having stored both the payload and its length, since dataLength bytes
     * are copied from the stored payload. On success the RowPacket buffer is replaced with a fresh
     * array of exactly dataLength + 10 bytes.
     */
    public void preparePacket() {
        rowPacket.setHeader(STD_PACK_HEADER);
        rowPacket.setPacketSize(rowPacket.getDataLength() + STD_PACK_META_DATA_LEN);
        
        byte [] tempBuff = new byte[rowPacket.getPacketSize()];

        // Frames over 128 bytes, meaning payloads over 118, are only logged, and the previous
        // buffer stays in place. setPayload refuses such payloads.
        if (tempBuff.length > MAX_COM_PACKET_BUFFER_SIZE) {
            Log.d("ProtocolPacket", "Cannot fit packet within MAX_COM_PACKET_BUFFER_SIZE bytes");
            return;
        }

        // Frames are at most 128 bytes here, so the length fits one byte when read as unsigned;
        // 128 itself is stored as 0x80.
        tempBuff[HDR_OFFSET_PACKET_SIZE] = (byte)tempBuff.length; // packet size

        tempBuff[HDR_OFFSET_BACKTRACKING_COUNT] = 0; // backtracking count

        tempBuff[HDR_OFFSET_PACKET_TYPE] = rowPacket.getPacketMetadata().getType();
        tempBuff[HDR_OFFSET_OP_TYPE] = rowPacket.getPacketMetadata().getOperType();
        tempBuff[HDR_OFFSET_FINAL_DESTINATION] = rowPacket.getPacketMetadata().getTarget();
        
        byte[] mTimestamp = getTimestamp();
        // Exactly four big-endian bytes from getTimestamp fill offsets 6..9.
        System.arraycopy(mTimestamp, 0, tempBuff, HDR_OFFSET_TIMESTAMP, 4); // timestamp

        System.arraycopy(rowPacket.getPayload(), 0, tempBuff, PAYLOAD_OFFSET, rowPacket.getDataLength());

        // The checksum covers bytes 1 through the last byte and goes into byte 0, which is still
        // zero during the calculation.
        byte checksum = CalcChecksum(tempBuff, 1, tempBuff.length - 1);
        tempBuff[HDR_OFFSET_CHECKSUM] = checksum;

        rowPacket.setBuffer(tempBuff);
    }
    
    /**
     * Builds the same header and payload as preparePacket but leaves byte 0 as zero. It puts a
     * checksum in the frame's last byte, then nests the whole frame behind a new 9-byte prefix via
     * repackPackage. In the outer frame, byte 3 becomes the forward type, byte 4 becomes 0 and
     * byte 6 gets the TTL. Bytes 0, 1, 2 and 5 keep the inner frame's checksum slot, size,
     * backtracking count and destination, because the shift never overwrites them.
     */
    public void repackByForward() {
        rowPacket.setHeader(STD_PACK_HEADER);
        rowPacket.setPacketSize(rowPacket.getDataLength() + STD_PACK_META_DATA_LEN);
       
        byte [] tempBuff = new byte[rowPacket.getPacketSize()];
        
        if (tempBuff.length > MAX_COM_PACKET_BUFFER_SIZE) {
            Log.d("ProtocolPacket", "Cannot fit packet within MAX_COM_PACKET_BUFFER_SIZE bytes");
            return;
        }

        tempBuff[HDR_OFFSET_PACKET_SIZE] = (byte)tempBuff.length; // packet size

        tempBuff[HDR_OFFSET_BACKTRACKING_COUNT] = 0; // backtracking count

        tempBuff[HDR_OFFSET_PACKET_TYPE] = rowPacket.getPacketMetadata().getType();
        tempBuff[HDR_OFFSET_OP_TYPE] = rowPacket.getPacketMetadata().getOperType();
        tempBuff[HDR_OFFSET_FINAL_DESTINATION] = rowPacket.getPacketMetadata().getTarget();
        
        byte[] mTimestamp = getTimestamp();
        System.arraycopy(mTimestamp, 0, tempBuff, HDR_OFFSET_TIMESTAMP, 4); // timestamp

        System.arraycopy(rowPacket.getPayload(), 0, tempBuff, PAYLOAD_OFFSET, rowPacket.getDataLength());

        rowPacket.setBuffer(tempBuff);

        // Covers bytes 0 through size − 2, and the result overwrites the frame's final byte. With
        // a 20-byte payload the frame is 30 bytes, so bytes 0..28 are folded into byte 29.
        byte checksum = (byte)crcCalc(rowPacket.getBuffer(), rowPacket.getDataLength() + STD_PACK_META_DATA_LEN - 1);
        rowPacket.setElement(rowPacket.getPacketSize() - 1, checksum);

        // After this call, dataLength is the old frame length and packetSize is that plus 10. The
        // later steps index with these new values.
        repackPackage();

        // Overwrites the inner frame's type and operation bytes still sitting at offsets 3 and 4
        // of the outer prefix.
        rowPacket.setElement(HDR_OFFSET_PACKET_TYPE, (byte)STD_TYPE.STD_TYPE_PASS_FORWARD.ordinal());
        rowPacket.setElement(HDR_OFFSET_OP_TYPE, (byte)0x00);

        // The value read back from the metadata after setting a TTL of 5 is what lands in byte 6.
        rowPacket.getPacketMetadata().setTimeToLeave((byte) 5); //forwardTTL
        byte timeToLive = rowPacket.getPacketMetadata().getPriorityTTL();

        rowPacket.setElement(HDR_OFFSET_TIMESTAMP, timeToLive);

        // With dataLength now equal to the old frame length, this covers the whole outer frame
        // except its last byte. For the 30-byte example that is bytes 0..38 into byte 39, so the
        // inner checksum is included.
        checksum = (byte)crcCalc(rowPacket.getBuffer(), rowPacket.getDataLength() + STD_PACK_META_DATA_LEN - 1);

        rowPacket.setElement(rowPacket.getPacketSize() - 1, checksum);
    }

    /**
     * Shifts the finished frame 9 bytes toward the end so a new 9-byte prefix fits in front of it.
     * For a 30-byte frame: bytes 0..29 move to 9..38, byte 7 briefly holds 30, then data length
     * becomes 30, size 40, byte 7 holds 40 and byte 8 holds 30.
     */
    private void repackPackage() {
        rowPacket.setHeader(STD_PACK_HEADER);
        rowPacket.setPacketSize(rowPacket.getDataLength() + STD_PACK_META_DATA_LEN);

        // Byte 7 of the new prefix, just before where the shifted frame begins at offset 9.
        int prevBuffEndIndex = 7;

        // shift the whole packet STD_PACK_SPECIAL_LEN bytes towards the end, copying backwards
        int writeBytes = rowPacket.getPacketSize() + STD_PACK_SPECIAL_LEN - 1;
        // Source and destination overlap, so the copy starts at the end. Copying forward would
        // overwrite bytes before they are moved.
        int readBytes = rowPacket.getPacketSize() - 1;
        int len = rowPacket.getPacketSize();
        
        int i;
        for (i = 0; i < len; i++, writeBytes--, readBytes--) {
            rowPacket.setElement(writeBytes, rowPacket.getBuffer(readBytes));
        }

        rowPacket.setElement(prevBuffEndIndex, (byte)rowPacket.getPacketSize());

        // The whole old frame becomes the new payload, so its length becomes the data length.
        rowPacket.setDataLength(len);
        rowPacket.setPacketSize(len + STD_PACK_META_DATA_LEN);

        rowPacket.setElement(7, (byte)rowPacket.getPacketSize());
        rowPacket.setElement(8, (byte)rowPacket.getDataLength());
    }
    
    /**
     * Same fold as crcCalc but starting at offset, with no null checks, and returning the byte
     * directly. Over the same bytes the two give equal results.
     */
    private byte CalcChecksum(byte[] buffer, int offset, int len) {
        byte crc = 0x00;
        int i;
        int x;
        
        for (i = 0; i < len; i++) {
            crc = (byte)(crc ^ buffer[offset + i]);
            
            for (x = 0; x < 8; x++) { // one pass per bit
                crc = (byte)(crc << 1);

                if ((crc & 0x80) > 0) {
                    crc = (byte)(crc ^ 0x07);
                }
            }
        }
        
        return crc;
    }

    /**
     * Returns four bytes of whole seconds elapsed since the fixed base; sub-second remainders are
     * truncated by toSeconds.
     */
    private byte[] getTimestamp() {
        // seconds elapsed since 2000-01-01 00:00:00
        String date = "2000-01-01 00:00:00.0";
        // Timestamp.valueOf reads the string in the device's default time zone, while Date.getTime
        // is milliseconds since the UTC epoch. The difference therefore counts from local midnight
        // of that day.
        Timestamp ts = Timestamp.valueOf(date);
        Date now = new java.util.Date();
        long time = now.getTime();
        time -= ts.getTime();
        time = TimeUnit.MILLISECONDS.toSeconds(time);
        
        // ByteBuffer writes big-endian, so 86400 seconds becomes 0x00 0x01 0x51 0x80.
        byte[] timestampByteArr = ByteBuffer.allocate(4).putInt((int)time).array();

        return timestampByteArr;
    }
}
