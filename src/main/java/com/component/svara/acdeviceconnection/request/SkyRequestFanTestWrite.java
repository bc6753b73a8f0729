/*
 * Encodes a fan test command, an active flag and a fan speed, when the request is constructed;
 * execute() then writes that payload over the base class connection and maps each write completion
 * to an empty CalimaResponseWrite.
 */
package com.component.svara.acdeviceconnection.request;

import com.component.svara.acdeviceconnection.utils.SkyDeviceUuid;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaResponseWrite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class SkyRequestFanTestWrite extends CalimaRequest<CalimaResponseWrite> {

    public SkyRequestFanTestWrite(byte active, short fanSpeed) {
        super(CalimaResponseWrite.class);
        // Little-endian, so a speed of 1500 (0x05DC) goes out as DC 05. The UUID strings are
        // written as their text bytes, 36 each in an ASCII-compatible charset, so the fields end
        // at byte 79. array() returns all 84 bytes, and the last 5 stay zero.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        // put service uuid
        bb.put(SkyDeviceUuid.SERVICE_Sky_CONFIG.getBytes());
        // put characteristic uuid
        bb.put(SkyDeviceUuid.CHARACTERISTIC_FAN_TEST.getBytes());
        // put offset
        bb.putInt(0);
        // put fan active flag
        bb.put(active);

        // put fan speed
        bb.putShort(fanSpeed);
        // set data
        setData(bb.array());

    }

    @Override
    public Observable<CalimaResponseWrite> execute() {
        // A missing connection is reported as an error emitted by the Observable, not as a thrown
        // exception.
        if (getConnection() == null) return Observable.error(new Exception("Connection was null"));

        return getConnection().write(getData())
                .map(new Func1<Void, CalimaResponseWrite>() {
                    @Override
                    public CalimaResponseWrite call(Void aVoid) {
                        return new CalimaResponseWrite();
                    }
                });
    }
}
