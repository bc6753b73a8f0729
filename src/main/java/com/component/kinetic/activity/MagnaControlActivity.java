/*
 * Runs the control screens for one Wi-Fi device. In onStart it connects using the device info from
 * the launching intent and shows a progress view until the connection callback arrives, then picks
 * a main fragment by user type and by whether the device has a PIN. While connected, a Timer pings
 * the device address every 3 seconds on its own thread, and three consecutive failures route to
 * onDeviceError on the UI thread. EventBus registration lasts from onStart to onStop and delivers
 * device error and variable-change events. Every screen change goes through replaceFragment, and
 * backing out of the last back-stack entry disconnects the device and finishes the activity.
 */
package com.component.kinetic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.R;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.DialogDismissedEvent;
import com.component.kinetic.event.MagnaChangedVarsEvent;
import com.component.kinetic.event.MagnaDidErrorEvent;
import com.component.kinetic.fragment.MagnaTemperatureSetting;
import com.component.kinetic.fragment.ScheduledModeFragment;
import com.component.kinetic.fragment.UserSettingsFragment;
import com.component.kinetic.fragment.commissioner.MagnaCommissionerFragment;
import com.component.kinetic.fragment.commissioner.MagnaCommissionerPinFragment;
import com.component.kinetic.fragment.magraUserFragment.MagnaUserFragment;
import com.component.kinetic.listener.OnMagnaSettingsClickListener;
import com.component.kinetic.listener.OnMagnaSettingsModeClickListener;
import com.component.kinetic.listener.OnMagnaTemperatureSettingsClickListener;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.WifiDeviceInfo;
import com.selvitia.module.business.enums.UserType;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.ConnectionUtils;
import com.selvitia.utils.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MagnaControlActivity extends BaseKineticActivity implements GenericCallbackWithString,
        OnMagnaTemperatureSettingsClickListener, OnMagnaSettingsModeClickListener,
        OnMagnaSettingsClickListener, AlertManager.OnAlertViewDismissListener {

    /**
     * A DialogDismissedEvent carrying this id finishes the activity in onDialogDismissed.
     */
    public static final String DEVICE_ERROR_DIALOG_ID = "errorDialog";
    private static final String TAG = LogUtils.makeLogTag(MagnaControlActivity.class);
    /**
     * Intent extra key for the WifiDeviceInfo parcelable that connectToDevice reads on every
     * connection attempt.
     */
    public static final String EXTRA_DEVICE_INFO = "deviceInfo";
    /**
     * Bundle key under which onSaveInstanceState stores the tag of the fragment in the container,
     * so onCreate can find that fragment again after recreation.
     */
    private static final String MAIN_CONTAINER_TAG = "mainContainerTag";
    /**
     * Upper bound for the failed-ping counter, so it stops growing once the device has been
     * declared unavailable.
     */
    private static final int DEVICE_NOT_AVAILABLE_COUNT = 4;
    /**
     * Consecutive failed pings needed before the device is treated as gone: failures at 0 s, 3 s
     * and 6 s give counts 1, 2 and 3, and the third triggers onDeviceError.
     */
    private static final int DEVICE_NOT_AVAILABLE_ATTEMPTS_COUNT = 3;

    /**
     * Stays null until the connect callback delivers a device, so most handlers check it first.
     */
    private WifiDevice mWifiDevice;

    private Timer mPingTimer;
    private boolean mConnecting;
    /**
     * Written by PingTimerTask on the timer thread. It lives on the activity rather than on the
     * task, so its value carries over when setupPingTimer replaces the timer.
     */
    private int mDeviceConnectionAttemptsCounter = 0;

    @BindView(R.id.progress)
    protected View progressView;

    public MagnaControlActivity() {
        super(R.layout.activity_magna_control);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before anything touches progressView.
        ButterKnife.bind(this);
        // The screens' menu items (save, settings) show in the toolbar.
        setSupportActionBar(findViewById(R.id.pax_toolbar_top));
        // On a first launch there is nothing to restore; onStart performs the connection.
        if (savedInstanceState == null) {
            return;
        }
        String fragmentTag = savedInstanceState.getString(MAIN_CONTAINER_TAG);
        if (fragmentTag == null) {
            return;
        }
        // The fragment manager restores the fragment itself. This step only hides the progress
        // view and commits the fragment again through setMainFragment, which adds another
        // back-stack entry.
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (mainFragment != null) {
            setMainFragment(mainFragment);
        }
    }

    public final WifiDevice getWifiDevice() {
        return mWifiDevice;
    }

    /**
     * Reached from a MagnaDidErrorEvent, from a failed ping sequence and from connection errors
     * that are not retried. Clearing the container and invalidating the menu removes the screen
     * content and its toolbar items before the alert appears.
     */
    private void onDeviceError() {
        mConnecting = false;
        requestStateChange(() -> {
            ((ViewGroup) findViewById(R.id.container)).removeAllViews();
            invalidateOptionsMenu();
            showAlertView();
        });
    }

    /**
     * A working network means the device itself dropped, so the device-disconnected text is shown;
     * otherwise the phone has no network. This activity is passed as the dismiss listener, and
     * onAlertViewDismissed finishes it.
     */
    private void showAlertView() {
        if (ConnectionUtils.isNetworkConnected(getApplicationContext())) {
            showNoConnectionAlertDialog(R.string.device_disconnected_alert_title,
                    R.string.device_disconnected_alert_message, this);
        } else {
            showNoConnectionAlertDialog(R.string.connection_alert_title,
                    R.string.connection_alert_message, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved, which is the class name set by replaceFragment.
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mainFragment != null) {
            outState.putString(MAIN_CONTAINER_TAG, mainFragment.getTag());
        }
    }

    /**
     * The main fragment is chosen only if the container is empty or shows MagnaUserFragment. For
     * example, reconnecting while ScheduledModeFragment is shown keeps that screen.
     */
    private void onDeviceConnected() {
        mConnecting = false;
        progressView.setVisibility(View.GONE);
        setupPingTimer();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || (fragment.getTag() != null
                && fragment.getTag().equals(MagnaUserFragment.class.getName()))) {
            setMainFragment();
        }
    }

    /**
     * A new timer replaces any previous one on each connection and is cancelled in onStop. It
     * needs the device address, so nothing is scheduled without device info.
     */
    private void setupPingTimer() {
        if (mWifiDevice != null && mWifiDevice.getDeviceInfo() != null) {
            final String ipAddress = mWifiDevice.getDeviceInfo().getAddress();
            if (mPingTimer != null) mPingTimer.cancel();
            mPingTimer = new Timer();
            try {
                // Starts immediately (delay 0) and repeats every 3000 ms on the Timer's background
                // thread.
                mPingTimer.schedule(new PingTimerTask(this, ipAddress), 0, 3000);
            } catch (Exception ex) {
                LogUtils.LOGE(TAG, "onDeviceConnected: ", ex);
            }
        }
    }

    /**
     * Requires mWifiDevice to be set. Commissioners go to the PIN screen when the device has a PIN
     * and otherwise go straight to the commissioner screen. Other user types get the user screen.
     * An instance already found under its class-name tag is reused.
     */
    private void setMainFragment() {
        Fragment fragment;
        if (SharedPreferencesManager.getInstance().getUserType() == UserType.COMMISSIONER) {
            if (mWifiDevice.getPin() != null) {
                fragment = getSupportFragmentManager().findFragmentByTag(MagnaCommissionerPinFragment.class.getName());
                if (fragment == null) {
                    fragment = new MagnaCommissionerPinFragment();
                }
            } else {
                fragment = getSupportFragmentManager().findFragmentByTag(MagnaCommissionerFragment.class.getName());
                if (fragment == null) {
                    fragment = new MagnaCommissionerFragment();
                }
            }
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag(MagnaUserFragment.class.getName());
            if (fragment == null) {
                fragment = new MagnaUserFragment();
            }
        }
        setMainFragment(fragment);
    }

    private void setMainFragment(Fragment fragment) {
        progressView.setVisibility(View.GONE);
        replaceFragment(fragment);
    }

    /**
     * The PIN entry is popped before the commissioner screen is pushed, so pressing back from the
     * commissioner screen does not return to PIN entry.
     */
    public void onPinConfirmed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(MagnaCommissionerFragment.class.getName());
        if (fragment == null) {
            fragment = new MagnaCommissionerFragment();
        }
        skipPinFragmentFromBackStack();
        setMainFragment(fragment);
    }

    /**
     * popBackStack pops whatever entry is on top, and it does so asynchronously. When this is
     * reached from the PIN screen, that top entry is the PIN fragment.
     */
    private void skipPinFragmentFromBackStack() {
        if (getSupportFragmentManager().findFragmentByTag(MagnaCommissionerPinFragment.class.getName()) != null) {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "onPinConfirmed: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // EventBus throws if this subscriber is already registered. The exception is caught
            // and logged so onStart still continues.
            EventBus.getDefault().register(this);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.LOGE(TAG, "Can throw exception that is already registered");
        }
        // Connects only when there is no device yet or it has dropped, so returning to the
        // activity does not reconnect a live device; a live device only gets its ping timer back.
        if (mWifiDevice == null || !mWifiDevice.isConnected()) {
            connectToDevice();
        } else {
            setupPingTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Cancelling the timer stops pinging while the
        // activity is in the background, and onStart schedules a new timer.
        EventBus.getDefault().unregister(this);
        if (mPingTimer != null) mPingTimer.cancel();
    }

    /**
     * Also called by DeviceConnectionErrorRunnable to retry. A success callback with a null device
     * changes nothing, and the progress view stays visible.
     */
    private void connectToDevice() {
        mConnecting = true;
        progressView.setVisibility(View.VISIBLE);
        WifiDeviceInfo info = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO);
        WiFiDeviceConnectionProvider.getDeviceAPI().connectToDevice(info, device ->
                requestStateChange(() -> {
                    if (device != null) {
                        mWifiDevice = device;
                        onDeviceConnected();
                    }
                }),
                new DeviceConnectionErrorRunnable(this));
    }

    /**
     * There is no thread mode here, so EventBus delivers the event on the posting thread.
     */
    @Subscribe
    public void onDialogDismissed(DialogDismissedEvent event) {
        if (DEVICE_ERROR_DIALOG_ID.equals(event.getId())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagnaError(MagnaDidErrorEvent event) {
        // Errors that arrive before any device is connected are ignored here.
        if (mWifiDevice != null)
            onDeviceError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagnaChangedVars(MagnaChangedVarsEvent event) {
        if (mWifiDevice != null) {
            mWifiDevice.updateState();
        }
    }

    public void editScheduledMode(ScheduledMode mode) {
        ScheduledModeFragment fragment = (ScheduledModeFragment) getSupportFragmentManager()
                .findFragmentByTag(ScheduledModeFragment.class.getName());
        if (fragment == null) {
            fragment = new ScheduledModeFragment();
        }
        // The mode is set even on a reused instance, before the transaction runs.
        fragment.setScheduledMode(mode);
        replaceFragment(fragment);
    }

    public void askCommissionerPin() {
        // A device without a PIN skips PIN entry and goes straight to the commissioner screen.
        if (mWifiDevice.getPin() == null) {
            onPinConfirmed();
        } else {
            replaceFragment(new MagnaCommissionerPinFragment());
        }
    }

    @Override
    public void callback(String displayName) {
        WifiDevice wifiDevice = getWifiDevice();
        if (wifiDevice != null) {
            wifiDevice.setupDisplayName(displayName);
            // Needs getDeviceInfo() to be non-null. The new name is stored under the device id as
            // well as on the device object.
            KineticDatabaseStorage.getInstance(this).updateDisplayName(wifiDevice.getDeviceInfo().getDeviceId(), displayName);
        }
    }

    /**
     * The class name serves as both tag and back-stack name, which lets the findFragmentByTag
     * lookups elsewhere reuse instances. commitAllowingStateLoss lets callbacks commit after state
     * is saved, but such a transaction can be lost on recreation.
     */
    private void replaceFragment(Fragment fragment) {
        String simpleName = fragment.getClass().getName();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, simpleName)
                .addToBackStack(simpleName)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        handleBackPress(mWifiDevice);
    }

    @Override
    public void onMagnaTemperatureSettingsClicked() {
        if (!isFinishing()) replaceFragment(MagnaTemperatureSetting.getOrCreate(getSupportFragmentManager()));
    }

    @Override
    public void onMagnaModeClicked(UserType userType) {
        if (userType == UserType.COMMISSIONER) {
            askCommissionerPin();
        } else {
            // Empties the whole back stack before pushing a new user screen, so it becomes the
            // only entry and a back press exits.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(new MagnaUserFragment());
        }
    }

    @Override
    public void onMagnaSettingsClicked(UserType userType) {
        replaceFragment(UserSettingsFragment.newInstance(userType));
    }

    @Override
    public void onAlertViewDismissed() {
        finish();
    }

    protected void handleBackPress(WifiDevice wifiDevice) {
        // With one entry left, popping would leave an empty container, so the device is
        // disconnected and the activity finishes. For example, a stack holding only
        // MagnaUserFragment finishes on back.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (wifiDevice != null) {
                wifiDevice.disconnect();
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly, so a pending connection attempt does not keep a destroyed
     * activity alive.
     */
    public static class DeviceConnectionErrorRunnable implements Runnable {
        private String mErrorMessage;
        private WeakReference<MagnaControlActivity> mActivityWeakReference;

        DeviceConnectionErrorRunnable(MagnaControlActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        public void setErrorMessage(String errorMessage) {
            this.mErrorMessage = errorMessage;
        }

        @Override
        public void run() {
            if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
                MagnaControlActivity activity = mActivityWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    handleErrorFlow(activity, mErrorMessage);
                }
            }
        }

        private void handleErrorFlow(MagnaControlActivity activity, String errorMessage) {
            // A null message does nothing, which leaves the progress view showing.
            if (errorMessage != null) {
                // Messages matching these socket or descriptor texts start a new connection
                // attempt. Any other message clears the screen and shows the alert.
                if (errorMessage.contains("(Bad file descriptor)") || errorMessage.contains("(Bad file number)")
                        || errorMessage.contains("Socket closed")) {
                    activity.connectToDevice();
                } else {
                    activity.onDeviceError();
                }
            }
        }
    }

    /**
     * Holds the activity weakly and skips its work once the activity is gone or finishing.
     */
    private static class PingTimerTask extends TimerTask {

        private WeakReference<MagnaControlActivity> mActivityWeakReference;
        private String mIpAddress;

        PingTimerTask(MagnaControlActivity activity, String ipAddress) {
            mActivityWeakReference = new WeakReference<>(activity);
            mIpAddress = ipAddress;
        }

        @Override
        public void run() {
            if (mActivityWeakReference != null) {
                MagnaControlActivity activity = mActivityWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    detectDeviceUnavailability(activity);
                }
            }
        }

        private void detectDeviceUnavailability(MagnaControlActivity activity) {
            activity.mDeviceConnectionAttemptsCounter =
                    checkDeviceConnectionAttempts(activity.mDeviceConnectionAttemptsCounter);
            // At the third failure the task cancels itself, so it never runs again, and
            // onDeviceError is posted to the UI thread because this runs on the timer thread.
            if (activity.mDeviceConnectionAttemptsCounter >= DEVICE_NOT_AVAILABLE_ATTEMPTS_COUNT) {
                cancel();
                activity.runOnUiThread(activity::onDeviceError);
            }
        }

        /**
         * Any success resets the count to 0, and a failure adds one, capped at 4. For example, 2
         * followed by a failure gives 3, while 4 followed by a failure stays 4.
         */
        private int checkDeviceConnectionAttempts(int deviceConnectionAttemptsCounter) {
            if (isPingSuccessful()) {
                deviceConnectionAttemptsCounter = 0;
            } else {
                deviceConnectionAttemptsCounter++;
            }
            if (deviceConnectionAttemptsCounter > DEVICE_NOT_AVAILABLE_COUNT) {
                deviceConnectionAttemptsCounter = DEVICE_NOT_AVAILABLE_COUNT;
            }
            return deviceConnectionAttemptsCounter;
        }


        /**
         * Blocks the timer thread until one ping process exits. Exit code 0 means a reply came
         * back. An empty address, an IO error or an interruption counts as a failure, and the
         * process is always destroyed.
         */
        private Boolean isPingSuccessful() {
            if (TextUtils.isEmpty(mIpAddress)) {
                return false;
            }

            Runtime runtime = Runtime.getRuntime();

            //System ping utility
            Process ipProcess = null;
            try {
                ipProcess = runtime.exec("/system/bin/ping -c 1 " + mIpAddress);
                int exitValue = ipProcess.waitFor();
                return (exitValue == 0);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (ipProcess != null) {
                    ipProcess.destroy();
                }
            }
            return false;
        }
    }
}
