/*
 * Drives the adding of new Wi-Fi devices of this family. It lists the devices the connection API
 * currently sees, drops those whose id is already stored with type 1, and asks the API to connect
 * to each remaining one with the given password. Results go to the context, used as the listener
 * only if it implements NewDeviceConnectionListener. Each success reports the connected device, an
 * empty list reports that none were found, and a shared error runnable counts failures down. It
 * also smooths repeated scan counts and builds a wrong-credentials dialog whose report action
 * opens a prefilled support email.
 */
package com.component.kinetic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.listener.NewDeviceConnectionListener;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.selvitia.utils.utils.LogUtils.LOGE;
import static com.selvitia.utils.utils.LogUtils.makeLogTag;

public class NewDeviceConnectionHelper {

    private static final String TAG = makeLogTag(NewDeviceConnectionHelper.class);

    /**
     * Number of consecutive empty scans after which getAvailableDevicesSize reports 0.
     */
    private static final int DEVICE_NOT_AVAILABLE_COUNT = 3;

    private Context mContext;
    private int mVersionCode;
    private String mVersionName;
    private NewDeviceConnectionListener mNewDeviceConnectionListener;
    private DeviceConnectionErrorRunnable mDeviceConnectionErrorRunnable;
    private int mAvailableDevicesCounter;
    private int mAvailableDevicesCount;

    public NewDeviceConnectionHelper(Context context) {
        mContext = context;
        if (mContext instanceof NewDeviceConnectionListener) {
            mNewDeviceConnectionListener = (NewDeviceConnectionListener) mContext;
        }
        mDeviceConnectionErrorRunnable = new DeviceConnectionErrorRunnable(this);
    }

    public void connect(String password) {
        List<WifiDeviceInfo> newDevices = getAvailableWifiDevices();
        LOGE(TAG, "newDevices = " + newDevices.size());
        if (!newDevices.isEmpty()) {
            connectMultipleDevices(password, newDevices);
        } else {
            onNoNewDevicesFound();
        }
    }

    public List<WifiDeviceInfo> getAvailableWifiDevices() {
        List<WifiDeviceInfo> availableWifiDevices = WiFiDeviceConnectionProvider.getDeviceAPI().getAvailableWifiDevices();
        LOGE(TAG, "availableWifiDevices: " + availableWifiDevices.size());
        List<VolutionDevice> addedDevices = KineticDatabaseStorage.getInstance(mContext).readAddedDevices();
        List<WifiDeviceInfo> newDevices = new ArrayList<>();
        for (WifiDeviceInfo availableDevice : availableWifiDevices) {
            if (!isDeviceAlreadyAdded(availableDevice, addedDevices)) {
                newDevices.add(availableDevice);
            }
        }
        return newDevices;
    }

    /**
     * A non-zero size is returned directly and resets the empty streak. A zero keeps returning the
     * last non-zero size until the third zero in a row. Example: inputs 2, 0, 0, 0 return 2, 2, 2,
     * 0, and further zeros keep returning 0.
     */
    public int getAvailableDevicesSize(int availableDevicesSize) {
        if (availableDevicesSize != 0) {
            mAvailableDevicesCount = 0;
            mAvailableDevicesCounter = availableDevicesSize;
        } else {
            mAvailableDevicesCount++;
        }
        if (mAvailableDevicesCount == DEVICE_NOT_AVAILABLE_COUNT) {
            mAvailableDevicesCounter = 0;
        }
        return mAvailableDevicesCounter;
    }

