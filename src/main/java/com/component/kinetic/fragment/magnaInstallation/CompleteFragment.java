/*
 * Final installation screen. It shows the text given to setMessage. When OK is tapped, it saves a
 * device record built from the WifiDeviceInfo given to setWifiDeviceInfo, clears the fragment back
 * stack and tells the Application that installation finished, if the Application implements
 * OnMagnaInstallationCompleteListener. The message is read once in onViewCreated and the device
 * info only on the click, so both setters must run before those points.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.R;
import com.component.kinetic.listener.OnMagnaInstallationCompleteListener;
import com.component.kinetic.model.KineticDevice;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.utils.utils.LogUtils;

/**
 * Complete fragment on Magna installation,
 * which notifies about the success of the installation.
 */
public class CompleteFragment extends InstallationBaseFragment {
    private static final String TAG = LogUtils.makeLogTag(CompleteFragment.class);
    private WifiDeviceInfo mWifiDeviceInfo;
    private String mMessage;

    public CompleteFragment() {
        super(R.layout.fragment_magna_setup_step_complete);
    }

    public void setWifiDeviceInfo(WifiDeviceInfo wifiDeviceInfo) {
        mWifiDeviceInfo = wifiDeviceInfo;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.okButton).setOnClickListener(v -> complete());
        ((TextView) view.findViewById(R.id.text)).setText(mMessage);
    }

    private void complete() {
        // The device is written before the back stack is touched, so it is saved even when the pop
        // below throws.
        KineticDatabaseStorage.getInstance(getActivity()).writeAddedDevice(createKineticDevice(mWifiDeviceInfo));
        try {
            // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's back
            // stack.
            getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException ex) {
            Log.e(getClass().getName(), "IllegalStateException", ex);
        } finally {
            // Runs in finally, so the completion listener is notified whether or not the pop
            // threw; an IllegalStateException from the pop is only logged.
            startDeviceListActivity();
        }
    }

    private KineticDevice createKineticDevice(WifiDeviceInfo wifiDeviceInfo) {
        KineticDevice kineticDevice = new KineticDevice();
        kineticDevice.setDeviceId(wifiDeviceInfo.getDeviceId());
        kineticDevice.setType(1);
        kineticDevice.setDisplayName(wifiDeviceInfo.getDisplayName());
        kineticDevice.setPort(wifiDeviceInfo.getPort());
        kineticDevice.setAddress(wifiDeviceInfo.getAddress());
        kineticDevice.setSecretKey(wifiDeviceInfo.getSecretKey());
        // Stored as the enum's ordinal, so reordering TemperatureFormat changes which format this
        // stored number means.
        kineticDevice.setTemperatureFormat(TemperatureFormat.UNKNOWN.ordinal());
        kineticDevice.generateId(kineticDevice);
        return kineticDevice;
    }

    private void startDeviceListActivity() {
        // Starts nothing itself. It calls onMagnaInstallationComplete on the Application when that
        // object implements the listener, and otherwise does nothing.
        OnMagnaInstallationCompleteListener listener = (getActivity()
                .getApplication() instanceof OnMagnaInstallationCompleteListener)
                ? (OnMagnaInstallationCompleteListener) getActivity().getApplication() : null;

        if (listener != null) {
            listener.onMagnaInstallationComplete();
        }
    }
}
