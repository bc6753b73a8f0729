/*
 * Implements WiFiDeviceAPI by forwarding connect, availability and discovery calls to the shared
 * MagnaSdkAdapter instance. It also counts which contexts have started it, so that the service is
 * bound on start and unbound only when the last of them stops. getMagnaDeviceState reports
 * Disconnected when the adapter has no device.
 */
package com.component.kinetic.api;

import android.content.Context;

import com.component.kinetic.api.magna.realDevice.WiFiDeviceAPI;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.magnasdk.MagnaEnum;
import com.component.kinetic.model.WifiDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class WiFiDeviceApiAdapter extends WiFiDeviceAPI {
    private Context mContext;

    public WiFiDeviceApiAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * The shared singleton adapter, so every instance of this class drives the same service
     * connection.
     */
    private MagnaSdkAdapter mMagnaSdkAdapter = MagnaSdkAdapter.getInstance();

    /**
     * A list rather than a set, so the same context added twice must also be stopped twice before
     * the unbind.
     */
    private ArrayList<Context> mBoundContexts = new ArrayList<>();

    @Override
    public void start(Context context) {
        try {
            mBoundContexts.add(context);
            // Binding uses the constructor's context; the argument is only recorded as a holder.
            // The context is added before the bind, so it stays recorded even if the bind throws.
            mMagnaSdkAdapter.bindToService(mContext);
        } catch (Exception ex) {
             ex.printStackTrace();
        }
    }

    @Override
    public void stop(Context context) {
        try {
            mBoundContexts.remove(context);
            // Unbinds only when no holders are left. Stopping an unknown context removes nothing,
            // but it still unbinds if the list is already empty.
            if (mBoundContexts.isEmpty())
            {
                mMagnaSdkAdapter.unbindFromService();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void connectToDevice(WifiDeviceInfo deviceInfo, Consumer<WifiDevice> onSuccess,
             Runnable onError) {
        mMagnaSdkAdapter.connectToDevice(deviceInfo, onSuccess, onError);
    }

    @Override
    public void connectToDevice(String deviceId, String secretKey, Consumer<WifiDevice> onSuccess, Runnable onError) {
        mMagnaSdkAdapter.connectToDevice(deviceId, secretKey, onSuccess, onError);
    }

    @Override
    public void checkDeviceIsAvailable(WifiDeviceInfo deviceInfo, Runnable onDeviceAvailable,
               Runnable onDeviceNotAvailable) {
        mMagnaSdkAdapter.checkDeviceIsAvailable(deviceInfo, onDeviceAvailable, onDeviceNotAvailable);
    }

    @Override
    public List<WifiDeviceInfo> getAvailableWifiDevices() {
        return mMagnaSdkAdapter.getAvailableDevices();
    }

    @Override
    public void findAvailableWifiDevices(Consumer<List<WifiDeviceInfo>> onDevicesFound,
             Runnable onError) {
        mMagnaSdkAdapter.findAvailableDevices(onDevicesFound, onError);
    }

    public MagnaEnum.SocketState getMagnaDeviceState() {
        // Disconnected is returned when the adapter has no device yet, so callers never receive
        // null.
        if (mMagnaSdkAdapter.getMagnaDevice() != null) {
            return mMagnaSdkAdapter.getMagnaDevice().socketState();
        }

        return MagnaEnum.SocketState.Disconnected;
    }
}
