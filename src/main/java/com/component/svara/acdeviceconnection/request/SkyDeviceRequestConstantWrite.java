/*
 * Writes the constant-speed settings. The constructor packs an 84-byte payload of the
 * constant-speed identifier strings, four zero bytes, the active flag and the fan speed; execute
 * sends it and maps completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestConstantWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestConstantWrite(byte active, short fanSpeed) {
        super(CalimaResponseWrite.class);

        // Offsets: strings 0 to 71, zero int 72 to 75, flag 76, fan speed 77 and 78 little-endian;
        // bytes 79 to 83 remain zero from allocation.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc03-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(active);
        bb.putShort(fanSpeed);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A null connection gives an error Observable instead of sending anything.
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
