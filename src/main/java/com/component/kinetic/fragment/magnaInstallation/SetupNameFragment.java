/*
 * Name step. It shows the device's current display name for editing. On Next or the keyboard's
 * Done action, it sends the converted name to the device, stores it locally and opens the Wi-Fi
 * settings step with the same WifiDeviceInfo. setWifiDeviceInfo must be called before the view is
 * created, because onViewCreated reads the name from it at once.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.R;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.KeyboardUtils;
import com.selvitia.utils.utils.MagnaNamingUtils;

/**
 * Fragment for a new device name entering.
 */
public class SetupNameFragment extends InstallationBaseFragment {

    private WifiDeviceInfo mWifiDeviceInfo;

    @BindView(R.id.deviceName)
    protected EditText deviceName;

    public SetupNameFragment() {
        super(R.layout.fragment_magna_setup_name);
    }

    public void setWifiDeviceInfo(WifiDeviceInfo wifiDeviceInfo) {
        mWifiDeviceInfo = wifiDeviceInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        deviceName.setText(mWifiDeviceInfo.getDisplayName());

        deviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cap is recomputed after every edit. When MagnaNamingUtils.isMaxLength
                // accepts the text, its current length becomes the cap so nothing more can be
                // added; otherwise the cap is 16. Replacing the filters does not change the text,
                // so this does not trigger itself.
                int maxLenght = MagnaNamingUtils.isMaxLength(deviceName.getText().toString()) ?
                        deviceName.getText().length() : 16;
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLenght);
                deviceName.setFilters(fArray);
            }
        });

        deviceName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                showWiFiSettings();
                return true;
            }
            return false;
        });

        KeyboardUtils.show(deviceName);
    }

    @OnClick(R.id.nextButton)
    public void onNextButtonClick() {
        showWiFiSettings();
    }

    public void showWiFiSettings() {
        // The same converted name goes to the device, the stored record and the next step.
        final String name = MagnaNamingUtils.convertToDeviceString(deviceName.getText().toString());
        mWifiDeviceInfo.setDisplayName(name);
        // The connection is asynchronous: once connected, the name is set on the device through
        // the activity's requestStateChange, and failures go to showErrorMessage. The database
        // update and the move to the next step below do not wait for either outcome.
        WiFiDeviceConnectionProvider.getDeviceAPI().connectToDevice(mWifiDeviceInfo,
                wifiDevice -> ((BaseActivity) getActivity()).requestStateChange(
                        () -> wifiDevice.setupDisplayName(name)),
                this::showErrorMessage);

        KineticDatabaseStorage.getInstance(getActivity())
                .updateDisplayName(mWifiDeviceInfo.getDeviceId(), name);

        WiFiSettingsFragment wiFiSettingsFragment = new WiFiSettingsFragment();
        wiFiSettingsFragment.setWifiDeviceInfo(mWifiDeviceInfo);
        // showFragment does nothing if this step is no longer visible, but the name has already
        // been stored by then.
        showFragment(wiFiSettingsFragment);
    }
}
