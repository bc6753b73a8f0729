/*
 * Static helpers with no state: one parses an address string, one checks for Google Play services,
 * one styles a NumberPicker and one sets immersive window flags.
 */
package com.selvitia.utils.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.ColorRes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Small helpers shared by the components.
 */
public class VolutionUtils {

    /**
     * Request code given to the error dialog; the activity result for its resolution comes back
     * under this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private VolutionUtils() {
    }

    /**
     * An address as InetAddress.toString() gives it ("host/1.2.3.4" or "/1.2.3.4") becomes "1.2.3.4".
     */
    public static String normalizeKineticIpAddress(String address) {
        if (address == null) {
            return null;
        }
        int slash = address.lastIndexOf('/');
        return slash >= 0 ? address.substring(slash + 1) : address;
    }

    /**
     * Offers the user the fix when Google Play services (needed by the camera scanners) is missing.
     */
    public static void checkGooglePlayServicesAvailability(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        // Nothing is shown when services are present or when the user cannot resolve the error,
        // and the caller is not told which case occurred.
        if (result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)) {
            availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
    }

    public static void setNumberPickerTextColor(NumberPicker numberPicker, @ColorRes int colorRes) {
        int color = SDKResourceHelper.getColor(numberPicker.getContext(), colorRes);
        numberPicker.setTextColor(color);
        // The inner EditText that shows the current value is colored too.
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        // A height of zero hides the selection divider lines.
        numberPicker.setSelectionDividerHeight(0);
        numberPicker.invalidate();
    }

    /**
     * Full-screen, immersive layout for the view's window.
     */
    public static void setSystemUiVisibility(View view) {
        // LAYOUT_STABLE keeps the layout fixed as bars show and hide, HIDE_NAVIGATION hides the
        // navigation bar, and IMMERSIVE_STICKY lets a swipe show the bar briefly before it hides
        // again.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
