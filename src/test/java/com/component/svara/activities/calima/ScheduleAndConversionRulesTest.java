/*
 * Checks static helpers of MomentoScheduleActivity, DiscreteSeekBar clamping and
 * TemperatureUnitsManager conversions without driving any screen. slot() builds a
 * MomentoResponseSlotData from plain ints, casting each one to a byte.
 */
package com.component.svara.activities.calima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.component.svara.acdeviceconnection.request.MomentoResponseSlotData;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.selvitia.module.business.managers.TemperatureUnitsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the schedule and the sliders rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndConversionRulesTest {

    private static MomentoResponseSlotData slot(int number, int weekdays, int startHour, int startMinute, int endHour, int endMinute) {
        MomentoResponseSlotData slot = new MomentoResponseSlotData();
        slot.setSlotNum((byte) number);
        slot.setWeekdays((byte) weekdays);
        slot.setStrHour((byte) startHour);
        slot.setStrMin((byte) startMinute);
        slot.setEndHour((byte) endHour);
        slot.setEndMin((byte) endMinute);
        return slot;
    }

    @Test
    public void aNewSlotTakesTheLowestFreeNumberAndRunsForwardWithinADay() {
        List<MomentoResponseSlotData> active = new ArrayList<>();
        active.add(slot(0, 0x1F, 6, 0, 8, 0));
        active.add(slot(2, 0x60, 8, 0, 10, 0));
        // Slots 0 and 2 are taken, so 1 is free. Once 1 is taken the answer is 3, and with a limit
        // of 3 no number is free, giving -1.
        assertEquals(1, MomentoScheduleActivity.firstFreeSlot(active, 28));
        active.add(slot(1, 1, 9, 0, 10, 0));
        assertEquals(3, MomentoScheduleActivity.firstFreeSlot(active, 28));
        assertEquals(-1, MomentoScheduleActivity.firstFreeSlot(active, 3));

        // One minute is enough for a valid slot. An end before the start (overnight), equal times,
        // minute 60 and hour 24 are all rejected.
        assertTrue(MomentoScheduleActivity.isValidTime(6, 0, 6, 1));
        assertFalse(MomentoScheduleActivity.isValidTime(22, 0, 6, 0));
        assertFalse(MomentoScheduleActivity.isValidTime(8, 0, 8, 0));
        assertFalse(MomentoScheduleActivity.isValidTime(8, 60, 9, 0));
        assertFalse(MomentoScheduleActivity.isValidTime(24, 0, 25, 0));

        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        // 0x41 sets bits 0 and 6, which are Mon and Sun, and hours and minutes are zero-padded to
        // two digits.
        assertEquals("Mon Sun 07:05-09:30", MomentoScheduleActivity.describe(slot(4, 0x41, 7, 5, 9, 30), days));
    }

    @Test
    public void slidersAndTemperaturesConvert() {
        DiscreteSeekBar bar = new DiscreteSeekBar(RuntimeEnvironment.getApplication());
        // Progress is clamped into min..max, so 100 becomes 975. Lowering max to 1500 keeps 975
        // because it is still in range, and 3000 then becomes 1500.
        bar.setMin(975);
        bar.setMax(2400);
        bar.setProgress(1800);
        assertEquals(1800, bar.getProgress());
        bar.setProgress(100);
        assertEquals(975, bar.getProgress());
        bar.setMax(1500);
        assertEquals(975, bar.getProgress());
        bar.setProgress(3000);
        assertEquals(1500, bar.getProgress());

        for (int celsius = 15; celsius <= 30; celsius++) {
            // Every whole Celsius value from 15 to 30 comes back unchanged from a round trip
            // through Fahrenheit.
            assertEquals(celsius, TemperatureUnitsManager.getCelsiusFromFahrenheit(TemperatureUnitsManager.getFahrenheitFromCelsius(celsius)));
        }
        // 22 °C is 71.6 °F, which is expected to round to 72.
        assertEquals(72, TemperatureUnitsManager.getFahrenheitFromCelsius(22));
        // The US locale picks Fahrenheit and the UK locale picks Celsius.
        assertEquals("FAHRENHEIT", TemperatureUnitsManager.getFrom(java.util.Locale.US).getType().name());
        assertEquals("CELSIUS", TemperatureUnitsManager.getFrom(java.util.Locale.UK).getType().name());
    }
}
