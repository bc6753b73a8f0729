/*
 * Tests SvaraDatabaseStorage inside the Robolectric application: writes keyed by the generated id,
 * display-name updates, and deletes whose callbacks run on the main looper. Every test uses the
 * same storage instance, so the @After method deletes all stored devices and idles the looper
 * until those deletes are done.
 */
package com.selvitia.module.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Bluetooth units' storage: ids, upserts, renames and the asynchronous delete. */
@RunWith(RobolectricTestRunner.class)
public class SvaraDatabaseStorageTest {

    /**
     * getInstance is called with the same application in every test, so records stay until clear()
     * removes them.
     */
    private final SvaraDatabaseStorage mStorage = SvaraDatabaseStorage.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void clear() {
        for (VolutionDevice device : mStorage.readAddedDevices()) {
            mStorage.deleteAddedDevice(device.getId(), () -> { }, error -> { });
        }
        // Idling the main looper lets the queued deletes finish before the next test reads
        // storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SvaraDevice device(String address, String name) {
        SvaraDevice device = new SvaraDevice();
        device.setDeviceId(address);
        device.setAddress(address);
        device.setName(name);
        // generateId sets ids of the form "0_AA:BB", as the tests assert.
        device.generateId(device);
        return device;
    }

    @Test
    public void storesOneRecordPerDeviceAndRenamesIt() {
        // Writing the same device twice leaves one record: two devices in all, the first with id
        // "0_AA:BB".
        mStorage.writeAddedDevice(device("AA:BB", "Svensa"));
        mStorage.writeAddedDevice(device("AA:BB", "Svensa"));
        mStorage.writeAddedDevice(device("CC:DD", "MEV"));
        List<VolutionDevice> devices = mStorage.readAddedDevices();
        assertEquals(2, devices.size());
        assertEquals("0_AA:BB", devices.get(0).getId());

        // Renaming by id changes the display name that readAddedDevice returns.
        mStorage.updateDisplayName("0_CC:DD", "Kitchen");
        assertEquals("Kitchen", mStorage.readAddedDevice("0_CC:DD").getDisplayName());
    }

    @Test
    public void deleteReportsSuccessAfterRemovingTheDevice() {
        mStorage.writeAddedDevice(device("AA:BB", "Svensa"));
        List<String> calls = new ArrayList<>();
        // Deleting the unknown id "0_no_such" also reports success; the callbacks run only once
        // the looper is idled, and both then add "success".
        mStorage.deleteAddedDevice("0_AA:BB", () -> calls.add("success"), error -> calls.add("error"));
        mStorage.deleteAddedDevice("0_no_such", () -> calls.add("success"), error -> calls.add("error"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertTrue(calls.stream().allMatch("success"::equals));
        assertNull(mStorage.readAddedDevice("0_AA:BB"));
        assertTrue(mStorage.readAddedDevices().isEmpty());
    }
}
