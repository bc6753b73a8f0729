/*
 * Main screen of a connected Sky fan. It builds the mode view from the fan's boost and pause
 * parameters. Each function item's click event pushes that function's view, with a speed read from
 * the fan and the 800 to 2400 rpm range. Boost, pause and rename stage parameters on the connected
 * device and write them through program. program's callback updates the header or title only after
 * the write succeeds. Closing a function view reads the pause state again and posts
 * PauseTimeUpdateEvent.
 */
package com.component.svara.activities.calima;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.component.svara.R;
import com.component.svara.acdeviceconnection.device.SkyDevice;
import com.component.svara.events.BoostEvent;
import com.component.svara.events.ChangeNameClickedEvent;
import com.component.svara.events.DeleteEvent;
import com.component.svara.events.PauseEvent;
import com.component.svara.events.PauseTimeUpdateEvent;
import com.component.svara.events.SkyAirQualityItemClicked;
import com.component.svara.events.SkyAiringItemClicked;
import com.component.svara.events.SkyConstantSpeedItemClicked;
import com.component.svara.events.SkyHumidityItemClicked;
import com.component.svara.events.SkyLightQualityItemClicked;
import com.component.svara.events.SkyModeDismissed;
import com.component.svara.events.SkyPauseItemClicked;
import com.component.svara.events.SkyTimerItemClicked;
import com.component.svara.views.SkyAirQualityView;
import com.component.svara.views.SkyAiringView;
import com.component.svara.views.SkyConstantSpeedView;
import com.component.svara.views.SkyHumidity;
import com.component.svara.views.SkyLightQualityView;
import com.component.svara.views.SkyPauseView;
import com.component.svara.views.SkyTimerView;
import com.component.svara.views.calima.SkyModeView;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A Sky fan: its functions (timer, humidity, constant speed, light and air quality sensors,
 * airing, pause) each open their own settings view; boost and pause start from the header.
 */
public class SkyModeActivity extends CalimaBaseActivity<Object> implements GenericCallbackWithString {

    private static final String TAG = "SkyModeActivity";

    /**
     * The Sky fan's speed range, in rpm.
     */
    private static final int LOWEST_FAN_SPEED = 800;
    private static final int HIGHEST_FAN_SPEED = 2400;

    /**
     * A boost runs for 10 minutes.
     */
    private static final short BOOST_SECONDS = 10 * 60;

    private SkyModeView mSkyModeView;
    /**
     * Speed display unit, read from the intent in onCreate.
     */
    private int mUnit;

    {
        // Set in an instance initializer, so it holds before onCreate runs.
        mShouldUseEventBus = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed on to every view; it is 0 when the extra is absent.
        mUnit = getIntent().getIntExtra("unit", 0);
        setupLayout(R.layout.calima_mode_activity, R.id.calima_mode_root_frame);
        getCenterLogo().setVisibility(View.GONE);
        setupBackPressToolbar();
        setupSkySettings();
        setTitle(device().getParam(SkyDevice.Param.FAN_DESCRIPTION.getName(), String.class));

        mSkyModeView = new SkyModeView(this);
        // Only the boost and pause flags and times come from the fan. The other arguments are
        // fixed, with false and 0 for what this screen does not use.
        mSkyModeView.setup(byteParam(SkyDevice.Param.BOOST_ACTIVE) != 0, shortParam(SkyDevice.Param.BOOST_FAN_TIME),
                false, false, false, 0, 0, 0, 0, 0, 0, mUnit, 0, 0, 0, 0, 0, 0,
                false, false, false, false, false, false,
                byteParam(SkyDevice.Param.PAUSE_ACTIVE) != 0, byteParam(SkyDevice.Param.PAUSE_TIME));
        addViewWithBackStack(mSkyModeView);
        mSkyModeView.checkCurrentFanSpeed();
    }

    /**
     * Every helper asks the connection manager for its current device, so these calls act on
     * whichever unit is connected at that moment.
     */
    private static BaseDevice device() {
        return ACDeviceConnectionManager.getInstance().getDevice();
    }

    private static byte byteParam(SkyDevice.Param param) {
        // Unboxes the value getParam returns, so the parameter must be present; a null fails with
        // NullPointerException.
        return device().getParam(param.getName(), Byte.class);
    }

