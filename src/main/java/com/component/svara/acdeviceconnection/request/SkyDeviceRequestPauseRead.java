/*
 * Reads the pause settings from the device. The constructor stores a 72-byte request of two
 * identifier strings, and execute reads with it and decodes two single bytes into a
 * SkyDevicePause. The offsets follow the order SkyDeviceRequestPauseWrite packs after its 76-byte
 * prefix.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sky mode operation
 */

public class SkyDeviceRequestPauseRead extends CalimaRequest<SkyDevicePause> {

    public SkyDeviceRequestPauseRead() {
        super(SkyDevicePause.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc06-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDevicePause> execute() {
        // A missing connection gives an error Observable rather than a thrown exception.
        return getConnection() == null ? Observable.<SkyDevicePause>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDevicePause>() {
                    @Override
                    public SkyDevicePause call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDevicePause deviceTimeData = new SkyDevicePause();
                        deviceTimeData.setPauseActive(bb.get(0));
                        // The pause minutes are a single signed byte at offset 1, so the reply
                        // needs only 2 bytes and values above 127 come back negative, for example
                        // 0x96 as -106.
                        deviceTimeData.setPauseMin(bb.get(1));
                        return deviceTimeData;
                    }
                });
    }
}
