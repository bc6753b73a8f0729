/*
 * Static helpers that read the active network from the system connectivity service, plus one that
 * opens a URL stored as a string resource.
 */
package com.selvitia.utils.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.StringRes;

/**
 * Network state and links.
 */
public class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static boolean isWiFiAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // False when there is no active network, when it is not connected, or when it is not
        // Wi-Fi; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static void openUrl(Context context, @StringRes int url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(url)));
        context.startActivity(intent);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The service is taken from the application context; a null manager is treated as no
        // network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
