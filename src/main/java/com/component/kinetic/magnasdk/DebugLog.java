package com.component.kinetic.magnasdk;

import android.util.Log;

// Thin wrapper around Android Log.d method. Makes it easy to turn
// debug logging on/off.
//
public class DebugLog {
	/**
	 * Compile-time constant; when false, the Log.d call is skipped entirely.
	 */
	final static boolean ENABLED = true;
	final static String TAG = "MagnaSDK";

	public static void log(String msg) {
		if (ENABLED)
			Log.d(TAG, msg);
	}
}
