/*
 * Converts fan rpm to whole numbers: negative rpm counts as zero, 2400 rpm gives 100 percent and
 * 1200 gives 50.
 */
package com.component.svara.utils;

public class FanSpeedUtils {

    public static int convertToPercent(int rpm) {
        if (rpm < 0) rpm = 0;
        return Math.round((float) rpm / 2400 * 100);
    }

    public static int convertToLPS(int rpm) {
        return (int) Math.round((0.00000156021306 * (rpm - 975) + 0.01025641025641) * rpm);
    }

}
