/*
 * Reads the presence and gas settings from the device. The constructor stores a 72-byte request of
 * two identifier strings, and execute reads with it and decodes four single bytes into a
 * SkyDevicePresenceGas. The offsets follow the order SkyDeviceRequestPresenceGasWrite packs after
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
public class SkyDeviceRequestPresenceGasRead extends CalimaRequest<SkyDevicePresenceGas> {

    public SkyDeviceRequestPresenceGasRead() {
        super(SkyDevicePresenceGas.class);

        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc02-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDevicePresenceGas> execute() {
        // Without a connection an error Observable is returned; otherwise each reply array is
        // decoded at fixed offsets.
        return getConnection() == null ? Observable.<SkyDevicePresenceGas>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDevicePresenceGas>() {
                    @Override
                    public SkyDevicePresenceGas call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        SkyDevicePresenceGas deviceTimeData = new SkyDevicePresenceGas();
                        // All four values are single bytes at offsets 0 to 3, so byte order plays
                        // no part here and the reply needs at least 4 bytes.
                        deviceTimeData.setPresenceActive(bb.get(0));
                        deviceTimeData.setPresenceLvl(bb.get(1));
                        deviceTimeData.setGasActive(bb.get(2));
                        deviceTimeData.setGasLvl(bb.get(3));
                        return deviceTimeData;
                    }
                });
    }


}
