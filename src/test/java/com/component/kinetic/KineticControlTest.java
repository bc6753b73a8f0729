package com.component.kinetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.TimePicker;

import com.component.kinetic.magnasdk.StandInMagnaUnit;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.wrapper.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Controlling a Kinetic unit installed through the wizard, with the stand-in unit on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class KineticControlTest {

    private AppDriver mApp;

    @After
    public void leave() {
        mApp.close();
        KineticDatabaseStorage storage = KineticDatabaseStorage.getInstance(RuntimeEnvironment.getApplication());
        for (VolutionDevice device : storage.readAddedDevices()) {
            storage.deleteAddedDevice(device.getId(), () -> { }, error -> { });
        }
        StandInMagnaUnit.putInRange(RuntimeEnvironment.getApplication(), false);
    }

    /** Installs the unit as "Hall unit" (no Wi-Fi settings) as the user chosen, then opens it. */
    private StandInMagnaUnit installAndOpen(String userButton) {
        mApp = AppDriver.launch("magna");
        mApp.tap(userButton);
        mApp.tap("Kinetic");
        mApp.tap("OK");
        mApp.type("securityKeyEditText", StandInMagnaUnit.SECURITY_KEY);
        mApp.tap("connect");
        await("deviceName");
        mApp.type("deviceName", "Hall unit");
        mApp.tap("nextButton");
        await("skipButton");
        mApp.tap("skipButton");
        mApp.tap("okButton");
        await("Available");
        mApp.tap("Hall unit");
        return StandInMagnaUnit.current();
    }

    /** Waits (up to 10 s) until a view with that id or text shows, and gives its text. */
    private String await(String idOrText) {
        for (int i = 0; ; i++) {
            try {
                return String.valueOf(((TextView) mApp.view(idOrText)).getText());
            } catch (AppDriver.StepError e) {
                if (i == 100) throw new AssertionError(e.getMessage() + "\n" + mApp.screen());
                mApp.waitSeconds(0.1);
            }
        }
    }

    /** Waits (up to 15 s) until the unit holds that value. */
    private void awaitValue(StandInMagnaUnit unit, String name, Object value) {
        for (int i = 0; i < 150 && !String.valueOf(value).equals(String.valueOf(unit.value(name))); i++) {
            mApp.waitSeconds(0.1);
        }
        assertEquals(String.valueOf(value), String.valueOf(unit.value(name)));
    }

    @Test
    public void theUnitOpensWithItsModeAndReadingsAndABoostStartsOnTheUnit() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        assertEquals("Normal", await("currentMode"));
        assertEquals("21.5 °C", await("extractTemperature"));
        assertEquals("45 %", await("extractHumidity"));

        await("LOW");
        mApp.waitSeconds(1); // the first reading resets the boost button half a second later
        mApp.tap("LOW");
        mApp.waitSeconds(1); // the time buttons take taps once their animation has ended
        mApp.tap("time15minButton");
        awaitValue(unit, "as_oa", 2);
        assertEquals(900, unit.value("as_rsec"));
    }

    @Test
    public void aScheduledModeIsWrittenToTheUnitAndListed() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        mApp.tap("addScheduledModeContainer");
        mApp.tap("startTimeValue");
        ((TimePicker) mApp.view("timePicker")).setHour(8);
        mApp.tap("OK");
        mApp.tap("endTimeValue");
        ((TimePicker) mApp.view("timePicker")).setHour(10);
        mApp.tap("OK");
        mApp.tap("save");
        for (int i = 0; i < 50 && Integer.valueOf(0).equals(unit.value("ts1")); i++) {
            mApp.waitSeconds(0.1);
        }
        long slot = ((Number) unit.value("ts1")).longValue();
        assertEquals(8 * 60, (slot >> 3) & 0x7FF);
        assertEquals(10 * 60, (slot >> 14) & 0x7FF);
        assertEquals("8:00 AM - 10:00 AM", await("time"));
    }

    @Test
    public void theInstallerScreensOpenOnlyWithTheUnitsPin() {
        StandInMagnaUnit unit = installAndOpen("professionalInstallationButton");
        mApp.type("inputEditText", "1111");
        mApp.tap("OK");
        assertEquals("Wrong PIN. The commissioner settings stay locked.", await("message"));

        mApp.tap("enterPin");
        mApp.type("inputEditText", String.valueOf(StandInMagnaUnit.PIN));
        mApp.tap("OK");
        mApp.waitSeconds(1);
        mApp.view("commissionerSettings");
        awaitValue(unit, "cm_af_run", 1);
    }

    @Test
    public void whenTheUnitStopsAnsweringTheErrorAlertShows() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        unit.close();
        await("Unit not reachable");
    }
}
