/*
 * Writes the humidity-mode settings. The constructor packs an 84-byte payload of the humidity
 * identifier strings, four zero bytes, then flag, sensitivity and fan speed; execute sends it and
 * maps completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestHumidityWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestHumidityWrite(byte active, byte sensitivity, short fanSpeed) {
        super(CalimaResponseWrite.class);

        // Offsets: flag 76, sensitivity 77, fan speed 78 and 79 little-endian, so 1500 is written
        // as 0xDC 0x05; bytes 80 to 83 stay zero.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc01-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(active);
        bb.put(sensitivity);
        bb.putShort(fanSpeed);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A null connection yields an error Observable; otherwise the write result becomes a new
        // CalimaResponseWrite.
        return getConnection() == null ? Observable.<CalimaResponseWrite>error(
                new Exception("Connection was null")) :
                getConnection().write(getData()).map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }
}
