/*
 * Main screen listing the devices added through every component, along with devices found by the
 * scanner. On create it reads added devices from each component's storage; if there are none and
 * no deletion just happened, it sends the user to StartActivity and closes. While resumed it
 * scans, listens for EventBus events (delete, open, Bluetooth state, refresh) and for Bluetooth
 * state broadcasts, and onPause undoes all of these. Scanner results arrive through
 * AvailableDevicesObserver and are passed to the view on the main thread.
 */
package com.selvitia.wrapper.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.ScannerImpl;
import com.selvitia.module.business.scanner.global.callbacks.AvailableDevicesObserver;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.ConnectionUtils;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.utils.ThreadUtils;
import com.selvitia.wrapper.R;
import com.selvitia.wrapper.event.BluetoothStateChangedEvent;
import com.selvitia.wrapper.event.DeleteAddedDeviceEvent;
import com.selvitia.wrapper.event.OpenDeviceEvent;
import com.selvitia.wrapper.event.RefreshDeviceListEvent;
import com.selvitia.wrapper.receiver.BluetoothStateChangedReceiver;
import com.selvitia.wrapper.view.DeviceSelectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceListActivity extends BaseActivity implements AvailableDevicesObserver {

    private static final String TAG = LogUtils.makeLogTag(DeviceListActivity.class);
    @BindView(R.id.deviceSelectView)
    protected DeviceSelectView mDeviceSelectView;
    /**
     * readAllAddedDevices() clears and refills this same list instance and returns it.
     */
    private List<VolutionDevice> mVolutionDevices = new ArrayList<VolutionDevice>();
    private ScannerImpl mScanner;
    /**
     * Set after a deletion so that an empty list then stays on this screen instead of redirecting
     * to the start screen; an OK activity result clears it again.
     */
    private boolean mIsRefreshed;
    private BluetoothStateChangedReceiver mReceiver;

    public DeviceListActivity() {
        super(R.layout.activity_device_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this comes
        // before super.onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= 21) {
            mDeviceSelectView.setTransitionGroup(true);
        }
        Drawable drawable = SDKResourceHelper.getDrawable(this, R.drawable.instructions);
        drawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);

        // Set true here and set false again in onPause.
        SharedPreferencesManager.getInstance().setApplicationNewLaunch(true);

        setupToolbar(drawable, v -> ConnectionUtils.openUrl(DeviceListActivity.this, R.string.brand_information_url));

        mIsRefreshed = false;
        mScanner = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getScanner();
        checkIfDevicesAdded();
    }

    private List<VolutionDevice> readAllAddedDevices() {
        List<VolutionComponent> components = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents();

        // The result joins the added devices of all components in component order.
        mVolutionDevices.clear();

        System.out.println("The component size  = " + components.size());

        for (VolutionComponent component : components) {
            mVolutionDevices.addAll(component.getVolutionDatabaseStorage().readAddedDevices());
        }

        return mVolutionDevices;
    }

    @OnClick(R.id.fab)
    void fabOnClick() {
        startActivity(new Intent(getApplicationContext(), SelectMomentoActivity.class));
    }

    /**
     * Depending on the current values show two different screens on the UI
     */
    private void showNoDevices() {
        mDeviceSelectView.updateEmptyView();
    }

    private void setupDeviceSelectView(List<VolutionDevice> volutionDevices) {
        mDeviceSelectView.updateAddedDevices(volutionDevices);
    }

    private void setAvailableDevices(List<ScannedDeviceInfo> availableDevices) {
        mDeviceSelectView.setAvailableDevices(availableDevices);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Scanning, event registration and the receiver are set up on every resume and torn down
        // in onPause.
        mDeviceSelectView.setupDeviceStatusScanner();
        startScanningDevices();

        // The check avoids registering twice with EventBus, which rejects a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mReceiver == null) {
            mReceiver = new BluetoothStateChangedReceiver();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Only Bluetooth adapter state changes are received; the receiver is unregistered and
            // nulled in onPause.
            registerReceiver(mReceiver, filter);
        }
        super.onResume();
    }

    /**
     * Scans all components and returns true when any one reports device type 1.
     */
    private boolean hasMagnaComponent() {
        List<VolutionComponent> components = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents();
        boolean magna = false;

        for (VolutionComponent component : components) {
            if (component.getDeviceType() == 1) {
                magna = true;
            }
        }
        return magna;
    }

    @Override
    protected void onPause() {
        stopScanningDevices();
        SharedPreferencesManager.getInstance().setApplicationNewLaunch(false);
        // Unregistered without a check because every onResume registers it.
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onPause();
    }

    private void startScanningDevices() {
        if (mScanner != null) {
            mScanner.registerObserver(this);
            mScanner.start();
        }
    }

    private void stopScanningDevices() {
        if (mScanner != null) {
            mScanner.removeObserver(this);
            mScanner.stop();
            mDeviceSelectView.clearDeviceStatusScanner();
        }
    }

    private void checkIfDevicesAdded() {

        mVolutionDevices = readAllAddedDevices();
        // With no devices on a normal launch, the first-setup flag is set and StartActivity opens
        // without animation, replacing this screen.
        if (mVolutionDevices.isEmpty() && !mIsRefreshed) {
            SharedPreferencesManager.getInstance().setFirstSetup(true);
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else {
            // This path also runs with an empty list after a deletion, so updateEmptyView() shows
            // the empty state.
            setupDeviceSelectView(mVolutionDevices);
            showNoDevices();
        }

    }

    /**
     * Event thrown from holder when user removes a device
     */
    @Subscribe
    public void deleteAddedDevice(DeleteAddedDeviceEvent event) {
        VolutionDevice device = event.getDevice();
        mIsRefreshed = true;
        // Deletion goes through the component that owns the device type. On success the list is
        // checked again; since mIsRefreshed is true, an empty list stays here. On failure an alert
        // is shown and the error is logged.
        getComponentByDeviceType(device.getType()).getVolutionDatabaseStorage().deleteAddedDevice(device.getId(), () -> checkIfDevicesAdded(), throwable -> {
            AlertManager alertManager = new AlertManager(this);
            alertManager.showAlertDialog("", getString(R.string.device_removal_error_message));
            LogUtils.LOGE(TAG, "Delete VolutionDevice", throwable);
        });
    }

    @Subscribe
    public void openDevice(OpenDeviceEvent event) {
        // Opening is handled by the navigator of the component that matches the device's type.
        getComponentByDeviceType(event.getDevice().getType()).getVolutionNavigator().handleOpenDeviceEvent(
                DeviceListActivity.this, event.getDevice());
    }

    @Subscribe
    public void BluetoothStateChanged(BluetoothStateChangedEvent event) {

        // Any Bluetooth state change registers the observer and starts the scanner again.
        startScanningDevices();
    }

    @Override
    public void onAvailableDevicesListUpdated(List<ScannedDeviceInfo> devices) {
        // Scanner callbacks may arrive off the main thread, so the view update is posted to it.
        ThreadUtils.runOnMainThread(() -> {
           setAvailableDevices(devices);
        });
    }

    @Override
    public void resetDeviceList() {

        // The observer's reset request uses the same handler as a posted refresh event.
        resetDeviceList(new RefreshDeviceListEvent());

    }

    @Subscribe
    public void resetDeviceList(RefreshDeviceListEvent event) {

        // A refresh rereads all storages but never redirects, even when the list is empty.
        mVolutionDevices = readAllAddedDevices();
        mDeviceSelectView.updateAddedDevices(mVolutionDevices);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // After an OK result the empty-list redirect is allowed again before the list is
                // rechecked.
                mIsRefreshed = false;
                mDeviceSelectView.clearDeviceStatusScanner();
                checkIfDevicesAdded();
            }
        }
    }

    private VolutionComponent getComponentByDeviceType(int deviceType) {
        return VolutionBusinessModule.getInstance().getVolutionComponentsManager().getComponentByDeviceType(deviceType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens the home screen, finishes this activity and exits the process.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
        System.exit(0);
    }
}
