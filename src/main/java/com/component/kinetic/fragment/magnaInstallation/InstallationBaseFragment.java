/*
 * Shared behaviour for the installation steps. It shows and hides a progress dialog through the
 * support fragment manager under one tag, picks alert dialogs from connectivity state and error
 * text, and moves forward by swapping the fragment in the container view. Subclasses pass their
 * layout id up to BaseFragment. Most helpers return early when the fragment has no activity.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.component.kinetic.R;
import com.component.kinetic.fragment.BaseFragment;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.ConnectionUtils;

/**
 * Base Fragment for the Magna installation process.
 */
public abstract class InstallationBaseFragment extends BaseFragment {

    protected InstallationBaseFragment(int layoutId) {
        super(layoutId);
    }

    public void showProgressDialog() {
        new ProgressDialogFragment()
                .show(getActivity().getSupportFragmentManager(), "ProgressDialogFragment");
    }

    /**
     * Displays an appropriate error message after getting a device connect error.
     */
    public void showErrorMessage() {
        // Only two connection states produce an alert, Wi-Fi unavailable and then network not
        // connected; when both checks pass the progress dialog is just dismissed and nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }
        dismissProgressDialog();
        if (!ConnectionUtils.isWiFiAvailable(getActivity())) {
            showAlertView(R.string.connection_alert_title, R.string.connection_alert_message);
        } else if (!ConnectionUtils.isNetworkConnected(getActivity())) {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        }
    }

    /**
     * Displays an appropriate error message after getting a device connect error.
     *
     * @param message error message reported by the connection
     */
    public void showErrorMessage(String message) {
        // An empty or null message returns before the progress dialog is dismissed. Otherwise the
        // checks run in order and the first match wins, so connectivity problems outrank the
        // message text. Example: with Wi-Fi and network up, "Internal TLS error: handshake"
        // contains MESSAGE_WRONG_SECRET_KEY and shows the security key alert; a text matching
        // neither constant shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        dismissProgressDialog();
        if (!ConnectionUtils.isWiFiAvailable(getActivity())) {
            showAlertView(R.string.connection_alert_title, R.string.connection_alert_message);
        } else if (!ConnectionUtils.isNetworkConnected(getActivity())) {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        } else if (message.contains(SecurityKeyFragment.MESSAGE_TIMEOUT)) {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        } else if (message.contains(SecurityKeyFragment.MESSAGE_WRONG_SECRET_KEY)) {
            showAlertView(R.string.warning_title, R.string.security_key_error);
        }
    }

    protected void showAlertView(int titleId, int messageId) {
        if (getActivity() == null) {
            return;
        }
        AlertManager alertManager = new AlertManager(getActivity());
        alertManager.showAlertDialog(getResources().getString(titleId), getResources().getString(messageId));
    }

    public void dismissProgressDialog() {
        // Success callbacks can arrive after this screen was destroyed, e.g. by a rotation.
        if (getActivity() != null) {
            ProgressDialogFragment.hide(getActivity().getSupportFragmentManager());
        }
    }

    public void showFragment(Fragment fragment) {
        // Navigation is skipped unless this step is visible and its activity is not finishing.
        // commitAllowingStateLoss avoids an exception when this runs after the activity saved its
        // state, and addToBackStack lets Back return to this step.
        if (getActivity() != null && !getActivity().isFinishing() && this.isVisible()) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }
}
