/*
 * Writes boost-mode settings as an 84-byte payload: the boost identifier strings, four zero bytes,
 * then active flag, fan speed and boost time. Execute sends it and turns the completion into an
 * empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestBoostWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestBoostWrite(byte active, short fanSpeed, short boostTime) {
        super(CalimaResponseWrite.class);

        // The puts fill offsets 0 to 80 (72 string bytes, 4 zero bytes, 1 flag, two 2-byte
        // shorts), leaving 81 to 83 zero; a fan speed of 1200 (0x04B0) lands at offsets 77 and 78
        // as 0xB0 0x04.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc07-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(active);
        bb.putShort(fanSpeed);
        bb.putShort(boostTime);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A null connection yields an error Observable; otherwise the Void from the write is
        // mapped to a new CalimaResponseWrite.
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
