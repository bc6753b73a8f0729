/*
 * Hosts each screen's layout inside a shared frame whose toolbar shows a tinted back arrow and the
 * active device's display name. Subclasses can add a bell icon or a Save button to the toolbar;
 * these post ShowSettingsEvent or ButtonClickedEvent on the default EventBus. A screen's first
 * device read can be deferred until 500 ms after it resumes. The connection-lost handler and the
 * memory-trim hook both disconnect the current MevDevice, and after a lost connection the app
 * returns to the device list. Fan level codes 1 to 4 map to localized labels.
 */
package com.component.mev.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.component.mev.R;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.event.CloseActivityEvent;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.event.ShowSettingsEvent;
import com.component.mev.models.MevSilentHours;
import com.component.mev.view.MevSilentHoursView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;
import com.selvitia.wrapper.activity.DeviceListActivity;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * PresenterType is the Nucleus presenter each subclass names through its own RequiresPresenter
 * annotation.
 */
public class BaseActivity<PresenterType extends Presenter> extends NucleusAppCompatActivity<PresenterType> {
    /**
     * Fan level codes that getFanMode turns into labels; a code outside 1..4 is shown with the Low
     * label.
     */
    protected static final int FAN_MODE_LOW = 1;
    protected static final int FAN_MODE_NORMAL = 2;
    protected static final int FAN_MODE_BOOST = 3;
    protected static final int FAN_MODE_PURGE = 4;
    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);
    /**
     * Layout resource a subclass passes through its constructor; onCreate inflates it into the
     * shared frame.
     */
    protected final int layoutId;
    /**
     * These three fields are static, so one value is shared by every screen that extends this
     * class.
     */
    protected static boolean isUpdateNeeded = false;
    protected static MevSilentHours mSilentHoursSlot;
    protected static MevSilentHoursView mBaseSilentHoursSlots;
    protected Toolbar mToolbar;
    protected View toolbarRootView;
    /**
     * Created when the activity is constructed, so it is bound to that thread's looper and runs
     * the deferred read there.
     */
    private final Handler mFirstReadHandler = new Handler();
    /**
     * The screen's first read while it waits for the screen to resume; null once it has run.
     */
    private Runnable mFirstRead;

    protected BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    public enum ScreenType {
        CO2(),
        HUMIDITY(),
        TEMPERATURE()
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base frame must be set first, because the toolbar lookups below and the inflation of
        // the subclass layout both need its views.
        setContentView(R.layout.mev_activity_base);

        // Get the toolbar
        toolbarRootView = findViewById(R.id.toolbar);
        mToolbar = (Toolbar) findViewById(R.id.pax_toolbar_top);

        setSupportActionBar(mToolbar);
        setupBackPressToolbar();

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ViewGroup contentHolder = findViewById(R.id.activityContent);
        // Attaching to activityContent here means a subclass can find its own views as soon as
        // super.onCreate returns, for example through ButterKnife.bind.
        getLayoutInflater().inflate(layoutId, contentHolder, true);
    }

    /**
     * Runs the screen's first read 500 ms after the screen resumes, once. It is held back while
     * the screen is paused, so its progress dialog is never shown on a stopped or closed screen.
     */
    protected void readOnceResumed(Runnable read) {
        // Only takes effect on a later onResume, so a subclass must call this before the screen
        // resumes (FanSpeedSettingsActivity calls it from onCreate); calling it again replaces a
        // pending read.
        mFirstRead = () -> {
            // Cleared before the read runs, so later onResume and onPause calls see null and never
            // post or remove it again.
            mFirstRead = null;
            read.run();
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFirstRead != null) {
            // Each resume posts with a fresh 500 ms delay, so a read cancelled by onPause starts
            // its wait over.
            mFirstReadHandler.postDelayed(mFirstRead, 500);
        }
    }

    @Override
    protected void onPause() {
        if (mFirstRead != null) {
            // Only the pending post is removed; mFirstRead stays set, so the next onResume
            // schedules the same read again.
            mFirstReadHandler.removeCallbacks(mFirstRead);
        }
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible; the device is
        // disconnected but the screen is kept open (finishActivity is false).
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            disconnect(false);
        }
    }

    private void setupToolbar(Drawable homeIcon, View.OnClickListener listener) {
        mToolbar.setNavigationIcon(homeIcon);
        mToolbar.setNavigationOnClickListener(listener);
        String title = "";
        // Any exception while looking up the active device leaves the title as the empty string
        // rather than failing toolbar setup.
        try {
            title = SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.
                    getInstance(this).getActiveDeviceId()).getDisplayName();
        } catch (Exception e) {

        }
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(Color.WHITE);
    }

    void setupBackPressToolbar() {
        Drawable homeIcon = SDKResourceHelper.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        homeIcon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);

        setupToolbar(homeIcon, view -> onBackPressed());
    }

    protected void setupSettings() {
        Drawable icon = SDKResourceHelper.getDrawable(this, R.drawable.ic_mev_bell);
        icon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupSettingsToolbar(icon, view -> showSettings());
    }

    protected void setupSettingsToolbar(Drawable homeIcon, View.OnClickListener listener) {
        // Uses a dedicated image button in the toolbar layout and then clears the overflow icon,
        // so calling this after setupSettingsMenu hides that menu icon.
        ImageView overFlowBtn = toolbarRootView.findViewById(R.id.toolbar_settings_button);
        overFlowBtn.setVisibility(View.VISIBLE);
        overFlowBtn.setImageDrawable(homeIcon);
        overFlowBtn.setOnClickListener(listener);
        mToolbar.setOverflowIcon(null);
    }

    protected void setupSettingsMenu() {
        Drawable icon = SDKResourceHelper.getDrawable(this, R.drawable.ic_settings);
        icon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        mToolbar.setOverflowIcon(icon);
    }

    protected void setupToolbarButton() {
        setupButtonToolbar(view -> buttonClickedEvent());
    }

    protected void setupButtonToolbar(View.OnClickListener listener) {
        TextView overFlowBtn = toolbarRootView.findViewById(R.id.toolbar_button);
        overFlowBtn.setVisibility(View.VISIBLE);
        // The label is always the Save string, whatever listener the caller passes.
        overFlowBtn.setText(getString(R.string.TxtMevSave));
        overFlowBtn.setOnClickListener(listener);
    }

    private void showSettings() {
        EventBus.getDefault().post(new ShowSettingsEvent());
    }

    private void buttonClickedEvent() {
        EventBus.getDefault().post(new ButtonClickedEvent());
    }

    @Subscribe
    public void connectionLost(ConnectionLostEvent event) {
        // Runs only while a subclass has registered this activity on the EventBus. The dialog
        // cannot be cancelled, so the only way out is OK, which disconnects and closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.TxtMevConnectionLost)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    disconnect(true);
                })
                .setCancelable(false)
                .show();
    }

    protected void setUpdateStateProgress(boolean state) {
        // Stored in the SharedPreferencesManager singleton rather than on this activity, so every
        // screen that reads isUpdateInProgress sees the same flag.
        SharedPreferencesManager.getInstance().setUpdateStateProgress(state);
    }

    protected boolean isUpdateInProgress() {
        return SharedPreferencesManager.getInstance().isUpdateInProgress();
    }

    private void disconnect(boolean finishActivity) {
        Log.d("Disc", "Disconnect method called");
        // With no current device nothing happens, even when finishActivity is true, so the screen
        // stays open.
        MevDevice device = (MevDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // The disconnect runs on an io thread and its result is delivered on the main thread,
            // so the UI calls in both callbacks are made there.
            device.disconnect()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(value -> {
                        Log.d("Disc", "Success");
                        if (finishActivity) {
                            // On success and on failure alike, after 500 ms other screens are told
                            // to close, the device list is started and this screen finishes.
                            new Handler().postDelayed(() -> {
                                EventBus.getDefault().post(new CloseActivityEvent());
                                startActivity(new Intent(getApplicationContext(), DeviceListActivity.class));
                                finish();
                            }, 500);
                        }
                    }, throwable -> {
                        Log.e("Disc", "Failure", throwable);
                        if (finishActivity) {
                            new Handler().postDelayed(() -> {
                                EventBus.getDefault().post(new CloseActivityEvent());
                                startActivity(new Intent(getApplicationContext(), DeviceListActivity.class));
                                finish();
                            }, 500);
                        }
                    });
        }
    }

    /**
     * For example, 3 gives the Boost string and 4 gives the Purge string.
     */
    protected String getFanMode(int fanLevelInteger) {
        String fanLevelText;
        switch (fanLevelInteger) {
            case FAN_MODE_BOOST:
                fanLevelText = getString(R.string.TxtMevBoost);
                break;
            case FAN_MODE_LOW:
                fanLevelText = getString(R.string.TxtMevLow);
                break;
            case FAN_MODE_NORMAL:
                fanLevelText = getString(R.string.TxtMevNormal);
                break;
            case FAN_MODE_PURGE:
                fanLevelText = getString(R.string.TxtMevPurge);
                break;

            // Unknown codes such as 0 or 5 fall back to the Low label instead of an empty one.
            default:
                fanLevelText = getString(R.string.TxtMevLow);
        }
        return fanLevelText;
    }
}
