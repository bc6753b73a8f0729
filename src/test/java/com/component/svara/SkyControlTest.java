package com.component.svara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.component.svara.activities.calima.SkyModeActivity;
import com.selvitia.standin.StandInSky;
import com.selvitia.standin.StandInUnits;
import com.selvitia.wrapper.AppDriver;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored Sky fan opened from the device list: each function's view, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SkyControlTest {

    private AppDriver mApp;
    private StandInSky mFan;

    @Before
    public void openTheStoredFan() {
        AppDriver.forgetStoredUnits();
        AppDriver.storeUnit("Svensa", "00:11:22:33:44:02", 123);
        mApp = AppDriver.launch("sky");
        mFan = (StandInSky) StandInUnits.unit("sky");
        // Opening happens in setup, so every test starts on the fan's mode screen.
        mApp.tap("Svensa");
        mApp.waitSeconds(1.5);
    }

    @After
    public void forget() {
        AppDriver.forgetStoredUnits();
    }

    private String text(String id) {
        return ((TextView) mApp.view(id)).getText().toString();
    }

    /** Opens a function from the list, checks the speed it shows, taps a choice, and goes back. */
    private void function(String row, String speedView, String speed, String choice) {
        mApp.tap(row);
        // Each screen uses its own id for the speed text, which has no space between the number
        // and RPM.
        assertEquals("Current speed " + speed + "RPM", text(speedView));
        mApp.tap(choice);
        mApp.waitSeconds(0.5);
    }

    private byte[] kept(String characteristic, int length) {
        // Arrays.copyOf pads with zeros if the value is shorter than length.
        return Arrays.copyOf(mFan.value(characteristic), length);
    }

    @Test
    public void eachFunctionShowsTheFanAndWritesItsChoice() {
        assertTrue(mApp.current() instanceof SkyModeActivity);
        assertEquals(" 1200RPM", text("current_trigger_text"));

        function("Timer", "current_fan_speed_text_view", "1600", "10 minutes");
        // 10 minutes is sent as running time 10 with the two following bytes 0.
        assertArrayEquals(new byte[] {10, 0, 0}, kept(StandInSky.TIMER, 3));
        mApp.tap("2 minutes");
        mApp.waitSeconds(0.5);
        mApp.slide("fan_speed_seek_bar", 75);
        mApp.waitSeconds(0.5);
        // Choosing 2 minutes and then moving the slider gives {10, 1, 2} with the running time
        // kept. The speed is read as a short field at byte 3, here 2000 for slider 75.
        assertArrayEquals(new byte[] {10, 1, 2}, kept(StandInSky.TIMER, 3));
        assertEquals(2000, mFan.shortField(StandInSky.TIMER, 3));
        mApp.back();

        function("Humidity", "mCurrentFanSpeedTextView", "1800", "High");
        assertArrayEquals(new byte[] {1, 3}, kept(StandInSky.HUMIDITY, 2));
        mApp.back();
        function("Constant speed", "currentFanSpeedValue", "1000", "Activate");
        assertEquals(1, mFan.value(StandInSky.CONSTANT)[0]);
        mApp.back();
        function("Light sensor", "fan_speed_current_fspeed_text", "2000", "High");
        assertArrayEquals(new byte[] {1, 3}, kept(StandInSky.PRESENCE_GAS, 2));
        mApp.back();
        function("Air quality", "sky_mode_fan_current_speed", "1800", "High");
        // Air quality shares PRESENCE_GAS with the light sensor and uses its bytes 2 and 3.
        assertArrayEquals(new byte[] {1, 3}, Arrays.copyOfRange(mFan.value(StandInSky.PRESENCE_GAS), 2, 4));
        mApp.back();
        function("Airing", "label", "1400", "60 minutes");
        assertEquals(1, mFan.value(StandInSky.AIRING)[0]);
        mApp.back();
        mApp.tap("Pause");
        mApp.tap("60 minutes");
        mApp.tap("OK");
        mApp.back();
        mApp.tap("pause_toggle_button");
        mApp.waitSeconds(0.5);
        // A 60-minute pause is sent as {1, 60}, and half a second later the countdown already
        // shows 0:59.
        assertArrayEquals(new byte[] {1, 60}, kept(StandInSky.PAUSE, 2));
        assertEquals("0:59", text("pause_time_text_view"));
    }

    @Test
    public void aRunningTimeChosenWithAnUnknownDelayOnTheFanIsSentWithoutDelay() {
        // The timer value is changed on the fan, then the user goes back and reopens it, so the
        // app loads this value before the timer screen opens.
        mFan.setValue(StandInSky.TIMER, new byte[] {15, 1, 3, 0x40, 0x06});
        mApp.back();
        mApp.tap("Svensa");
        mApp.waitSeconds(1.5);
        mApp.tap("Timer");
        mApp.tap("10 minutes");
        mApp.waitSeconds(0.5);
        // The delay bytes already on the fan are not sent back: the choice goes out as {10, 0, 0}.
        assertArrayEquals(new byte[] {10, 0, 0}, kept(StandInSky.TIMER, 3));
    }
}
