/*
 * Reads the humidity-mode settings from the device. The constructor stores a 72-byte request of
 * two identifier strings, and execute reads with it and decodes flag, level and fan speed into a
 * SkyDeviceHumidity. The offsets follow the order SkyDeviceRequestHumidityWrite packs after its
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

public class SkyDeviceRequestHumidityRead extends CalimaRequest<SkyDeviceHumidity> {

    public SkyDeviceRequestHumidityRead() {
        super(SkyDeviceHumidity.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc01-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceHumidity> execute() {
        // Without a connection an error Observable is returned; each reply array is wrapped
        // little-endian and read at fixed offsets.
        return getConnection() == null ? Observable.<SkyDeviceHumidity>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceHumidity>() {
                    @Override
                    public SkyDeviceHumidity call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDeviceHumidity deviceTimeData = new SkyDeviceHumidity();
                        deviceTimeData.setHumidityActive(bb.get(0));
                        // The level at offset 1 is the byte the matching write sends as
                        // sensitivity; being a signed byte, 0x9C decodes as -100.
                        deviceTimeData.setHumidityLvl(bb.get(1));
                        // Fan speed is a little-endian short at offsets 2 and 3, so the reply must
                        // hold at least 4 bytes or map fails with IndexOutOfBoundsException,
                        // delivered as onError.
                        deviceTimeData.setFanSpeed(bb.getShort(2));
                        return deviceTimeData;
                    }
                });
    }
}
