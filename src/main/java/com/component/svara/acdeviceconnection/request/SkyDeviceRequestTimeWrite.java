/*
 * Writes the time-mode settings. The constructor packs an 84-byte payload of the time identifier
 * strings, four zero bytes, presence time, active flag, delay and fan speed; execute sends it and
 * maps completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestTimeWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestTimeWrite(byte presenceTime,  byte active, byte delayTime, short fanSpeed) {
        super(CalimaResponseWrite.class);

        // Offsets: presence time 76, flag 77, delay 78, fan speed 79 and 80 little-endian; bytes
        // 81 to 83 remain zero.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc04-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        // The presence time goes before the flag because SkyDeviceRequestTimeRead expects that
        // order at reply offsets 0 and 1.
        bb.put(presenceTime);
        bb.put(active);
        bb.put(delayTime);
        bb.putShort(fanSpeed);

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
