/*
 * Contract for reaching Wi-Fi devices given an Android Context. start and stop bracket a session,
 * and connectToDevice, either from a discovered WifiDeviceInfo or from two strings, hands back a
 * WifiDevice through onSuccess or calls onError. checkDeviceIsAvailable answers through one of two
 * runnables. Discovery is offered both as a list returned directly and as a callback-driven
 * search.
 */
package com.component.kinetic.api.magna.realDevice;

import android.content.Context;

import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.List;

public abstract class WiFiDeviceAPI {

    public abstract void start(Context ctx);

    public abstract void stop(Context ctx);

    public abstract void connectToDevice(WifiDeviceInfo info, Consumer<WifiDevice> onSuccess, Runnable onError);

    /**
     * Connects by device id and security key when no WifiDeviceInfo from discovery is available.
     */
    public abstract void connectToDevice(String deviceId, String secretKey, Consumer<WifiDevice> onSuccess, Runnable onError);

    public abstract void checkDeviceIsAvailable(WifiDeviceInfo info, Runnable onDeviceAvailable, Runnable onDeviceNotAvailable);

    public abstract List<WifiDeviceInfo> getAvailableWifiDevices();

    public abstract void findAvailableWifiDevices(Consumer<List<WifiDeviceInfo>> listConsumer, Runnable runnable);

}
