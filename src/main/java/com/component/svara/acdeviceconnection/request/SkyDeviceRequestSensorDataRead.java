/*
 * Reads live sensor values from the device. The constructor stores a 72-byte request built from a
 * pair of identifier strings distinct from the Sky settings requests, and execute reads with it
 * and decodes two trigger bytes and four little-endian shorts into a SkyDeviceSensor.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestSensorDataRead extends CalimaRequest<SkyDeviceSensor> {

    public SkyDeviceRequestSensorDataRead() {
        super(SkyDeviceSensor.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        // The two 36-character strings again fill the 72 bytes exactly; this first string is not
        // the one the Sky settings requests share.
        bb.put("1a46a853-e5ed-4696-bac0-70e346884a26".getBytes());
        bb.put("528b80e8-c47a-4c0a-bdf1-916a7748f412".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceSensor> execute() {
        // Without a connection an error Observable is returned instead of a read.
        return getConnection() == null ? Observable.<SkyDeviceSensor>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceSensor>() {
                    @Override
                    public SkyDeviceSensor call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDeviceSensor deviceTimeData = new SkyDeviceSensor();
                        deviceTimeData.setTrigger1(bb.get(0));
                        deviceTimeData.setTrigger2(bb.get(1));
                        // Shorts sit at offsets 2, 4, 6 and 8, so the reply needs at least 10
                        // bytes; bytes 0xE8 0x03 at offset 2 give a humidity value of 1000.
                        deviceTimeData.setHumidityLvl(bb.getShort(2));
                        deviceTimeData.setGasLvl(bb.getShort(4));
                        deviceTimeData.setLightLvl(bb.getShort(6));
                        // Only these six fields are filled; the other fields of SkyDeviceSensor
                        // keep their default of 0.
                        deviceTimeData.setFanSpeed(bb.getShort(8));

                        return deviceTimeData;
                    }
                });
    }


}
