/*
 * Writes the pause settings. The constructor packs an 84-byte payload of the pause identifier
 * strings, four zero bytes, the active flag and the time byte; execute sends it and maps
 * completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestPauseWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestPauseWrite(byte active, byte time) {
        super(CalimaResponseWrite.class);

        // Offsets: flag 76, time 77; bytes 78 to 83 stay zero, and since there are no multi-byte
        // settings the little-endian order only affects the zero int.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc06-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(active);
        bb.put(time);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A null connection yields an error Observable instead of a write.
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
