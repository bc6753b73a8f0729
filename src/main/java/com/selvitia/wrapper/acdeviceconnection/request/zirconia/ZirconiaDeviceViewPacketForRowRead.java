package com.selvitia.wrapper.acdeviceconnection.request.zirconia;

import java.util.Arrays;

import rx.Observable;

/**
 * Reads the next frame of a reply. A frame is laid out like the frames sent: the sequence byte
 * (frame number in the high nibble, frame count in the low one), the CRC, the format byte, then
 * 17 bytes of the reply packet.
 */
public class ZirconiaDeviceViewPacketForRowRead extends ZirconiaRequest<ZirconiaResponse> {

    private static final int FRAME_HEADER_LENGTH = 3;

    public ZirconiaDeviceViewPacketForRowRead() {
        super(ZirconiaResponse.class);
    }

    @Override
    public Observable<ZirconiaResponse> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().readRequest().map(bytes -> bytes == null || bytes.length < FRAME_HEADER_LENGTH ? null :
                        new ZirconiaResponse((bytes[0] >> 4) & 0x0F, bytes[0] & 0x0F,
                                Arrays.copyOfRange(bytes, FRAME_HEADER_LENGTH, bytes.length)));
    }
}
