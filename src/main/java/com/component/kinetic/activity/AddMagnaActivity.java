/*
 * Runs the add-device flow over Wi-Fi, or, when launched with the WAN-change mode extra, shows
 * only the Wi-Fi settings editor for an existing device. In the add flow, a security key screen
 * collects a device id and key, and the connection helper tries to connect. Its callbacks then
 * move on to the naming screen, show the welcome dialog, or report errors. Scanner updates feed a
 * device count back to the key screen and can start an automatic connect while the welcome dialog
 * is visible. isPasswordCorrect gates that automatic connect and is cleared by a TLS error.
 */
package com.component.kinetic.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.component.kinetic.NewDeviceConnectionHelper;
import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.api.magna.realDevice.WiFiScannerImpl;
import com.component.kinetic.fragment.magnaInstallation.SecurityKeyFragment;
import com.component.kinetic.fragment.magnaInstallation.SetupNameFragment;
import com.component.kinetic.fragment.magnaInstallation.WellcomeInformationFragment;
import com.component.kinetic.fragment.magnaInstallation.WiFiSettingsFragment;
import com.component.kinetic.listener.NewDeviceConnectionListener;
import com.component.kinetic.listener.OnConnectDirectlyClickListener;
import com.component.kinetic.listener.OnConnectToDeviceClickListener;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.ConnectionUtils;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;

import java.util.List;

public class AddMagnaActivity extends BaseKineticActivity implements Scanner.Callback, OnConnectToDeviceClickListener, NewDeviceConnectionListener, OnConnectDirectlyClickListener {

    private static final String EXTRA_ACCESS_POINT = "accessPoint";
    private static final String TAG = LogUtils.makeLogTag(AddMagnaActivity.class);
    public static final String SETUP_MODE_KEY = "setupModeKey";
    public static final String SETUP_MODE_ONLY_WAN_CHANGE = "setupModeOnlyWanKey";
    public static final String WIFI_DEVICE_INFO_KEY = "wifiDeviceInfoKey";
    /**
     * Set true at setup and on each found device, false after a TLS error; while false, scanner
     * updates never trigger an automatic connect.
     */
    private boolean isPasswordCorrect;
    /**
     * Only saved to and restored from the instance state bundle here; nothing else in this class
     * reads it.
     */
    private WifiAccessPoint mSelectedAccessPoint;
    /**
     * Created only in the add-device flow, so it stays null in WAN-only mode and onStart/onStop
     * skip it.
     */
    private WiFiScannerImpl mWiFiScanner;
    private NewDeviceConnectionHelper mNewDeviceConnectionHelper;
    private SecurityKeyFragment mSecurityKeyFragment;
    private WellcomeInformationFragment mWellcomeInformationFragment;
    private AlertManager mAlertManager;
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Set by the key screen's connect click; connect() passes mSecurityKey to the helper, and
     * whether mDeviceId is empty decides where a wrong-key message appears.
     */
    private String mDeviceId;
    private String mSecurityKey;

    public AddMagnaActivity() {
        super(R.layout.activity_add_magna);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // On first launch there is no bundle and the access point stays null.
        if (savedInstanceState != null) {
            mSelectedAccessPoint = savedInstanceState.getParcelable(EXTRA_ACCESS_POINT);
        }

        mAlertManager = new AlertManager(this);

        // WAN-only mode replaces the whole add flow, so no toolbar, scanner, helper or key screen
        // is created.
        if (!setupOnlyWlan()) {
            setupNewDevice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mWiFiScanner != null) {
            mWiFiScanner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mWiFiScanner != null) {
            mWiFiScanner.stop();
        }
    }

