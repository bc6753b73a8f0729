/*
 * Checks rules under the install and the device list without walking the wizard. The status
 * scanner must ping stored units at their address, NewDeviceConnectionHelper must hide stored
 * units and smooth empty scans, and WifiDeviceImpl must place scheduled modes in slots. Tests
 * write units into KineticDatabaseStorage through store. freshSdk resets the SDK adapter before
 * each test, and clear deletes the units, idles the main looper and takes the unit out of range
 * afterwards.
 */
package com.component.kinetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.component.kinetic.activity.AddMagnaActivity;
import com.component.kinetic.api.MagnaSdkAdapter;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.api.magna.realDevice.WifiDeviceImpl;
import com.component.kinetic.magnasdk.StandInMagnaUnit;
import com.component.kinetic.model.Days;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.KineticDevice;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.Time;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rules the install and the device list rest on: unit status by ping, units already stored. */
@RunWith(RobolectricTestRunner.class)
public class KineticRulesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final KineticDatabaseStorage mStorage = KineticDatabaseStorage.getInstance(mApp);

    /**
     * A fresh process for the Magna SDK: another test's screens may have left its process-wide
     * adapter bound to that test's app, which this test's app cannot unbind.
     */
    @Before
    public void freshSdk() throws ReflectiveOperationException {
        Field instance = MagnaSdkAdapter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void clear() {
        for (VolutionDevice device : mStorage.readAddedDevices()) {
            mStorage.deleteAddedDevice(device.getId(), () -> { }, error -> { });
        }
        // Idles the main looper so any work the deletions queued there runs before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        StandInMagnaUnit.putInRange(mApp, false);
    }

    /**
     * Builds a type 1 KineticDevice with that device id and address, gives it an id through
     * generateId, writes it and returns it.
     */
    private KineticDevice store(String deviceId, String address) {
        KineticDevice device = new KineticDevice();
        device.setType(1);
        device.setDeviceId(deviceId);
        device.setAddress(address);
        device.generateId(device);
        mStorage.writeAddedDevice(device);
        return device;
    }

    @Test
    public void theStatusScannerPingsEachStoredUnitAtItsAddress() throws InterruptedException {
        StandInMagnaUnit.putInRange(mApp, false); // the phone's ping stand-in
        KineticDevice here = store("A", "/127.0.0.1");
        KineticDevice elsewhere = store("B", "unit-b.invalid");
        Map<String, Boolean> status = new ConcurrentHashMap<>();
        KineticDeviceStatusScannerImpl scanner = new KineticDeviceStatusScannerImpl();
        // The callback may run off the test thread, so results go into a concurrent map that the
        // polling loop reads.
        scanner.setCallback((device, position, available) -> status.put(device.getDeviceId(), available));
        scanner.startScanning(new ArrayList<>(), here, 0);
        scanner.startScanning(new ArrayList<>(), elsewhere, 1);
        // Waits up to 5 s until both units have reported.
        for (int i = 0; i < 50 && status.size() < 2; i++) Thread.sleep(100);
        scanner.stopScanning();

        assertEquals(Boolean.TRUE, status.get("A"));
        assertEquals(Boolean.FALSE, status.get("B"));
    }

    @Test
    public void aStoredUnitIsNotOfferedAgainAndAnEmptyScanCountsOnlyAfterThreeInARow() throws InterruptedException {
        // With the unit in range, the helper's discovery can find it.
        StandInMagnaUnit.putInRange(mApp, true);
        ActivityController<AddMagnaActivity> wizard = Robolectric.buildActivity(AddMagnaActivity.class).setup();
        NewDeviceConnectionHelper helper = new NewDeviceConnectionHelper(wizard.get());
        List<?> found = helper.getAvailableWifiDevices();
        // Sleeps in real time for the network threads and advances the main looper 100 ms per
        // round, up to 5 s.
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found = helper.getAvailableWifiDevices();
        }
        assertEquals(1, found.size());
        // Once a unit with the same DEVICE_ID is stored, the helper drops it while the SDK still
        // lists it, so the filtering happens in the helper.
        store(StandInMagnaUnit.DEVICE_ID, "/127.0.0.1");
        assertTrue(helper.getAvailableWifiDevices().isEmpty());
        assertEquals(1, WiFiDeviceConnectionProvider.getDeviceAPI().getAvailableWifiDevices().size());

        // A count of 2 followed by three zeros: the first two zeros still report 2, and only the
        // third returns 0.
        int[] sizes = {helper.getAvailableDevicesSize(2), helper.getAvailableDevicesSize(0),
                helper.getAvailableDevicesSize(0), helper.getAvailableDevicesSize(0)};
        assertEquals("[2, 2, 2, 0]", java.util.Arrays.toString(sizes));
        // Tears down the wizard and idles 1 s so it stops before the next test.
        wizard.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aScheduledModeTakesTheNextSlotAndDeletingOneMovesTheLaterOnesDown() {
        List<String> slots = new ArrayList<>();
        // Overrides the slot writes to record "index=start hour" or "index=empty" instead of
        // sending them to a unit.
        WifiDeviceImpl device = new WifiDeviceImpl(new WifiDeviceInfo(store("A", "/127.0.0.1")), MagnaSdkAdapter.getInstance()) {
            @Override
            protected void writeScheduledMode(ScheduledMode mode) {
                slots.add(mode.getIndex() + "=" + mode.getStartTime().getHour());
            }

            @Override
            protected void clearScheduledMode(int index) {
                slots.add(index + "=empty");
            }
        };
        // Three modes (8–9, 9–10, 10–11) are added with INVALID_INDEX and take slots 0, 1 and 2 in
        // order.
        for (int hour = 8; hour <= 10; hour++) {
            device.addScheduleMode(new ScheduledMode(ScheduledMode.INVALID_INDEX, FanMode.USER1, new Time(hour, 0),
                    new Time(hour + 1, 0), Days.allDays()));
        }
        assertEquals("[0=8, 1=9, 2=10]", slots.toString());
        slots.clear();
        // Deleting slot 1 rewrites slot 1 with the 10 o'clock mode and clears slot 2.
        device.deleteScheduledMode(device.getScheduledModeWithIndex(1));
        assertEquals("[1=10, 2=empty]", slots.toString());
    }
}
