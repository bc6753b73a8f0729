/*
 * Writes the presence and gas settings. The constructor packs an 84-byte payload of the presence
 * and gas identifier strings, four zero bytes, then two flag and level pairs; execute sends it and
 * maps completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestPresenceGasWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestPresenceGasWrite(byte presenceActive, byte presenceSensitivityLvl, byte gasActive, byte gasSensitivityLvl) {
        super(CalimaResponseWrite.class);

        // Offsets: presence flag 76, presence level 77, gas flag 78, gas level 79; bytes 80 to 83
        // stay zero from allocation.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc02-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(presenceActive);
        bb.put(presenceSensitivityLvl);
        bb.put(gasActive);
        bb.put(gasSensitivityLvl);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A null connection yields an error Observable; otherwise each Void from the write becomes
        // a new CalimaResponseWrite.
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
