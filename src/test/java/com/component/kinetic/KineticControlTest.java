/*
 * Drives the app through the install wizard against StandInMagnaUnit, then checks that each
 * control screen changes the named value on the unit and shows the result read back. The covered
 * screens are boost, modes, summer bypass, filter reset, settings, schedules and the installer
 * PIN. Every test starts from installAndOpen, which launches the app, seeds unit values, walks the
 * wizard and opens the installed unit. The helpers await, awaitText and awaitValue poll in 0.1 s
 * steps, because the unit answers asynchronously. freshSdk must run before the launch, and leave
 * must run after each test so the next one finds no stored units and no unit in range.
 */
package com.component.kinetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.component.kinetic.api.MagnaSdkAdapter;
import com.component.kinetic.magnasdk.StandInMagnaUnit;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.wrapper.AppDriver;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Controlling a Kinetic unit installed through the wizard, with the stand-in unit on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class KineticControlTest {

    /**
     * Set by installAndOpen in every test and closed in leave.
     */
    private AppDriver mApp;

    /** A fresh Magna SDK adapter: a callback of another test's screens must not reach this test's. */
    @Before
    public void freshSdk() throws ReflectiveOperationException {
        // Sets the private static sInstance to null through reflection, so no adapter held from an
        // earlier test's screens remains for this test.
        Field instance = MagnaSdkAdapter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void leave() {
        mApp.close();
        // Deletes every stored unit with empty callbacks, so the next test's wizard and device
        // list start with none.
        KineticDatabaseStorage storage = KineticDatabaseStorage.getInstance(RuntimeEnvironment.getApplication());
        for (VolutionDevice device : storage.readAddedDevices()) {
            storage.deleteAddedDevice(device.getId(), () -> { }, error -> { });
        }
        // Takes the unit out of range, so no unit answers before the next test places one.
        StandInMagnaUnit.putInRange(RuntimeEnvironment.getApplication(), false);
    }

    /** Installs the unit (holding those name/value pairs) as "Hall unit" as the user chosen, then opens it. */
    private StandInMagnaUnit installAndOpen(String userButton, Object... unitValues) {
        // The launch argument names the units to run; with "magna" there is one unit, which
        // StandInMagnaUnit.current() returns.
        mApp = AppDriver.launch("magna");
        // Reads unitValues as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException. The values are set before the wizard reads the unit; for
        // example, ("ts1", slot) becomes set("ts1", slot).
        for (int i = 0; i < unitValues.length; i += 2) {
            StandInMagnaUnit.current().set((String) unitValues[i], unitValues[i + 1]);
        }
        // userButton picks the path: "startButton" for the end user,
        // "professionalInstallationButton" for the installer.
        mApp.tap(userButton);
        mApp.tap("Kinetic");
        mApp.tap("OK");
        mApp.type("securityKeyEditText", StandInMagnaUnit.SECURITY_KEY);
        mApp.tap("connect");
        await("deviceName");
        mApp.type("deviceName", "Hall unit");
        mApp.tap("nextButton");
        // Polls for up to 100 × 0.1 s = 10 s without failing; if the name never arrives, the next
        // await fails with the screen dump.
        for (int i = 0; i < 100 && StandInMagnaUnit.current().setting("dname") == null; i++) {
            mApp.waitSeconds(0.1); // as a user would, until the wizard has connected and named the unit
        }
        await("skipButton");
        mApp.tap("skipButton");
        mApp.tap("okButton");
        // The unit is opened only once the list marks it Available.
        await("Available");
        mApp.tap("Hall unit");
        return StandInMagnaUnit.current();
    }

    /** Installs and opens the unit as an end user and goes to its summer bypass screen. */
    private StandInMagnaUnit openSummerBypass() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        mApp.tap("Performance");
        mApp.tap("summerBypass");
        return unit;
    }

    /** Waits (up to 10 s) until a view with that id or text shows, and gives its text. */
    private String await(String idOrText) {
        // Tries once per 0.1 s, and on the 101st failure (i == 100, about 10 s) fails with the
        // StepError message plus the screen dump. A view that is found but is not a TextView
        // throws ClassCastException at once, without retrying.
        for (int i = 0; ; i++) {
            try {
                return String.valueOf(((TextView) mApp.view(idOrText)).getText());
            } catch (AppDriver.StepError e) {
                if (i == 100) throw new AssertionError(e.getMessage() + "\n" + mApp.screen());
                mApp.waitSeconds(0.1);
            }
        }
    }

    /** Waits (up to 10 s) until the view with that id shows that text. */
    private void awaitText(String id, String text) {
        // Each await may itself wait up to 10 s, so the whole wait can run longer than 10 s; the
        // final assertEquals reports the text actually shown.
        for (int i = 0; i < 100 && !text.equals(await(id)); i++) {
            mApp.waitSeconds(0.1);
        }
        assertEquals(text, await(id));
    }

    /** Waits (up to 15 s) until the unit holds that value. */
    private void awaitValue(StandInMagnaUnit unit, String name, Object value) {
        // Compares through String.valueOf, so an Integer 250 on the unit equals an expected Long
        // 250, and an absent value reads as "null". Polls up to 150 times.
        for (int i = 0; i < 150 && !String.valueOf(value).equals(String.valueOf(unit.value(name))); i++) {
            mApp.waitSeconds(0.1);
        }
        assertEquals(String.valueOf(value), String.valueOf(unit.value(name)));
    }

    @Test
    public void theUnitOpensWithItsModeAndReadingsAndABoostRunsAndIsCancelled() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        assertEquals("Normal", await("currentMode"));
        assertEquals("21.5 °C", await("extractTemperature"));
        assertEquals("45 %", await("extractHumidity"));

        await("LOW");
        mApp.waitSeconds(1); // the first reading resets the boost button half a second later
        mApp.tap("LOW");
        mApp.waitSeconds(1); // the time buttons take taps once their animation has ended
        mApp.tap("time15minButton");
        // LOW for 15 minutes sets as_oa to 2, and as_rsec to 900, that is 15 × 60 s.
        awaitValue(unit, "as_oa", 2);
        assertEquals(900, unit.value("as_rsec"));
        await("CANCEL"); // the unit's airflow state read back: the countdown runs
        assertSame(mApp.view("CANCEL"), mApp.view("Cancel")); // the time selector's Cancel went with it
        String left = await("remainingTime");
        // Accepts 15:xx before the first tick of the countdown and 14:xx after it.
        assertTrue(left, left.matches("1[45]:\\d\\d"));
        mApp.tap("CANCEL");
        awaitValue(unit, "as_oa", 0);
    }

    @Test
    public void aModeChosenOnItsPageRunsOnTheUnitAndShowsAsTheCurrentMode() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("BOOST");
        mApp.waitSeconds(1); // the first reading resets the boost buttons half a second later
        mApp.tap("BOOST");
        mApp.waitSeconds(1);
        mApp.tap("time30minButton");
        // BOOST for 30 minutes sets as_oa to 3, and the page shows Boost once the mode is read
        // back.
        awaitValue(unit, "as_oa", 3);
        awaitText("currentMode", "Boost");
    }

    @Test
    public void theIndoorTemperatureLimitIsSetOnTheUnit() {
        StandInMagnaUnit unit = openSummerBypass();
        mApp.tap("indoorTemp");
        mApp.set("numberPicker", 90); // 16.0 °C and 90 steps of 0.1
        mApp.tap("numberPickerDone");
        // Worked example: 16.0 + 90 × 0.1 = 25.0 °C, which the unit receives as 250 tenths.
        awaitValue(unit, "by_ti", 250);
        // Leaving and reopening the screen shows the stored limit as 25.0.
        mApp.back();
        mApp.tap("Performance");
        mApp.tap("summerBypass");
        assertEquals("25.0", await("currentIndoorTemp"));
    }

    @Test
    public void inFahrenheitTheIndoorLimitIsPickedInWholeDegreesWithinItsLimitsAndSentInTenthsOfACelsiusDegree() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        mApp.tap("settings");
        mApp.tap("temperatureSystem");
        mApp.tap("fahrenheitLinearLayout");
        mApp.back();
        mApp.tap("Performance");
        mApp.tap("summerBypass");
        mApp.tap("indoorTemp");
        NumberPicker picker = (NumberPicker) mApp.view("numberPicker");
        String[] degrees = picker.getDisplayedValues(); // 16 to 40 °C
        assertEquals("60 104 75", degrees[0] + " " + degrees[picker.getMaxValue()] + " " + degrees[picker.getValue()]);
        // Index 17 is 60 + 17 = 77 °F, which is 25 °C, so the unit again gets 250.
        mApp.set("numberPicker", 17);
        mApp.tap("numberPickerDone");
        awaitValue(unit, "by_ti", 250);
        assertEquals("77", await("currentIndoorTemp"));
    }

    @Test
    public void aScheduledModeWithoutAnyTimeIsNotSaved() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        mApp.tap("addScheduledModeContainer");
        // Saving with start and end both at 0:00 is refused; after a further second ts1 is still
        // 0, so nothing was written.
        mApp.tap("save"); // from 0:00 to 0:00
        assertEquals("The start and end time must differ.", ShadowToast.getTextOfLatestToast());
        mApp.waitSeconds(1);
        assertEquals(0, unit.value("ts1"));
    }

    @Test
    public void theSummerBypassModeAndItsGoToModeAreChangedOnTheUnit() {
        StandInMagnaUnit unit = openSummerBypass();
        mApp.tap("bypassMode");
        mApp.tap("modeEveningFresh");
        // Evening fresh reaches the unit as m_byp 2.
        awaitValue(unit, "m_byp", 2);
        awaitText("currentBypassMode", "Evening fresh");
        mApp.tap("goToMode"); // which mode the bypass goes to
        mApp.tap("Boost");
        mApp.tap("OK");
        // The Boost go-to mode reaches the unit as af_enp 3.
        awaitValue(unit, "af_enp", 3);
        // Reopening the choice and confirming without picking anything must leave af_enp at 3;
        // intValue covers whichever Number type the unit holds.
        mApp.tap("goToMode");
        mApp.tap("OK");
        mApp.waitSeconds(1);
        assertEquals(3, ((Number) unit.value("af_enp")).intValue());
        assertEquals("Boost", await("currentGoToMode"));
    }

    @Test
    public void theFilterIsResetOnTheUnitEachTime() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        // Runs twice, so a second reset on the same flow must also reach the unit. fhrem is
        // lowered to 5 each round so that every reset is visible.
        for (int i = 0; i < 2; i++) {
            unit.set("fhrem", 5);
            mApp.tap("Maintenance");
            mApp.tap("replaceFilter");
            mApp.tap("buttonLeft"); // start: the unit's fans stop
            awaitValue(unit, "cm_af_run", 1);
            // idleFor advances the main looper clock by 16 s without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the screen's countdown
            mApp.tap("buttonLeft"); // done
            awaitValue(unit, "fhrem", StandInMagnaUnit.FILTER_HOURS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the countdown stays stopped
            assertEquals("The filters are replaced and the filter timer is reset.", await("message"));
            mApp.tap("buttonRight");
            // buttonRight ends the maintenance, and cm_af_run returns to 0.
            awaitValue(unit, "cm_af_run", 0);
        }
        mApp.tap("Maintenance");
        assertEquals(StandInMagnaUnit.FILTER_HOURS + " h", await("filterHours"));
    }

    @Test
    public void theUserSettingsRenameTheUnitSetItsClockAndTheTemperatureUnit() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        mApp.tap("settings");
        mApp.tap("renameDevice");
        mApp.type("device_name_edit_text", "Loft unit");
        mApp.tap("OK");
        // Polls up to 50 × 0.1 s for the new name to reach the unit.
        for (int i = 0; i < 50 && !"Loft unit".equals(unit.setting("dname")); i++) {
            mApp.waitSeconds(0.1);
        }
        assertEquals("Loft unit", unit.setting("dname"));

        // Keeps the first 11 characters of rtc, which setting the time must leave unchanged, and
        // the expected value appends 07:05.
        String day = ((String) unit.value("rtc")).substring(0, 11);
        mApp.tap("deviceDateTimeTextView");
        mApp.tap("OK"); // the unit's date
        ((TimePicker) mApp.view("timePicker")).setHour(7);
        ((TimePicker) mApp.view("timePicker")).setMinute(5);
        mApp.tap("OK");
        awaitValue(unit, "rtc", day + "07:05");
        assertTrue(await("deviceDateTimeTextView").endsWith(" 07:05"));

        mApp.tap("temperatureSystem");
        mApp.tap("fahrenheitLinearLayout");
        assertEquals("Fahrenheit (°F)", await("currentTemperatureSystem"));
        mApp.back();
        // 21.5 °C is 70.7 °F and shows as 70 in whole degrees.
        awaitText("extractTemperature", "70 °F");
    }

    @Test
    public void aScheduledModeIsEditedOnTheUnit() {
        // ts1 packs days from bit 25 (Monday), the end minute at bit 14, the start minute at bit 3
        // and the mode in the low 3 bits. Here 480 is 8:00 and 600 is 10:00.
        long monday = 1L << 25;
        StandInMagnaUnit unit = installAndOpen("startButton", "ts1", monday | 600 << 14 | 480 << 3 | 2);
        assertEquals("8:00 AM - 10:00 AM", await("time"));
        mApp.tap("time");
        mApp.tap("daysButton");
        mApp.tap("tuesdayCheckBox");
        mApp.tap("OK");
        mApp.tap("endTimeValue");
        ((TimePicker) mApp.view("timePicker")).setHour(11);
        mApp.tap("OK");
        mApp.tap("modeValue");
        mApp.tap("Purge");
        mApp.tap("OK");
        mApp.tap("save");
        // Adding Tuesday sets bit 26, so the days become 3 × monday. The end becomes 660, which is
        // 11:00, and Purge turns mode 2 into 4.
        awaitValue(unit, "ts1", 3 * monday | 660 << 14 | 480 << 3 | 4);
        assertEquals("8:00 AM - 11:00 AM", await("time"));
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
        // Polls up to 5 s while ts1 is still the Integer 0.
        for (int i = 0; i < 50 && Integer.valueOf(0).equals(unit.value("ts1")); i++) {
            mApp.waitSeconds(0.1);
        }
        long slot = ((Number) unit.value("ts1")).longValue();
        // 0x7FF keeps 11 bits, enough for any minute of the day up to 1439; start 8 × 60 = 480 and
        // end 10 × 60 = 600.
        assertEquals(8 * 60, (slot >> 3) & 0x7FF);
        assertEquals(10 * 60, (slot >> 14) & 0x7FF);
        assertEquals("8:00 AM - 10:00 AM", await("time"));
    }

    @Test
    public void theInstallerScreensOpenOnlyWithTheUnitsPinAndSetAModesAirflow() {
        StandInMagnaUnit unit = installAndOpen("professionalInstallationButton");
        // 1111 is not the unit's PIN.
        mApp.type("inputEditText", "1111");
        mApp.tap("OK");
        assertEquals("Wrong PIN. The commissioner settings stay locked.", await("message"));

        mApp.tap("enterPin");
        mApp.type("inputEditText", String.valueOf(StandInMagnaUnit.PIN));
        mApp.tap("OK");
        mApp.waitSeconds(1);
        mApp.view("commissionerSettings");
        // Opening the commissioner settings sets cm_af_run to 1 on the unit.
        awaitValue(unit, "cm_af_run", 1);

        mApp.set("supplyNumberPicker", 12); // the selected mode, Low (airflow 2), in tenths of a percent
        // The picker value 12 reaches the unit as af2sup 120.
        awaitValue(unit, "af2sup", 120);
    }

    @Test
    public void whenTheUnitStopsAnsweringTheErrorAlertShows() {
        StandInMagnaUnit unit = installAndOpen("startButton");
        await("currentMode");
        // Closing the unit makes the app show the unreachable alert.
        unit.close();
        await("Unit not reachable");
    }
}
