package com.component.kinetic.api;

import android.content.Context;

import com.component.kinetic.api.magna.dummy.DummyWiFiDeviceApiAdapter;
import com.component.kinetic.api.magna.realDevice.WiFiDeviceAPI;

/**
 * Provides the access to WiFi device back-end.
 * Returns the dummy implementation of the device API when sUseDummyMagnaSdk is set.
 */
public class WiFiDeviceConnectionProvider {
    /**
     * Read only by init. Changing it later has no effect until init runs again.
     */
    public static boolean sUseDummyMagnaSdk = false;
    private static WiFiDeviceAPI apiInstance;

    public static void init(Context context) {
        apiInstance = sUseDummyMagnaSdk ?
                new DummyWiFiDeviceApiAdapter(context) :
                new WiFiDeviceApiAdapter(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static WiFiDeviceAPI getDeviceAPI() {
        return apiInstance;
    }
}
