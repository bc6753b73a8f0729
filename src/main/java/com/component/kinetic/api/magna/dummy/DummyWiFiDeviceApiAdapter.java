/*
 * Simulates the Wi-Fi device API without any network traffic, handing out in-memory devices from
 * the dummy package. Connect calls build a dummy WifiDeviceImpl and deliver it after a delay
 * posted on the main thread. The availability check always reports the device as available after
 * the same delay. Discovery finds nothing: the list is empty and the search only runs its second
 * callback.
 */
package com.component.kinetic.api.magna.dummy;

import android.content.Context;

import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.api.magna.realDevice.WiFiDeviceAPI;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.magnasdk.MagnaDeviceInfo;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class DummyWiFiDeviceApiAdapter extends WiFiDeviceAPI {

    private final Context mContext;

    public DummyWiFiDeviceApiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void start(Context ctx) {

    }

    @Override
    public void stop(Context ctx) {

    }

    @Override
    public void connectToDevice(WifiDeviceInfo info, Consumer<WifiDevice> onSuccess, Runnable onError) {
        // Posted on the main-thread handler with a 1000 ms delay, so onSuccess runs on the main
        // thread about one second later and never inside this call.
        ThreadUtils.getMainThreadHandler().postDelayed(() -> {
            onSuccess.accept(new WifiDeviceImpl(info));
        }, 1000);
    }

    @Override
    public void connectToDevice(String deviceAddress, String deviceId, Consumer<WifiDevice> onSuccess, Runnable onError) {
        // No discovery data exists on this path, so a MagnaDeviceInfo is built by hand from the
        // second string argument. For example, "A1" gives the display name "Magna A1", an empty
        // address and port 0.
        MagnaDeviceInfo info = new MagnaDeviceInfo();
        info.location = "nowhere";
        info.displayName = "Magna " + deviceId;
        info.address = "";
        info.port = 0;
        info.deviceId = deviceId;
        WifiDeviceInfo wifiDeviceInfo = new WifiDeviceInfo(info, deviceId);
        ThreadUtils.getMainThreadHandler().postDelayed(() -> {
            onSuccess.accept(new WifiDeviceImpl(wifiDeviceInfo));
        }, 1000);
    }

    @Override
    public void checkDeviceIsAvailable(WifiDeviceInfo info, Runnable onDeviceAvailable, Runnable onDeviceNotAvailable) {
        // Only onDeviceAvailable is scheduled, one second later, whatever info is passed.
        ThreadUtils.getMainThreadHandler().postDelayed(onDeviceAvailable, 1000);
    }

    @Override
    public List<WifiDeviceInfo> getAvailableWifiDevices() {
        return Collections.emptyList();
    }

    @Override
    public void findAvailableWifiDevices(Consumer<List<WifiDeviceInfo>> listConsumer, Runnable runnable) {
        // listConsumer is never called; the second runnable runs at once on the calling thread.
        runnable.run();
    }

}
