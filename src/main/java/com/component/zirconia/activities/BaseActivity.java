/*
 * Shared base for the module's screens: it builds a common frame of toolbar and header, inflates
 * each subclass's layout into that frame, and handles device disconnection. A subclass passes its
 * content layout to the constructor. onCreate then wires the toolbar with a back arrow and the
 * active device's name, initialises the header, and fills the list of six custom ventilation
 * profile names that subclasses index by profile id. Toolbar buttons report clicks by posting
 * events on the default EventBus. A lost connection, or the UI leaving the screen, leads into
 * disconnect, which in the popup case returns the user to the device list.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.component.zirconia.R;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.event.CloseActivityEvent;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.event.ShowSettingsEvent;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;
import com.component.zirconia.view.HeaderView;
import com.component.zirconia.view.VentilationProfileDetailsView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseActivity<PresenterType extends Presenter> extends NucleusAppCompatActivity<PresenterType> {

    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);
    /**
     * Content layout supplied by the subclass constructor; onCreate inflates it into the
     * activityContent container of the shared base layout.
     */
    protected final int layoutId;
    protected Toolbar mToolbar;
    protected HeaderView header;
    /**
     * These two fields are static, so every BaseActivity instance shares one slot and one slot
     * view. The details screen stores the slot and view being edited here before starting the edit
     * screen.
     */
    protected static VentilationProfile mVentilationProfileSlot;
    protected static VentilationProfileDetailsView mBaseVentilationProfileSlots;
    /**
     * Display names of the custom profiles, filled in onCreate. The list index is the profile id,
     * so ProfileId 2 selects the R.string.TextBathroom entry.
     */
    protected ArrayList<String> mCustomVentProfileArray;
    protected View toolbarRootView;
    protected static HashMap<Integer, Boolean> sUpdateDeviceTypesMap = new HashMap<Integer, Boolean>();
    protected static List<Integer> sUpdateDeviceTypes = new ArrayList<Integer>();
    protected static boolean sIsMasterDeviceUpdate = false;

    protected BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared frame is set first and the subclass layout is added into activityContent
        // below, so a second setContentView call in a subclass would replace the whole frame.
        setContentView(R.layout.zirconia_activity_base);

        this.toolbarRootView = findViewById(R.id.toolbar);
        mToolbar = (Toolbar) findViewById(R.id.pax_toolbar_top);
        setSupportActionBar(mToolbar);

        // Must come after the toolbar lookup, because setupToolbar writes its icon, listener and
        // title into mToolbar.
        setupBackPressToolbar();

        header = (HeaderView) findViewById(R.id.headerView);
        header.setActivity(this);
        header.setContext(BaseActivity.this);
        header.init(BaseActivity.this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ViewGroup contentHolder = (ViewGroup) findViewById(R.id.activityContent);
        // With attachToRoot set to true, the inflated subclass views go straight into the
        // container, where subclasses then look them up.
        getLayoutInflater().inflate(layoutId, contentHolder, true);

        // The order is the profile id order: entries 0 to 5 match the ProfileId extra and the icon
        // array used by the profile list.
        mCustomVentProfileArray = new ArrayList<String>() {{
            add(getResources().getString(R.string.TextSleepingRoom));
            add(getResources().getString(R.string.TextChildrenRoom));
            add(getResources().getString(R.string.TextBathroom));
            add(getResources().getString(R.string.TextLivingRoom));
            add(getResources().getString(R.string.TextKitchen));
            add(getResources().getString(R.string.TextHoliday));
        }};
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI has left the screen. The device is then
        // disconnected with the popup flag off, so no screen is closed and no navigation follows.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            disconnect(false);
        }
    }

    private void setupToolbar(Drawable drawable, View.OnClickListener listener) {
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(listener);
        String deviceName = "";
        // Any exception while reading the active device's name is swallowed, which leaves the
        // toolbar title as the empty string instead of failing onCreate.
        try {
            deviceName = SvaraDatabaseStorage.getInstance(this)
                    .readAddedDevice(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName();
        } catch (Exception ex) {

        }
        mToolbar.setTitle(deviceName);
        mToolbar.setTitleTextColor(Color.WHITE);
    }

    void setupBackPressToolbar() {
        Drawable toolbarIcon = SDKResourceHelper.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        toolbarIcon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupToolbar(toolbarIcon, v -> {
            this.onBackPressed();
        });
    }

    protected void setupSettings() {
        Drawable drawable = SDKResourceHelper.getDrawable(this, R.drawable.ic_settings);
        drawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        // The click only posts a ShowSettingsEvent; whichever subscriber is registered decides
        // what to open.
        setupSettingsToolbar(drawable, v -> showSettings());
    }

    protected void setupSettingsToolbar(Drawable drawable, View.OnClickListener listener) {
        // The settings button sits in toolbarRootView and becomes visible here. Clearing the
        // overflow icon removes the toolbar's default menu icon.
        ImageView imageView = (ImageView) this.toolbarRootView.findViewById(R.id.toolbar_settings_button);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(listener);
        mToolbar.setOverflowIcon(null);
    }

    protected void setupSettingsMenu(){
        Drawable drawable = SDKResourceHelper.getDrawable(this, R.drawable.ic_settings);
        drawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        mToolbar.setOverflowIcon(null);
    }

    protected void setupToolbarButton() {
        setupButtonToolbar(v -> {
            buttonClickedEvent();
        });
    }

    protected void setupButtonToolbar(View.OnClickListener listener) {
        // The toolbar text button becomes visible here, and the given listener handles its clicks;
        // setupToolbarButton passes one that posts a ButtonClickedEvent.
        TextView textView = (TextView) this.toolbarRootView.findViewById(R.id.toolbar_button);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    private void showSettings() {
        EventBus.getDefault().post(new ShowSettingsEvent());
    }

    private void  buttonClickedEvent() {
        EventBus.getDefault().post(new ButtonClickedEvent());
    }

    @Subscribe
    public void connectionLost(ConnectionLostEvent event) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.connection_was_lost)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    disconnect(true);
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
        // AlertDialog buttons only exist once the dialog has been shown, so the colours are
        // applied after show().
        Button buttonPos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button buttonNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonPos.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        buttonPos.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        buttonNeg.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        buttonNeg.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    protected void setUpdateStateProgress(boolean isUpdateStateProgress) {
        // The flag is kept through the preferences manager rather than in a field, so every screen
        // reads the same value.
        SharedPreferencesManager.getInstance().setUpdateStateProgress(isUpdateStateProgress);
    }

    protected boolean isUpdateInProgress() {
        return SharedPreferencesManager.getInstance().isUpdateInProgress();
    }


    private void disconnect(boolean isFromConnectionLostPopup) {
        Log.d("Disc", "Disconnect method called");
        // If the connection manager holds no device, nothing runs, including the return to the
        // device list in the popup case.
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // The disconnect runs on the IO scheduler and its callbacks come back on the main
            // thread, where new Handler() binds to the main looper.
            device.disconnect().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe((onSuccess) -> {
                Log.d("Disc", "Success");
                if (isFromConnectionLostPopup) {

                    // After 500 ms, other screens are asked to close through a CloseActivityEvent,
                    // the device list is started, and this screen finishes.
                    new Handler().postDelayed(() -> {
                        EventBus.getDefault().post(new CloseActivityEvent());
                        startActivity(new Intent(getApplicationContext(), DeviceListActivity.class));
                        finish();
                    }, 500);
                }
            }, (onFailure) -> {
                Log.e("Disc", "Failure", onFailure);
                // Failure takes the same route as success, so once a device was present, the popup
                // always ends on the device list.
                if (isFromConnectionLostPopup) {

                    new Handler().postDelayed(() -> {
                        EventBus.getDefault().post(new CloseActivityEvent());
                        startActivity(new Intent(getApplicationContext(), DeviceListActivity.class));
                        finish();
                    }, 500);
                }
            });
        }
    }
}
