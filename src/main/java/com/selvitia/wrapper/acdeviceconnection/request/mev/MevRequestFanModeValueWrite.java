/*
 * Builds a fan-speed user-override command from a mode and a duration in hours, frames it in the
 * constructor and sends it when executed. It follows the same path as the cancel request: settings
 * record, then DataObjectArray, then ProtocolPacket, then prepareProtocolData. It also carries two
 * static helpers, one for splitting text and one for parsing hex.
 */
package com.selvitia.wrapper.acdeviceconnection.request.mev;

import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.DataObjectArray;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.MevUserSettings;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.ProtocolPacket;
import com.selvitia.wrapper.acdeviceconnection.request.zirconia.ZirconiaRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MevRequestFanModeValueWrite extends ZirconiaRequest<Void> {
    public MevRequestFanModeValueWrite(int fanMode, int timeValue) {
        super(Void.class);
        int targetID = 0;

        MevUserSettings userSettings = new MevUserSettings();
        userSettings.setCommandType((byte) CommandType.MEV_FAN_SPEED.ordinal());
        userSettings.setFanSpeed((byte)fanMode);
        // The same fanMode value fills both the fan speed and the fan mode bytes, narrowed to 8
        // bits; the zone ID is not set here.
        userSettings.setFanMode((byte)fanMode);
        // Hours become seconds: a timeValue of 2 gives 7200.
        userSettings.setTimeoutSec(timeValue*3600);
        DataObjectArray userOverrideDataArrayType = new DataObjectArray();
        userOverrideDataArrayType.setRawData(userSettings.getBuffer(userSettings), userSettings.getSize());

        int payloadLength = userOverrideDataArrayType.getBufferLength();

        ProtocolPacket userOverridePacket = new ProtocolPacket();
        userOverridePacket.setPayload(userOverrideDataArrayType.getBuffer(), payloadLength - 3);
        userOverridePacket.setTargetAddress(targetID);
        userOverridePacket.updatePacketType(ProtocolPacket.MEV_STD_TYPE.STD_TYPE_USER_OVERRIDE.ordinal());
        userOverridePacket.setComType(30);
        userOverridePacket.markOperationTypeDataRequest();
        userOverridePacket.preparePacket();
        byte[] userOverrideData = prepareProtocolData(userOverridePacket, 0);
        setData(userOverrideData);
    }


    /**
     * Cuts text into pieces of size characters with a shorter last piece, e.g. "abcde" with size 2
     * gives ab, cd and e; size must be positive for the loop to advance.
     */
    private static String[] splitToNChar(String text, int size) {
        List<String> parts = new ArrayList<>();

        int length = text.length();
        for (int i = 0; i < length; i += size) {
            parts.add(text.substring(i, Math.min(length, i + size)));
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Reads two hex digits per byte, high nibble first, so "0aff" gives 0x0a and 0xff; the string
     * needs an even length, or the last pass reads past its end.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public Observable<Void> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) : getConnection().writeRequest(getData());
    }
}
