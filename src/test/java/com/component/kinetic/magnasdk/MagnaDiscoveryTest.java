/*
 * Checks MDSDP discovery in MagnaDetectorImpl and MagnaDetector. The first test puts the unit in
 * range, checks that searches target its loopback address and that the detector lists the
 * answering unit with its id, name, address and port. The second test hands built announce and
 * leaving datagrams straight to udpAsyncReceive, checking that a service filter hides another
 * service's unit and that a leaving message removes it. noUnit takes the unit out of range after
 * each test.
 */
package com.component.kinetic.magnasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MDSDP discovery: where the searches go, what an announce lists, what is hidden or dropped. */
@RunWith(RobolectricTestRunner.class)
public class MagnaDiscoveryTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noUnit() {
        StandInMagnaUnit.putInRange(mApp, false);
    }

    @Test
    public void searchesGoToTheSettingAndTheAnsweringUnitIsListed() {
        StandInMagnaUnit.putInRange(mApp, true);
        StandInMagnaUnit unit = StandInMagnaUnit.current();
        // putInRange points the discovery system property at the unit's loopback address.
        assertEquals(unit.address(), System.getProperty(MagnaDetectorImpl.DISCOVERY_ADDRESS_PROPERTY));
        assertTrue(unit.address().startsWith("127."));
        MagnaDetectorImpl targets = new MagnaDetectorImpl(mApp);
        // Each of the first three searches goes to that one address.
        for (int i = 0; i < 3; i++) {
            assertEquals(unit.address(), targets.addressSequence(i).getHostAddress());
        }
        targets.shutdown();

        MagnaDetector detector = new MagnaDetector(mApp);
        ArrayList<MagnaDeviceInfo> list = detector.deviceList();
        // Polls up to 5 s, advancing the main looper 100 ms per round.
        for (int i = 0; i < 50 && list.isEmpty(); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = detector.deviceList();
        }
        detector.shutdown();

        assertEquals(1, list.size());
        assertEquals(StandInMagnaUnit.DEVICE_ID, list.get(0).deviceId);
        assertEquals(StandInMagnaUnit.DISPLAY_NAME, list.get(0).displayName);
        // The address carries the leading slash that InetAddress.toString gives an address with no
        // host name.
        assertEquals("/" + unit.address(), list.get(0).address);
        assertEquals(unit.port(), list.get(0).port);
    }

    @Test
    public void anotherServiceIsHiddenAndALeavingUnitIsDropped() throws Exception {
        MagnaDetectorImpl detector = new MagnaDetectorImpl(mApp);
        // The brand 0 filter's uuid_ and name_ are what the built announces below carry.
        MagnaDeviceServiceFilter kinetic = MagnaDetector.createServiceFilterForBrand(0);
        detector.addServiceFilter(kinetic);
        UUID unit = UUID.randomUUID();

        // Same service UUID but a different service name, so the unit stays hidden.
        receive(detector, StandInMagnaUnit.announce(1, InetAddress.getLoopbackAddress(), unit, 5000, kinetic.uuid_, "_tcp.other.service", "A", "a"));
        assertTrue(detector.deviceList().isEmpty());

        // With the filter's own name, the unit is listed under device id "A".
        receive(detector, StandInMagnaUnit.announce(2, InetAddress.getLoopbackAddress(), unit, 5000, kinetic.uuid_, kinetic.name_, "A", "a"));
        assertEquals("A", detector.deviceList().get(0).deviceId);

        // Leaving: "MDSDP", type 2, sequence, then the unit's UUID as two little-endian longs.
        java.nio.ByteBuffer leaving = java.nio.ByteBuffer.allocate(24).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        leaving.put("MDSDP".getBytes()).put((byte) Mdsdp.MSG_LEAVING).putShort((short) 3)
                .putLong(unit.getMostSignificantBits()).putLong(unit.getLeastSignificantBits());
        receive(detector, leaving.array());
        assertTrue(detector.deviceList().isEmpty());
        detector.shutdown();
    }

    /**
     * Restores the interrupt flag instead of dropping it.
     */
    static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds a packet that appears to come from loopback on Mdsdp.PORT and passes it to the
     * receive handler with a null first argument, so no socket is involved.
     */
    private static void receive(MagnaDetectorImpl detector, byte[] data) throws Exception {
        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), Mdsdp.PORT);
        detector.udpAsyncReceive(null, packet);
    }
}
