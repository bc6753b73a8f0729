/*
 * Reads the time-mode settings from the device. The constructor stores a 72-byte request of two
 * identifier strings, and execute reads with it and decodes three bytes and a fan speed into a
 * SkyDeviceTime. The offsets follow the order SkyDeviceRequestTimeWrite packs after its 76-byte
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
public class SkyDeviceRequestTimeRead extends CalimaRequest<SkyDeviceTime> {

    public SkyDeviceRequestTimeRead() {
        super(SkyDeviceTime.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc04-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceTime> execute() {
        // Without a connection an error Observable is returned; otherwise the reply is read at
        // fixed offsets.
        return getConnection() == null ? Observable.<SkyDeviceTime>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceTime>() {
                    @Override
                    public SkyDeviceTime call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDeviceTime deviceTimeData = new SkyDeviceTime();
                        // Unlike the automatic read, the active flag is at offset 1, not 0,
                        // because offset 0 holds the presence time; the minutes at offset 2 match
                        // the write's delay time.
                        deviceTimeData.setPresenceTimeMin(bb.get(0));
                        deviceTimeData.setTimeActive(bb.get(1));
                        deviceTimeData.setTimeMin(bb.get(2));
                        // Fan speed is a little-endian short at offsets 3 and 4, so the reply
                        // needs at least 5 bytes.
                        deviceTimeData.setFanSpeed(bb.getShort(3));
                        return deviceTimeData;
                    }
                });
    }


}
