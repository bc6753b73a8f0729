/*
 * Static helpers that turn screen fractions and dp values into pixels, read the display size, and
 * test for night mode, plus a color matrix that inverts colors.
 */
package com.selvitia.utils.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {
    private static final int ACTION_BAR_HEIGHT = 56;

    /**
     * In ColorMatrix's 4x5 layout, each color row maps a channel c to 255 - c and the alpha row
     * keeps alpha, so applying it inverts RGB.
     */
    public static final float[] NEGATIVE = new float[]{
            -1.0f, 0.0f, 0.0f, 0.0f, 255.0f, //red
            0.0f, -1.0f, 0.0f, 0.0f, 255.0f, //green
            0.0f, 0.0f, -1.0f, 0.0f, 255.0f, //blue
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f, //alpha
    };

    /**
     * Computes percentage * height in pixels, adding 56dp when asked; with 0.5, a height of 2000
     * and density 3 that is 1000 + 168 = 1168. A height of 0 yields 0.
     */
    public static float getYFromPercentage(Resources resources, float percentage, boolean addActionBarHeight) {
        float result = 0;
        int height = resources.getDisplayMetrics().heightPixels;
        if (!addActionBarHeight) {
            if (height != 0) {
                result = percentage * height;
            }
        } else {
            if (height != 0) {
                result = (percentage * height) + convertDpToPixel(resources, ACTION_BAR_HEIGHT);
            }
        }

        return result;
    }

    public static int getScreenHeight(Resources res) {
        return res.getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static float convertDpToPixel(Resources res, float dp) {
        float px = dp * res.getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 and truncating, then returns it as a float;
        // 10dp at density 2.625 is 26.25, which becomes 26.
        return (int) (px + 0.5);
    }

    public static boolean IsNightMode(Context context) {
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }
}
