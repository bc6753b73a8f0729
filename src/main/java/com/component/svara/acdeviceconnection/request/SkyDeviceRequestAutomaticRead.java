/*
 * Reads the automatic-mode settings from the device. The constructor builds a fixed 72-byte
 * request from two identifier strings, and execute sends it over the inherited connection and
 * decodes the reply into a SkyDeviceAutomatic. The reply offsets follow the same field order and
 * widths that SkyDeviceRequestAutomaticWrite packs after its 76-byte prefix.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sky mode operation
 */

public class SkyDeviceRequestAutomaticRead extends CalimaRequest<SkyDeviceAutomatic> {

    public SkyDeviceRequestAutomaticRead() {
        super(SkyDeviceAutomatic.class);

        // Each identifier string is 36 ASCII characters, one byte each in the default charset, so
        // the two strings fill the 72 bytes exactly; the byte order set here does not affect these
        // string puts.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc05-2f33-11e7-93ae-92361f002671".getBytes());

        setData(bb.array());
    }

    @Override
    public Observable<SkyDeviceAutomatic> execute() {
        // With no connection the caller gets an error Observable instead of a read; otherwise each
        // reply array is decoded with absolute gets, which read fixed offsets and do not move the
        // buffer position.
        return getConnection() == null ? Observable.<SkyDeviceAutomatic>error(
                new Exception("Connection was null")) : getConnection().read(getData()).
                map(new Func1<byte[], SkyDeviceAutomatic>() {
                    @Override
                    public SkyDeviceAutomatic call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);

                        SkyDeviceAutomatic deviceTimeData = new SkyDeviceAutomatic();
                        deviceTimeData.setAutomatictimeActive(bb.get(0));
                        deviceTimeData.setAutomaticHour(bb.get(1));
                        deviceTimeData.setAutomaticTimeMin(bb.get(2));
                        // Fan speed is a little-endian short at offsets 3 and 4, so bytes 0xDC
                        // 0x05 give 1500; a reply shorter than 5 bytes throws
                        // IndexOutOfBoundsException inside map, which RxJava delivers to the
                        // subscriber as onError.
                        deviceTimeData.setFanSpeed(bb.getShort(3));

                        return deviceTimeData;
                    }
                });
    }


}
