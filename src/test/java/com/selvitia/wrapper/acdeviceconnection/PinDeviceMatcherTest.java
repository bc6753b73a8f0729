package com.selvitia.wrapper.acdeviceconnection;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.DeviceInfo;
import com.selvitia.wrapper.acdeviceconnection.device.PinDeviceMatcher;
import com.selvitia.wrapper.acdeviceconnection.device.SkyDeviceMatcher;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

/** The PIN matchers' rules: which scanned unit is checked and taken, and a failed read. */
@RunWith(RobolectricTestRunner.class)
public class PinDeviceMatcherTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static DeviceInfo match(PinDeviceMatcher matcher, String serial) {
        TestSubscriber<DeviceInfo> found = new TestSubscriber<>();
        matcher.matchDevice(serial).subscribe(found);
        found.awaitTerminalEvent(5, TimeUnit.SECONDS);
        found.assertNoErrors();
        // get(0) throws when nothing was emitted in time, so a matcher that stays silent also
        // fails the test.
        return found.getOnNextEvents().get(0);
    }

    @Test
    public void onlyAUnitWithAFilteredNameThatConfirmsThePinIsTaken() {
        // The MEV unit takes the same PIN but its name is not a Sky name.
        StandInUnits.install(mApp, "mev,sky");
        // The list passed in is the name filter, and "123" is the serial given to matchDevice.
        DeviceInfo info = match(new SkyDeviceMatcher(mApp, Collections.singletonList("Svensa")), "123");
        assertEquals(StandInUnits.unit("sky").address(), info.getAddress());
        assertEquals("Svensa", info.getName());
        // Both the name and the display name are expected to be the filtered name.
        assertEquals("Svensa", info.getDisplayName());
    }

    @Test
    public void aParameterTheUnitCannotGiveFailsTheUpdate() {
        // The MEV unit has no Calima mode or factory-settings characteristic.
        StandInUnits.install(mApp, "mev");
        CalimaDeviceMatcher matcher = new CalimaDeviceMatcher(mApp, Collections.singletonList("MEV"));
        // updateParams is called only after a successful match on the MEV unit.
        match(matcher, "123");
        TestSubscriber<Void> updated = new TestSubscriber<>();
        matcher.updateParams().subscribe(updated);
        updated.awaitTerminalEvent(5, TimeUnit.SECONDS);
        // A single error event ends the update.
        assertEquals(1, updated.getOnErrorEvents().size());
    }
}
