/*
 * Shows the screen reached after Wi-Fi settings have been written to a device, and lets the user
 * open the system Wi-Fi settings and then continue. Continue first checks that any Wi-Fi device is
 * listed, then asks the device API whether the stored device is reachable. On success it moves on
 * to CompleteFragment; on failure it shows the error message. The device info must be set with
 * setWifiDeviceInfo before continuing, since it is passed to both calls.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.BaseActivity;

public class WiFiSettingsCongratulationsFragment extends InstallationBaseFragment {

    private WifiDeviceInfo mWifiDeviceInfo;

    public WiFiSettingsCongratulationsFragment() {
        super(R.layout.fragment_magna_setup_step_wifi_settings_congratulations);
    }

    public void setWifiDeviceInfo(WifiDeviceInfo wifiDeviceInfo) {
        mWifiDeviceInfo = wifiDeviceInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.openSettings)
    public void onOpenSettingsClick() {
        BaseActivity.openWifiSettings(getActivity());
    }

    @OnClick(R.id.readyButton)
    public void onContinueClick() {
        // With an empty device list the check is not attempted, and a disconnected alert is shown
        // instead.
        if (WiFiDeviceConnectionProvider.getDeviceAPI().getAvailableWifiDevices().size() > 0) {
            WiFiDeviceConnectionProvider.getDeviceAPI().checkDeviceIsAvailable(mWifiDeviceInfo,
                    this::onSkipButtonClick, this::showErrorMessage);
        } else {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        }
    }

    public void onSkipButtonClick() {
        dismissProgressDialog();
        CompleteFragment completeFragment = new CompleteFragment();
        completeFragment.setMessage(getString(R.string.add_magna_complete_text_direct));
        completeFragment.setWifiDeviceInfo(mWifiDeviceInfo);
        showFragment(completeFragment);
    }
}