    private boolean isDeviceAlreadyAdded(WifiDeviceInfo availableDevice, List<VolutionDevice> addedDevices) {
        for (VolutionDevice addedDevice : addedDevices) {
            // Only stored entries of type 1 that have a device id are compared, so the same id
            // stored under another type does not count as added.
            if (addedDevice.getDeviceId() != null && addedDevice.getType() == 1) {
                if (addedDevice.getDeviceId().equals(availableDevice.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void connectMultipleDevices(String password, List<WifiDeviceInfo> newDevices) {
        // Set to the number of attempts before any connect call starts; each failure then counts
        // it down.
        mDeviceConnectionErrorRunnable.setDevicesCount(newDevices.size());
        for (WifiDeviceInfo newDevice : newDevices) {
            connectToDevice(newDevice.getDeviceId(), password);
        }
    }

    private void connectToDevice(String deviceId, String password) {
        // Success and failure come back through callbacks, and every attempt in the batch shares
        // the same error runnable instance.
        WiFiDeviceConnectionProvider.getDeviceAPI().connectToDevice(deviceId, password, this::onDeviceConnected, mDeviceConnectionErrorRunnable);
    }

    private void onDeviceConnected(WifiDevice wifiDevice) {
        if (mNewDeviceConnectionListener != null) {
            mNewDeviceConnectionListener.onNewDeviceFound(wifiDevice);
        }
    }

    private void onNoNewDevicesFound() {
        if (mNewDeviceConnectionListener != null) {
            mNewDeviceConnectionListener.onNoNewDevicesFound();
        }
    }

    public static class DeviceConnectionErrorRunnable implements Runnable {

        private String mErrorMessage;
        /**
         * Held weakly so a pending error callback does not keep the helper, and through it the
         * context, alive.
         */
        private WeakReference<NewDeviceConnectionHelper> mHelperWeakReference;
        private int mDevicesCount;

        DeviceConnectionErrorRunnable(NewDeviceConnectionHelper helper) {
            this.mHelperWeakReference = new WeakReference<>(helper);
        }

        /**
         * The last message set here is the one shown on the final failure; until it is set, it is
         * null.
         */
        public void setErrorMessage(String errorMessage) {
            this.mErrorMessage = errorMessage;
        }

        void setDevicesCount(int devicesCount) {
            mDevicesCount = devicesCount;
        }

        @Override
        public void run() {
            // Only failures decrement the count, so the message appears only when every attempt in
            // the batch failed. With 3 devices, 3 failures reach 0, while 1 success and 2 failures
            // stop at 1.
            mDevicesCount--;
            if (mHelperWeakReference != null && mHelperWeakReference.get() != null) {
                NewDeviceConnectionHelper helper = mHelperWeakReference.get();
                if (helper != null && helper.mNewDeviceConnectionListener != null) {
                    if (mDevicesCount == 0) {
                        helper.mNewDeviceConnectionListener.showErrorMessage(mErrorMessage);
                    }
                }
            }
        }
    }

    public void showWrongDeviceCredentialsAlertView(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.connection_alert_title);
        builder.setMessage(R.string.device_credentials_alert_message);

        // Closes the dialog first, then opens the support email chooser.
        builder.setPositiveButton(R.string.device_select_report_a_problem, (dialog, which) -> {
            dialog.dismiss();
            reportProblem(context);
        });
        builder.setNegativeButton(R.string.device_credentials_alert_button_close, (dialog, which) -> dialog.dismiss());
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void reportProblem(Activity activity) {
        // Version fields are read first because the message text formats them. If the lookup fails
        // they keep their previous values, 0 and null at first.
        setupBuildInfo();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The support address resource is parsed as the intent's URI, so it must be a mailto: URI
        // for ACTION_SENDTO to reach email apps.
        intent.setData(Uri.parse(mContext.getString(R.string.brand_support_mail)));
        intent.putExtra(Intent.EXTRA_TEXT,
                String.format(Locale.getDefault(), mContext.getString(R.string.brand_support_mail_subject), mVersionCode, mVersionName));
        try {
            activity.startActivity(Intent.createChooser(intent, mContext.getString(R.string.send_email_using)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
            LOGE(TAG, "reportProblem", e);
        }
    }

    private void setupBuildInfo() {
        PackageInfo pInfo = getPackageInfo();
        if (pInfo != null) {
            mVersionName = pInfo.versionName;
            mVersionCode = pInfo.versionCode;
        }
    }

    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Reads this app's own package info with flags 0. mContext is cast to Activity, so the
            // helper must have been created with an Activity.
            packageInfo = ((Activity) mContext).getApplication().getPackageManager()
                    .getPackageInfo(((Activity) mContext).getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
