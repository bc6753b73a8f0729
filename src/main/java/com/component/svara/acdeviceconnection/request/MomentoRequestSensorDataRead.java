/*
 * Reads a sensor record through the connection and copies its first five bytes into a
 * MomentoResponseSensorData. As a side effect, every successful read also sets the calima-sync
 * flag on Control.getInstance() from the fifth byte, so other code can see that state without
 * holding the response.
 */
package com.component.svara.acdeviceconnection.request;

import com.component.svara.activities.calima.momento.Control;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rx.Observable;
import rx.functions.Func1;

public class MomentoRequestSensorDataRead extends CalimaRequest<MomentoResponseSensorData> {
    /**
     * Instantiates a new Momento request.
     */
    public MomentoRequestSensorDataRead() {
        super(MomentoResponseSensorData.class);
        // 72 bytes holds exactly the two 36-character strings.
        ByteBuffer bb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("1a46a853-e5ed-4696-bac0-70e346884a26".getBytes());
        bb.put("528b80e8-c47a-4c0a-bdf1-916a7748f412".getBytes());

        setData(bb.array());

    }

    @Override
    public Observable<MomentoResponseSensorData> execute() {
        return getConnection() == null ? Observable.error(new Exception("Connection was null")) :
                getConnection().read(getData()).map(new Func1<byte[], MomentoResponseSensorData>() {
                    @Override
                    public MomentoResponseSensorData call(byte[] bytes) {
                        // Fields are read by absolute index, so the buffer position never moves. A
                        // response shorter than 5 bytes makes get throw IndexOutOfBoundsException,
                        // which map passes on as an error on the Observable.
                        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                        MomentoResponseSensorData momentoResponseSensorData = new MomentoResponseSensorData();
                        momentoResponseSensorData.setbutton(bb.get(0));
                        momentoResponseSensorData.setfrequency(bb.get(1));
                        momentoResponseSensorData.settrigger(bb.get(2));
                        momentoResponseSensorData.settemperature(bb.get(3));
                        momentoResponseSensorData.setcalimaSync(bb.get(4));
                        // Only the exact value 1 sets the flag true; 0, 2 or any other value,
                        // negative bytes included, sets it false, so each read overwrites the
                        // previous flag.
                        if(bb.get(4)== 1){
                            Control.getInstance().setIsCalimaSync(true);

                        }else {
                            Control.getInstance().setIsCalimaSync(false);

                        }



                        return momentoResponseSensorData;
                    }
                });
    }
}
