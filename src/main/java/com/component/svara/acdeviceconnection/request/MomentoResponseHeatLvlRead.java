/*
 * Reads through the connection with a payload whose first string matches the slot requests and
 * whose second differs. It wraps the first byte of the response in a MomentoResponseHeatLvl.
 */
package com.component.svara.acdeviceconnection.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoResponseHeatLvlRead extends CalimaRequest<MomentoResponseHeatLvl> {
    /**
     * Instantiates a new Momento request.
     */
    public MomentoResponseHeatLvlRead() {
        super(MomentoResponseHeatLvl.class);
        // 72 bytes holds exactly the two 36-character strings.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("75430500-d8c7-11e6-88f3-8fb4792b4153".getBytes());
        bb.put("75430503-d8c7-11e6-88f3-8fb4792b4153".getBytes());

        setData(bb.array());

    }

    @Override
    public Observable<MomentoResponseHeatLvl> execute() {
        // A null connection gives an immediate error Observable instead of a read.
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(new Func1<byte[], MomentoResponseHeatLvl>() {
                    @Override
                    public MomentoResponseHeatLvl call(byte[] bytes) {
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        MomentoResponseHeatLvl momentoResponseHeatLvl = new MomentoResponseHeatLvl();
                        // Only byte 0 is used and later bytes are ignored. An empty response
                        // throws IndexOutOfBoundsException, which surfaces as an error.
                        momentoResponseHeatLvl.sethumidityLevel(bb.get(0));
                        return momentoResponseHeatLvl;
                    }
                });
    }
}
