/*
 * Writes the automatic-mode settings. The constructor packs an 84-byte payload made of the same
 * two identifier strings as the matching read, four zero bytes, then the settings; execute sends
 * it and maps the completion to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyDeviceRequestAutomaticWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyDeviceRequestAutomaticWrite(byte active, byte timeHr,  byte timeMin, short fanSpeed) {
        super(CalimaResponseWrite.class);

        // Layout: strings at 0 to 71, zero int at 72 to 75, active flag at 76, hour at 77, minute
        // at 78, fan speed at 79 and 80 little-endian; bytes 81 to 83 stay zero because allocate
        // zero-fills the buffer.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("c119e858-0531-4681-9674-5a11f0e53bb4".getBytes());
        bb.put("7c4adc05-2f33-11e7-93ae-92361f002671".getBytes());
        bb.putInt(0);
        bb.put(active);
        bb.put(timeHr);
        bb.put(timeMin);
        bb.putShort(fanSpeed);

        setData(bb.array());
    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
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
