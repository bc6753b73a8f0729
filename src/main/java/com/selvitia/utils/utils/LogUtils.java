/*
 * Static wrappers over Android's Log, plus a tag made from a class's simple name.
 */
package com.selvitia.utils.utils;

import android.util.Log;

/**
 * Log tags and logging.
 */
public class LogUtils {

    private static final int MAX_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        // Cut to 23 characters, the log tag limit on older Android versions; a 30-character class
        // name keeps its first 23.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }
}
