package com.selvitia.wrapper.acdeviceconnection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;

import com.selvitia.standin.StandInBleUnit;
import com.selvitia.standin.StandInFan;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.acdeviceconnection.connection.BleConnection;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestIntegerWrite;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringRead;
import com.selvitia.wrapper.acdeviceconnection.request.CalimaRequestStringWrite;
import com.selvitia.wrapper.acdeviceconnection.service.CalimaService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.observers.TestSubscriber;

/** CalimaService's request queue over BleConnection, against a stand-in fan. */
@RunWith(RobolectricTestRunner.class)
public class CalimaServiceTest {

    private static final String CONNECTION = StandInFan.CONNECTION_SERVICE;

    private StandInBleUnit mFan;
    private CalimaService mService;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        StandInUnits.install(app, "mev");
        mFan = StandInUnits.unit("mev");
        mService = new CalimaService(app, mFan.address());
        // Blocking on the first emission of connect() means no test sends a request before the
        // connection has reported once.
        mService.connect().toBlocking().first();
    }

    /**
     * The timeout turns a request that never answers into a TimeoutException after five seconds,
     * so the test fails instead of hanging. toBlocking().first() also throws if the request
     * completes without a value.
     */
    private static <T> T await(Observable<T> request) {
        return request.timeout(5, TimeUnit.SECONDS).toBlocking().first();
    }

    @Test
    public void queuedRequestsRunInOrderAndWritesAreReadBack() {
        Observable<?> pin = mService.request(new CalimaRequestIntegerWrite(CONNECTION, StandInFan.PIN_CODE, 123,
                BluetoothGattCharacteristic.FORMAT_UINT32));
        Observable<Integer> confirmation = mService.request(new CalimaRequestIntegerRead(CONNECTION, StandInFan.PIN_CONFIRMATION));
        TestSubscriber<Object> pinWritten = new TestSubscriber<>();
        TestSubscriber<Integer> confirmed = new TestSubscriber<>();
        // Both subscriptions are made before either is awaited, so the write and the read sit in
        // the queue together. Only the read is awaited, and the write must already hold its value
        // when the read ends.
        pin.subscribe(pinWritten);
        confirmation.subscribe(confirmed);
        confirmed.awaitTerminalEvent(5, TimeUnit.SECONDS);
        pinWritten.assertValueCount(1);
        // The confirmation read is expected to give 1 after the PIN write.
        confirmed.assertValue(1);
        // 123 written as FORMAT_UINT32 lands as four little-endian bytes: 0x7B in the low byte,
        // then three zero bytes.
        assertArrayEquals(new byte[] {123, 0, 0, 0}, mFan.value(StandInFan.PIN_CODE));

        // The string write is awaited before the read is sent, so the read sees the stored
        // "Kitchen".
        await(mService.request(new CalimaRequestStringWrite(CONNECTION, StandInFan.FAN_DESCRIPTION, "Kitchen")));
        assertEquals("Kitchen", await(mService.request(new CalimaRequestStringRead(CONNECTION, StandInFan.FAN_DESCRIPTION))));
    }

    @Test
    public void aFailedRequestDoesNotStopTheQueue() {
        TestSubscriber<Integer> missing = new TestSubscriber<>();
        // A read of a characteristic that the fan is expected not to offer must end in exactly one
        // error event.
        mService.request(new CalimaRequestIntegerRead(CONNECTION, "00000000-0000-0000-0000-000000000000")).subscribe(missing);
        missing.awaitTerminalEvent(5, TimeUnit.SECONDS);
        assertEquals(1, missing.getOnErrorEvents().size());

        // The next request after the failed one still completes and gives the fan's expected
        // description.
        assertEquals("MEV", await(mService.request(new CalimaRequestStringRead(CONNECTION, StandInFan.FAN_DESCRIPTION))));
    }

    @Test
    public void aConnectionStateSubscriberThatLeftHearsNoLaterConnect() {
        TestSubscriber<Void> left = new TestSubscriber<>();
        mService.connectionState().subscribe(left);
        // After unsubscribing, the subscriber should get nothing from the disconnect and reconnect
        // that follow. Its one value is the one it got while it was still subscribed.
        left.unsubscribe();
        await(mService.disconnect());
        mService.connect().toBlocking().first();
        left.assertValueCount(1);
    }

    @Test
    public void packetsTravelAsTwentyByteFramesOnTheDataCharacteristic() {
        // Three frames, numbered 1..3 of 3 in their first byte as the packet framing does.
        byte[] packet = new byte[45];
        // Each frame's first byte holds the frame number in the high nibble and the count in the
        // low nibble. Frames 0..2 at offsets 0, 20 and 40 get 0x13, 0x23 and 0x33. The 45 bytes
        // split as 20, 20 and 5.
        for (int frame = 0; frame < 3; frame++) packet[frame * 20] = (byte) ((frame + 1) << 4 | 3);
        TestSubscriber<Void> frames = new TestSubscriber<>();
        mService.getConnection().writeFWBodyRequest(true, packet).subscribe(frames);
        frames.awaitTerminalEvent(5, TimeUnit.SECONDS);
        // One value per frame written.
        frames.assertValueCount(3);
        // The data characteristic keeps the last frame written, the 5 bytes left after 40.
        assertEquals(5, mFan.value(BleConnection.DATA_CHARACTERISTIC_UUID).length);

        TestSubscriber<Void> request = new TestSubscriber<>();
        // writeRequest of the same packet completes with a single value, not one per frame.
        mService.getConnection().writeRequest(packet).subscribe(request);
        request.awaitTerminalEvent(5, TimeUnit.SECONDS);
        request.assertValueCount(1);
    }
}
