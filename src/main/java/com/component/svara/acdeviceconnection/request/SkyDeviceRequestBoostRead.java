/*
 * Reads the boost-mode settings from the device. A 72-byte request of two identifier strings is
 * built once in the constructor, and execute reads with it and decodes the reply into a
 * SkyDeviceBoost. The offsets follow the field order SkyDeviceRequestBoostWrite packs after its
 * 76-byte prefix.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sky mode operation
 */

public class SkyDeviceRequestBoostRead extends CalimaRequest<SkyDeviceBoost>{

    public SkyDeviceRequestBoostRead() {
        super(SkyDeviceBoost.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        // Only this second string differs between the Sky read classes, and
        // SkyDeviceRequestBoostWrite uses the same one, so the read and write of this setting stay
        // paired.
        bb.put("7c4adc07-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceBoost> execute() {
        // A missing connection produces an error Observable carrying "Connection was null" rather
        // than an exception thrown to the caller.
        return getConnection() == null ? Observable.<SkyDeviceBoost>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceBoost>() {
                    @Override
                    public SkyDeviceBoost call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);

                        SkyDeviceBoost deviceTimeData = new SkyDeviceBoost();
                        deviceTimeData.setBoostActive(bb.get(0));
                        // Fan speed and boost minutes are little-endian shorts at offsets 1 to 2
                        // and 3 to 4, so the reply needs at least 5 bytes; bytes 0x0F 0x00 at
                        // offset 3 decode as 15.
                        deviceTimeData.setFanSpeed(bb.getShort(1));
                        deviceTimeData.setBoostMin(bb.getShort(3));

                        return deviceTimeData;
                    }
                });
    }
}
