/*
 * Base for requests that turn a ProtocolPacket into fixed 20-byte frames for the device link.
 * Subclasses configure a packet in their constructors and pass it to prepareProtocolData. That
 * method splits the packet into 17-byte fragments and puts a sequence byte, a CRC-8 and a
 * services/format byte in front of each. preparePacketData and getUserSettingsPayload bundle the
 * common packet setup and the user-override record. The framed bytes are stored with setData for
 * the subclass's execute to send.
 */
package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import android.util.Log;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataConversion;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevUserSettings;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;

import java.nio.ByteBuffer;

/**
 * This abstract request allows us to define a Zirconia request.
 */
public abstract class ZirconiaRequest<RESULT> extends BaseRequest<RESULT> {

    private static final String TAG = "ZirconiaRequest";

    protected static final int ZIRCONIA_REQUEST_SERVICES_AND_FORMAT_LENGTH = 76;

    protected static final int UCH_NO_TYPE = 0;
    protected static final int UCH_GLOBAL_BOOST = 1;
    protected static final int UCH_GLOBAL_PAUSE = 2;
    protected static final int UCH_ZONE_BOOST = 3;
    protected static final int UCH_ZONE_PAUSE = 4;
    protected static final int UCH_ZONE_SPEED_MODE = 5;
    protected static final int UCH_ZONE_VENT_PROFILE = 6;
    protected static final int UCH_CANCEL_CMD = 7;

    // user command types
    public enum CommandType {
        /**
         * Subclasses send the ordinal as the command byte, so NO_TYPE, MEV_FAN_SPEED and CANCEL
         * map to 0, 1 and 2, and their order must be kept.
         */
        NO_TYPE,
        MEV_FAN_SPEED,
        CANCEL,
    }

    protected static final int SYSTEM_ID = 255;

    protected static final int PRIMARY_COLOR = 16776960;

    protected static final int SECONDARY_COLOR = 16711935;

    protected static final int IDENTIFY_TIME = 300;

    /**
     * Instantiates a new ZirconiaRequest
     *
     * @param resultClass the result type
     */
    public ZirconiaRequest(Class<RESULT> resultClass) {
        super(resultClass);
    }

    /**
     * The chunk count is the ceiling of the packet size over 17: a 40-byte packet needs chunks of
     * 17, 17 and 6, so 3 frames and a 60-byte result; a size of 0 gives an empty array.
     */
    protected byte[] prepareProtocolData(ProtocolPacket packet, int servicesAndFormat) {
        final int CHUNK_TRANSFER_SIZE = 17;

        // Get the packet length
        final int payloadLength = packet.getPacketSize();
        int remainingDataTransferSize = payloadLength;
        int packetCount = 0;

        // Calculate the amount of chunks
        while (remainingDataTransferSize > 0) {
            remainingDataTransferSize -= CHUNK_TRANSFER_SIZE;
            packetCount++;
        }

        // Start the fragmentation
        packet.startFragmentation();
        // Each frame holds 3 header bytes plus 17 data bytes.
        ByteBuffer data = ByteBuffer.allocate(20 * packetCount);

        int count = 0;
        while (packet.getBufferFragment(CHUNK_TRANSFER_SIZE) != null) {
            count++;
            byte[] result = packet.getBufferFragment(CHUNK_TRANSFER_SIZE);
            ByteBuffer chunk = ByteBuffer.allocate(20);
            chunk.put(result);

            // The CRC-8 covers the first 17 bytes of the chunk, which hold the fragment just
            // copied in.
            byte crc8 = DataConversion.getCrc8(chunk, CHUNK_TRANSFER_SIZE);

            // Create sequence byte
            byte sequence = (byte) (DataConversion.makeFromTwoNibbles(count, packetCount));

            // clear only rewinds the position to 0 without zeroing the bytes, so the header and
            // data written next overwrite the CRC input in place.
            chunk.clear();

            chunk.put(sequence);
            chunk.put(crc8);
            // Narrowed to one byte; every request shown passes 0.
            chunk.put((byte) servicesAndFormat);

            // append the actual packet to the byte array
            chunk.put(packet.getBuffer(CHUNK_TRANSFER_SIZE));

            data.put(chunk.array());
        }
        return data.array();
    }

    /**
     * Builds a packet of the given type for the target (0 is the master), marked as a data
     * request or a data update, and returns its frames.
     */
    protected byte[] preparePacketData(int targetID, int packetType, boolean isDataRequest, byte[] payload) {
        ProtocolPacket packet = new ProtocolPacket();
        // The whole payload array length is used as the payload length, so a null payload throws
        // here.
        packet.setPayload(payload, payload.length);
        packet.setTargetAddress(targetID);
        packet.updatePacketType(packetType);
        packet.setComType(30);
        if (isDataRequest) {
            packet.markOperationTypeDataRequest();
        } else {
            packet.markOperationTypeDataUpdate();
        }
        packet.preparePacket();
        return prepareProtocolData(packet, 0);
    }

    /**
     * The user-override record (command, fan speed, mode, zone, timeout in seconds) as a payload.
     */
    protected byte[] getUserSettingsPayload(int commandType, int fanSpeed, int fanMode, int zoneId, int timeoutSec) {
        // Every field except the timeout is narrowed to one byte, so a fanSpeed of 300 is stored
        // as 44.
        MevUserSettings userSettings = new MevUserSettings();
        userSettings.setCommandType((byte) commandType);
        userSettings.setFanSpeed((byte) fanSpeed);
        userSettings.setFanMode((byte) fanMode);
        userSettings.setZoneID((byte) zoneId);
        userSettings.setTimeoutSec(timeoutSec);
        return userSettings.getBuffer(userSettings);
    }

    /**
     * Logs the frames as hex at debug level, with a space after every 4 bytes and each 20 bytes
     * enclosed in angle brackets on its own line.
     */
    private void displayResult(byte[] userOverrideData) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n").append("<");
            int count = 0;
            for (byte i : userOverrideData) {
                String s = String.format("%02x", i);
                stringBuilder.append(s);
                count++;
                if (count % 4 == 0 && count != 20) {
                    stringBuilder.append(" ");
                }
                if (count % 20 == 0) {
                    stringBuilder.append(">").append("\n");
                }
                if (count % 20 == 0 && count != userOverrideData.length) {
                    stringBuilder.append("<");
                }
            }
            Log.d("#####", stringBuilder.toString());
        } catch (Exception e) {
        }
    }
}
