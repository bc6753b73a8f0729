/*
 * Reads the constant-speed settings from the device. The constructor stores a 72-byte request of
 * two identifier strings, and execute reads with it and decodes the flag and fan speed into a
 * SkyDeviceConstantSpeed. The offsets follow the order SkyDeviceRequestConstantWrite packs after
 * its 76-byte prefix.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sky mode operation
 */

public class SkyDeviceRequestConstantRead extends CalimaRequest<SkyDeviceConstantSpeed> {

    public SkyDeviceRequestConstantRead() {
        super(SkyDeviceConstantSpeed.class);

        // Two 36-character ASCII strings fill the 72 bytes exactly, so no padding is left in a
        // read request.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc03-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceConstantSpeed> execute() {
        // Without a connection an error Observable is returned; reply decoding uses absolute
        // offsets, so the buffer position is irrelevant.
        return getConnection() == null ? Observable.<SkyDeviceConstantSpeed>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceConstantSpeed>() {
                    @Override
                    public SkyDeviceConstantSpeed call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDeviceConstantSpeed deviceTimeData = new SkyDeviceConstantSpeed();
                        deviceTimeData.setConstantOperationActive(bb.get(0));
                        // Fan speed is a little-endian short at offsets 1 and 2, so a reply needs
                        // at least 3 bytes; bytes 0x20 0x03 give 800.
                        deviceTimeData.setConstantOperationFanSpeed(bb.getShort(1));
                        return deviceTimeData;
                    }
                });
    }
}