    /**
     * Returns true only when the extras carry SETUP_MODE_KEY equal to SETUP_MODE_ONLY_WAN_CHANGE.
     * The settings fragment is then shown in edit mode with the info from WIFI_DEVICE_INFO_KEY,
     * without a back stack entry. Missing extras or any other mode return false.
     */
    private boolean setupOnlyWlan() {
        if (getIntent().getExtras() != null) {
            final String setupMode = getIntent().getExtras().getString(SETUP_MODE_KEY);
            if (setupMode != null && setupMode.equals(SETUP_MODE_ONLY_WAN_CHANGE)) {
                final WifiDeviceInfo deviceInfo = getIntent().getExtras().getParcelable(WIFI_DEVICE_INFO_KEY);

                WiFiSettingsFragment wiFiSettingsFragment = new WiFiSettingsFragment();
                wiFiSettingsFragment.setEditSettingsMode(true);
                wiFiSettingsFragment.setWifiDeviceInfo(deviceInfo);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, wiFiSettingsFragment).commit();
                return true;
            }
        }
        return false;
    }

    private void setupNewDevice() {
        Drawable drawable = SDKResourceHelper.getDrawable(this, R.drawable.cancel);
        drawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        // The tinted cancel icon closes the activity from any step.
        setupToolbar(drawable, v -> finish());

        mWiFiScanner = new WiFiScannerImpl();
        mWiFiScanner.setCallback(this);
        isPasswordCorrect = true;
        // A restored spinner waits for a connect whose result goes to the destroyed activity.
        ProgressDialogFragment.hide(getSupportFragmentManager());
        mProgressDialogFragment = new ProgressDialogFragment();
        mNewDeviceConnectionHelper = new NewDeviceConnectionHelper(this);
        mWellcomeInformationFragment = new WellcomeInformationFragment();

        // After a recreation the restored key screen may sit on the back stack under a later step.
        Fragment restoredKey = getSupportFragmentManager().findFragmentByTag(SecurityKeyFragment.class.getName());
        // Reusing the restored instance keeps device counts and wrong-key messages going to the
        // fragment the manager actually holds.
        mSecurityKeyFragment = restoredKey instanceof SecurityKeyFragment ? (SecurityKeyFragment) restoredKey : new SecurityKeyFragment();
        // Only an empty container gets the key screen, so a recreation does not stack a second
        // copy over the restored fragments.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showSecurityKey();
        }
    }

    private void showWellcomeInformation() {
        // The added and visible checks stop repeated no-device or timeout callbacks from showing
        // the same dialog instance twice.
        if (mWellcomeInformationFragment != null && !mWellcomeInformationFragment.isAdded() && !mWellcomeInformationFragment.isVisible()) {
            mWellcomeInformationFragment.show(getSupportFragmentManager(), WellcomeInformationFragment.TAG);
        }
    }

    private void showSecurityKey() {
        // Being the first back stack entry makes the key screen the depth-1 case in onBackPressed;
        // commitAllowingStateLoss lets this run after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mSecurityKeyFragment, SecurityKeyFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_ACCESS_POINT, mSelectedAccessPoint);
    }

    @Override
    public void onAvailableDevicesListUpdated(final List<ScannedDeviceInfo> availableDevices) {
        // The scanner's list is ignored; the count comes from the helper's own Wi-Fi device list,
        // passed through getAvailableDevicesSize.
        int devicesCount = mNewDeviceConnectionHelper.getAvailableWifiDevices().size();
        int availableDevicesSize = mNewDeviceConnectionHelper.getAvailableDevicesSize(devicesCount);
        showAvailableDevicesNumber(availableDevicesSize);
        connectAutomaticallyIfNeeded(availableDevicesSize);
    }

    private void connectAutomaticallyIfNeeded(int devicesCount) {
        // For example, a count of 0, a hidden welcome dialog, or a key rejected by TLS leaves
        // everything as is; otherwise the dialog closes and connect() reuses the stored key.
        if (mWellcomeInformationFragment != null && mWellcomeInformationFragment.isVisible() && mNewDeviceConnectionHelper != null && devicesCount > 0 && isPasswordCorrect) {
            mWellcomeInformationFragment.dismissAllowingStateLoss();
            connect();
        }
    }

    private void showAvailableDevicesNumber(int devicesCount) {
        if (mSecurityKeyFragment != null && mSecurityKeyFragment.isAdded() && mNewDeviceConnectionHelper != null) {
            mSecurityKeyFragment.setNumberOfDevices(devicesCount);
        }
    }

    @Override
    public void onConnectToDeviceClicked(String deviceId, String securityKey) {
        mDeviceId = deviceId;
        mSecurityKey = securityKey;
        connect();
    }

    /**
     * The spinner goes through requestStateChange while the helper call runs at once; on an
     * automatic connect the key is the one from the last click, or null if there was none.
     */
    private void connect() {
        requestStateChange(() -> {
            showProgressDialog();
        });
        mNewDeviceConnectionHelper.connect(mSecurityKey);
    }

    @Override
    public void onNewDeviceFound(final WifiDevice device) {
        isPasswordCorrect = true;
        WifiDeviceInfo deviceInfo = device.getDeviceInfo();
        // The info is read before disconnecting and handed to the naming screen.
        device.disconnect();
        requestStateChange(() -> {
            dismissProgressDialog();
        });
        showNameSettings(deviceInfo);
    }

    @Override
    public void onNoNewDevicesFound() {
        // Two separate requests, so the spinner is dismissed before the welcome dialog is
        // requested.
        requestStateChange(() -> {
            dismissProgressDialog();
        });
        requestStateChange(() -> {
            showWellcomeInformation();
        });
    }

    private void showNameSettings(WifiDeviceInfo deviceInfo) {
        SetupNameFragment nameFragment = new SetupNameFragment();
        nameFragment.setWifiDeviceInfo(deviceInfo);
        showFragment(nameFragment);
    }

    private void showFragment(Fragment fragment) {
        // A finishing activity gets no new step.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void showProgressDialog() {
        if (!mProgressDialogFragment.isAdded()) {
            mProgressDialogFragment.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
    }

    private void dismissProgressDialog() {
        // Any exception from dismissing is logged rather than thrown, so showErrorMessage still
        // reaches its alert checks.
        try {
            mProgressDialogFragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "dismissProgressDialog", e);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Null or empty messages are ignored, leaving any spinner showing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        dismissProgressDialog();
        // Checks run in order: no Wi-Fi, no network, a timeout text, then a TLS text. For example,
        // "connect timeout" with Wi-Fi and network up shows the welcome dialog. Any other text
        // only dismisses the spinner.
        if (!ConnectionUtils.isWiFiAvailable(this)) {
            showAlertView(R.string.connection_alert_title, R.string.connection_alert_message);
        } else if (!ConnectionUtils.isNetworkConnected(this)) {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        } else if (message.contains("timeout")) {
            requestStateChange(() -> {
                showWellcomeInformation();
            });
        } else if (message.contains("Internal TLS error")) {
            handleNotValidSecurityKeyFlow();
        }
    }

    @Override
    public void onConnectDirectlyClicked() {
        // Connecting directly takes the same path as finding no device: the spinner closes and the
        // welcome dialog opens.
        onNoNewDevicesFound();
    }

    @Override
    public void resetDeviceList() {
    }

    private void handleNotValidSecurityKeyFlow() {
        isPasswordCorrect = false;
        // With no device id the key screen shows the message itself; otherwise the helper shows an
        // alert dialog.
        if (TextUtils.isEmpty(mDeviceId)) {
            mSecurityKeyFragment.showWrongDeviceCredentialsMessage();
        } else {
            mNewDeviceConnectionHelper.showWrongDeviceCredentialsAlertView(this);
        }
    }

    private void showAlertView(int titleId, int messageId) {
        mAlertManager.showAlertDialog(getResources().getString(titleId), getResources().getString(messageId));
    }

    @Override
    public void onBackPressed() {
        // At depth 1 only the key screen remains, so back closes the activity instead of popping
        // to an empty container; WAN-only mode has depth 0 and goes to super.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
