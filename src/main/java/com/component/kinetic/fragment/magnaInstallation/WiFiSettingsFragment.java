/*
 * Collects an SSID, password and security type and writes them to a Wi-Fi device as a
 * WifiAccessPoint, then moves on to a congratulations screen. Skipping, or leaving required fields
 * empty, goes straight to CompleteFragment. The tabs pick the security type and disable the
 * password field for an open network. Writing happens in two stages: the device API connects to
 * the stored device, then the connected device writes the config and reports success or failure
 * back here. Connection errors go through DeviceConnectionErrorRunnable, which may retry the
 * connection.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.model.WifiAccessPoint;
import com.component.kinetic.model.WifiDeviceInfo;
import com.component.kinetic.view.StepIndicatorView;
import com.google.android.material.tabs.TabLayout;
import com.selvitia.utils.utils.KeyboardUtils;

import java.lang.ref.WeakReference;

public class WiFiSettingsFragment extends InstallationBaseFragment {

    /**
     * Tab index for the open network; getSecurityType maps it to NONE, and the password field is
     * disabled while it is selected.
     */
    private static final int OPEN_WIFI_TAB_POSITION = 2;

    @BindView(R.id.SSIDEditText)
    protected EditText ssidEditText;
    @BindView(R.id.passwordEditText)
    protected EditText passwordEditText;
    @BindView(R.id.tabLayout)
    protected TabLayout tabLayout;
    @BindView(R.id.stepIndicatorView)
    protected StepIndicatorView stepIndicatorView;
    @BindView(R.id.skipButton)
    protected Button skipButton;
    @BindView(R.id.nextButton)
    protected Button nextButton;
    private WifiDeviceInfo mWifiDeviceInfo;
    /**
     * Read only in onViewCreated, so setEditSettingsMode takes effect only when called before the
     * view is created.
     */
    private boolean mEditSettingsMode;

    public WiFiSettingsFragment() {
        super(R.layout.fragment_magna_setup_step_wifi_settings);
    }

    public void setWifiDeviceInfo(WifiDeviceInfo wifiDeviceInfo) {
        mWifiDeviceInfo = wifiDeviceInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Disabling the field does not clear it, so text typed before switching to the
                // open tab is still passed to WifiAccessPoint.
                passwordEditText.setEnabled(tab.getPosition() != OPEN_WIFI_TAB_POSITION);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (mEditSettingsMode) {
            stepIndicatorView.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.GONE);
            nextButton.setText(R.string.settings_magna_apply);
            passwordEditText.setImeActionLabel(getString(R.string.settings_magna_apply), EditorInfo.IME_ACTION_DONE);
        }

        // The keyboard's done action behaves like pressing next, so the same empty-field checks
        // apply.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onNextButtonClick();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardUtils.show(ssidEditText);
    }

    @OnClick(R.id.nextButton)
    public void onNextButtonClick() {
        // If the SSID is empty, or the password is empty on a secured network, no config is
        // written and the flow goes straight to the complete screen, as with skip.
        if (TextUtils.isEmpty(ssidEditText.getText().toString())
                || (getSecurityType() != WifiAccessPoint.SecurityType.NONE
                && TextUtils.isEmpty(passwordEditText.getText().toString()))) {
            onSkipButtonClick();
        } else {
            // Example: with the SSID entered, the open tab selected and the password empty, the
            // type is NONE, so this branch runs and the device is sent an empty password.
            showProgressDialog();
            connectToDevice();
        }
    }

    private void connectToDevice() {
        // On success, showWiFiSettingsCongratulations dismisses the progress dialog. A failed
        // write calls showErrorMessage, and a failed connection runs
        // DeviceConnectionErrorRunnable. The SSID and password are read once the device is
        // connected, not when this call is made.
        WiFiDeviceConnectionProvider.getDeviceAPI().connectToDevice(
                mWifiDeviceInfo,
                wifiDevice -> wifiDevice.writeWifiConfig(
                        new WifiAccessPoint(ssidEditText.getText().toString(), passwordEditText.getText().toString(), getSecurityType()),
                        this::showWiFiSettingsCongratulations,
                        this::showErrorMessage
                ),
                new DeviceConnectionErrorRunnable(this));
    }

    public void setEditSettingsMode(boolean editSettingsMode) {
        mEditSettingsMode = editSettingsMode;
    }

    @OnClick(R.id.skipButton)
    public void onSkipButtonClick() {
        KeyboardUtils.hide(ssidEditText);
        KeyboardUtils.hide(passwordEditText);
        CompleteFragment completeFragment = new CompleteFragment();
        completeFragment.setWifiDeviceInfo(mWifiDeviceInfo);
        completeFragment.setMessage(getString(R.string.add_magna_complete_text_direct));
        showFragment(completeFragment);
    }

    private void showWiFiSettingsCongratulations() {
        dismissProgressDialog();
        KeyboardUtils.hide(ssidEditText);
        KeyboardUtils.hide(passwordEditText);
        WiFiSettingsCongratulationsFragment fragment = new WiFiSettingsCongratulationsFragment();
        fragment.setWifiDeviceInfo(mWifiDeviceInfo);
        showFragment(fragment);
    }

    private WifiAccessPoint.SecurityType getSecurityType() {
        // getSelectedTabPosition gives -1 when no tab is selected, and the default branch maps
        // that to NONE; position 1, for example, gives WEP.
        int position = tabLayout.getSelectedTabPosition();

        switch (position) {
            case 0:
                return WifiAccessPoint.SecurityType.PSK;
            case 1:
                return WifiAccessPoint.SecurityType.WEP;
            case OPEN_WIFI_TAB_POSITION:
            default:
                return WifiAccessPoint.SecurityType.NONE;
        }
    }

    /**
     * Holds the fragment only weakly, so a pending connection error does not keep a destroyed
     * fragment alive. How an error is handled depends on text set with setErrorMessage before run.
     */
    public static class DeviceConnectionErrorRunnable implements Runnable {

        private WeakReference<WiFiSettingsFragment> mFragmentWeakReference;
        private String mErrorMessage;

        DeviceConnectionErrorRunnable(WiFiSettingsFragment fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
        }

        public void setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        @Override
        public void run() {
            if (mFragmentWeakReference != null && mFragmentWeakReference.get() != null) {
                final WiFiSettingsFragment fragment = mFragmentWeakReference.get();
                // The error is ignored once the fragment is no longer visible.
                if (fragment != null && fragment.isVisible()) {
                    handleErrorFlow(fragment, mErrorMessage);
                }
            }
        }

        private void handleErrorFlow(WiFiSettingsFragment fragment, String errorMessage) {
            // With no message set, run does nothing.
            if (errorMessage != null) {
                // Messages naming a closed socket or a bad descriptor trigger a fresh connect and
                // write using the current field values; any other message shows the error.
                if (errorMessage.contains("(Bad file descriptor)")
                        || errorMessage.contains("(Bad file number)")
                        || errorMessage.contains("Socket closed")) {
                    fragment.connectToDevice();
                } else {
                    fragment.showErrorMessage();
                }
            }
        }
    }
}