    private static short shortParam(SkyDevice.Param param) {
        return device().getParam(param.getName(), Short.class);
    }

    /**
     * Writes the staged parameters. onWritten may be null; it runs on the main thread only after
     * success. A failure goes to showWriteError and skips it.
     */
    private void program(Runnable onWritten) {
        device().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (onWritten != null) {
                        onWritten.run();
                    }
                }, throwable -> showWriteError(TAG, "Write", throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyTimerItemClicked event) {
        SkyTimerView view = new SkyTimerView(this);
        // Each function view gets a speed read from the fan, the display unit and the fan's rpm
        // range, and is added with a back-stack entry.
        view.setup(shortParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyHumidityItemClicked event) {
        SkyHumidity view = new SkyHumidity(this);
        view.setup(shortParam(SkyDevice.Param.HUMIDITY_FAN_SPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyConstantSpeedItemClicked event) {
        SkyConstantSpeedView view = new SkyConstantSpeedView(this);
        view.setup(shortParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyLightQualityItemClicked event) {
        SkyLightQualityView view = new SkyLightQualityView(this);
        view.setup(shortParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyAirQualityItemClicked event) {
        SkyAirQualityView view = new SkyAirQualityView(this);
        view.setup(shortParam(SkyDevice.Param.HUMIDITY_FAN_SPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyAiringItemClicked event) {
        SkyAiringView view = new SkyAiringView(this);
        view.setup(shortParam(SkyDevice.Param.AUTOMATIC_CYCLES_FANSPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyPauseItemClicked event) {
        SkyPauseView view = new SkyPauseView(this);
        view.setup(shortParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        view.setupUnit(mUnit);
        addViewWithBackStack(view);
    }

    /**
     * A function's view closed: the pause settings are read again for the header's countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkyModeDismissed event) {
        // PauseTimeUpdateEvent is posted on the main thread only when this read succeeds; a
        // failure is only logged.
        device().updateParam(SkyDevice.Param.PAUSE_ACTIVE.getName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> EventBus.getDefault().post(new PauseTimeUpdateEvent()),
                        throwable -> Log.e(TAG, "Pause read", throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoostEvent event) {
        device().setParam(SkyDevice.Param.BOOST_ACTIVE.getName(), (byte) (event.isOn() ? 1 : 0));
        // The boost speed is set to the value already held for it, so this write carries the
        // current speed unchanged.
        device().setParam(SkyDevice.Param.BOOST_FAN_SPEED.getName(), shortParam(SkyDevice.Param.BOOST_FAN_SPEED));
        // Ten minutes (600 seconds) when switching on, 0 when switching off.
        device().setParam(SkyDevice.Param.BOOST_FAN_TIME.getName(), event.isOn() ? BOOST_SECONDS : (short) 0);
        // The header animation follows only a successful write, so after a failure the header
        // keeps its previous state.
        program(() -> {
            if (event.isOn()) {
                mSkyModeView.startBoostAnimation();
            } else {
                mSkyModeView.abortBoostAnimation();
            }
        });
    }

    /**
     * Pause runs for the time picked in the pause settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PauseEvent event) {
        device().setParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), (byte) (event.isOn() ? 1 : 0));
        // The byte cast keeps the low 8 bits, so the stored pause value must fit in a byte to
        // reach the fan unchanged.
        device().setParam(SkyDevice.Param.PAUSE_TIME.getName(), (byte) SharedPreferencesManager.getInstance().getPauseValue());
        // As with boost, the pause animation changes only after the write succeeds.
        program(() -> {
            if (event.isOn()) {
                mSkyModeView.startPauseAnimation();
            } else {
                mSkyModeView.abortPauseAnimation();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeNameClickedEvent event) {
        showChangeSkyNameView();
    }

    /**
     * The new name from the rename dialog: written to the fan and kept as the unit's name.
     */
    @Override
    public void callback(String name) {
        // The stored display name and the title change only once the fan has accepted the new
        // name, and the name is stored for the device id active at that time.
        device().setParam(SkyDevice.Param.FAN_DESCRIPTION.getName(), name);
        program(() -> {
            SvaraDatabaseStorage storage = SvaraDatabaseStorage.getInstance(this);
            storage.updateDisplayName(storage.getActiveDeviceId(), name);
            setTitle(name);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteEvent event) {
        getPresenter().delete();
    }
}
