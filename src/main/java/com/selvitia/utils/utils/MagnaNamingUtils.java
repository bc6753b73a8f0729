package com.selvitia.utils.utils;

import java.nio.charset.StandardCharsets;

/**
 * Device names as a unit stores them: at most 16 bytes of UTF-8.
 */
public class MagnaNamingUtils {

    private static final int MAX_NAME_BYTES = 16;

    private MagnaNamingUtils() {
    }

    /**
     * The name trimmed and cut to the unit's byte limit, never inside a character.
     */
    public static String convertToDeviceString(String name) {
        String trimmed = name.trim();
        StringBuilder result = new StringBuilder();
        int bytes = 0;
        for (int i = 0; i < trimmed.length(); ) {
            int codePoint = trimmed.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            bytes += character.getBytes(StandardCharsets.UTF_8).length;
            if (bytes > MAX_NAME_BYTES) {
                break;
            }
            result.append(character);
            i += Character.charCount(codePoint);
        }
        return result.toString();
    }

    /**
     * True when the name already fills the unit's byte limit.
     */
    public static boolean isMaxLength(String name) {
        return name.getBytes(StandardCharsets.UTF_8).length >= MAX_NAME_BYTES;
    }
}
