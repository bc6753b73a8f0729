package com.component.kinetic.magnasdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TLS-PSK session: a new connection to the unit subscribes again and reads its values. */
@RunWith(RobolectricTestRunner.class)
public class MagnaSessionTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noUnit() {
        StandInMagnaUnit.putInRange(mApp, false);
    }

    /**
     * Polls up to 100 times, each pass calling MagnaDiscoveryTest.sleep and then idling the main
     * looper for 100 ms, and stops early once the value equals expected. It returns the last value
     * read, so a timeout shows up as a failed assertEquals.
     */
    private static double awaitValue(MagnaDevice device, String name, double expected) {
        for (int i = 0; i < 100 && device.getVar(name).rawNumber() != expected; i++) {
            MagnaDiscoveryTest.sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return device.getVar(name).rawNumber();
    }

    @Test
    public void connectingAgainWhileConnectedReadsTheUnitsValuesAgain() {
        StandInMagnaUnit.putInRange(mApp, true);
        StandInMagnaUnit unit = StandInMagnaUnit.current();
        MagnaDevice device = new MagnaDevice(mApp);
        device.connectToLocalDevice(unit.address(), unit.port(), StandInMagnaUnit.DEVICE_ID, StandInMagnaUnit.SECURITY_KEY);
        // The test expects the unit's starting exr_t to be 215, and a delta of 0 demands an exact
        // match.
        assertEquals(215, awaitValue(device, "exr_t", 215), 0);

        unit.set("exr_t", 230);
        // The second connect comes without close, so 230 can only become the device's value
        // through a read on this new connection.
        device.connectToLocalDevice(unit.address(), unit.port(), StandInMagnaUnit.DEVICE_ID, StandInMagnaUnit.SECURITY_KEY);
        assertEquals(230, awaitValue(device, "exr_t", 230), 0);
        device.close();
    }
}
