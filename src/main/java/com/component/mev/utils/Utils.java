/*
 * Static helpers for views and debugging: dp-to-pixel conversion, night-mode detection, a hex dump
 * of byte arrays, and splitting a bit mask into 1-based bit positions.
 */
package com.component.mev.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Utils {

    /**
     * Scales by the display density and truncates the float toward zero, e.g. 3 dp at density 1.5
     * gives 4.5 and returns 4.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public static boolean IsNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // Only UI_MODE_NIGHT_YES counts, so an undefined night mode is treated as day.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Writes two hex digits per byte, a space after every fourth byte, and each 20 bytes as one
     * <...> line; bytes 01 to 06 give a newline then <01020304 0506 with no closing >. A null
     * array throws inside the try and only the leading newline and < are returned.
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        try {
            builder.append("\n");
            builder.append("<");
            int count = 0;

            for(byte b : bytes) {
                // %02x on a byte prints its unsigned value, so -1 becomes ff.
                builder.append(String.format("%02x", b));
                ++count;
                if (count % 4 == 0 && count % 20 != 0) {
                    builder.append(" ");
                }

                if (count % 20 == 0) {
                    builder.append(">");
                    builder.append("\n");
                }

                // A new row opens only if bytes remain, so a length that is a multiple of 20 ends
                // with > and a newline.
                if (count % 20 == 0 && count != bytes.length) {
                    builder.append("<");
                }
            }
        } catch (Exception e) {
        }

        return builder.toString();
    }

    public static void appendLog(String text) {
       //nothing to do
    }

    /**
     * Positions come out lowest first: 10 (binary 1010) gives {2, 4}, and 0 gives an empty array.
     */
    public static int[] extractBitNumbers(int value) {
        int[] bitNumbers = new int[Integer.bitCount(value)]; // Integer.bitCount(value) returns number of ones in a binary representation of an integer
        int i = 0;

        while (value != 0) {
            int bitNumber = Integer.numberOfTrailingZeros(value); // Integer.numberOfTrailingZeros(value) returns number of zeros to the right of the rightmost one
            bitNumbers[i++] = bitNumber + 1;
            // Each pass clears the lowest set bit, so the loop runs exactly bitCount times and i
            // stays inside the array; a negative value ends with 32.
            value &= ~(1 << bitNumber);
        }
        return bitNumbers;
    }

}
