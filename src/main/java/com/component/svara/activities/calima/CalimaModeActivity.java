/*
 * Base of each Calima mode screen. It reads the fan's settings from the connection manager's
 * current device, builds the subclass's dashboard, and handles the EventBus events raised by the
 * views. Most handlers set one or more settings with setParam and push them with programParams. On
 * success, a callback runs on the main thread so the subclass can update the dashboard; a failure
 * goes to showWriteError. Option and fan speed views are pushed over the dashboard with a back
 * stack, filled with the fan's current values. The chosen display unit is kept per device in
 * storage.
 */
package com.component.svara.activities.calima;

import android.os.Bundle;
import android.view.View;

import com.component.svara.events.BasicVentilationWeekDaysChecked;
import com.component.svara.events.BasicVentilationWeekEndsChecked;
import com.component.svara.events.BoostEvent;
import com.component.svara.events.ChangeNameClickedEvent;
import com.component.svara.events.DelayedStartChangedEvent;
import com.component.svara.events.DeleteEvent;
import com.component.svara.events.FanSpeedEvent;
import com.component.svara.events.FanSpeedItemClicked;
import com.component.svara.events.HumiditySensitivityChangedEvent;
import com.component.svara.events.LevelSelectedEvent;
import com.component.svara.events.OptionsClickedEvent;
import com.component.svara.events.PresenceSensitivityChangedEvent;
import com.component.svara.events.ResetEvent;
import com.component.svara.events.ResetValuesEvent;
import com.component.svara.events.RunningTimeChangedEvent;
import com.component.svara.events.SelectedUnitChangedEvent;
import com.component.svara.events.SensorCheckedEvent;
import com.component.svara.events.TimeFromSelectedEvent;
import com.component.svara.events.TimeToSelectedEvent;
import com.component.svara.views.BasicVentilationOptionsView;
import com.component.svara.views.FanSpeedView;
import com.component.svara.views.SensedHumidityOptionsView;
import com.component.svara.views.SensedPresenceOptionsView;
import com.component.svara.views.calima.WallSwitchOptionsView;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The screen of a Calima fan in one of its modes: a dashboard view, the fan speed and option views
 * it opens, and the settings. Each change is written to the fan; the dashboard shows it once
 * written.
 */
public abstract class CalimaModeActivity extends CalimaBaseActivity<Object> implements GenericCallbackWithString {

    private static final String TAG = "CalimaModeActivity";

    /**
     * The fan's speed range and step, in rpm.
     */
    static final int LOWEST_FAN_SPEED = 975;
    static final int HIGHEST_FAN_SPEED = 2400;
    /**
     * From 975 to 2400 in steps of 25 gives 57 steps, so 58 selectable speeds.
     */
    static final int FAN_SPEED_STEP = 25;

    /**
     * A boost runs for 15 minutes.
     */
    static final int BOOST_SECONDS = 15 * 60;

    /**
     * Written to the reset characteristic to reset the mode values only.
     */
    private static final int RESET_MODE_VALUES = 2;

    /**
     * Display unit for fan speeds, read from the intent extra "unit" with 0 as the default and
     * changed by SelectedUnitChangedEvent.
     */
    protected int mUnit;

    {
        // Set in an instance initializer, so it already holds when the base class's onCreate runs.
        mShouldUseEventBus = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before createDashboard, which passes mUnit on to the dashboard.
        mUnit = getIntent().getIntExtra("unit", 0);
        setupLayout(com.component.svara.R.layout.calima_mode_activity, com.component.svara.R.id.calima_mode_root_frame);
        getCenterLogo().setVisibility(View.GONE);
        setupBackPressToolbar();
        setupSettings();
        // The toolbar title is the name stored on the fan; callback sets it again after a rename.
        setTitle(device().getParam(CalimaDevice.Param.FAN_DESCRIPTION.getName(), String.class));
        // The dashboard is the first view on the back stack, and option and fan speed views are
        // added above it.
        addViewWithBackStack(createDashboard());
    }

    /**
     * The view shown first, set up with the fan's values.
     */
    abstract View createDashboard();

    /**
     * Shows fan speeds in the unit picked (0 percent, 1 rpm, 2 l/s).
     */
    abstract void setupUnit(int unit);

    /**
     * The dashboard shows a fan speed just written.
     */
    void fanSpeedChanged(FanSpeedView.SENSOR_TYPE sensorType, int fanSpeed) {
    }

    static BaseDevice device() {
        // Every read and write in this screen goes to the one device the connection manager
        // currently holds.
        return ACDeviceConnectionManager.getInstance().getDevice();
    }

    static int value(CalimaDevice.Param param) {
        return device().getParam(param.getName(), Integer.class);
    }

    /**
     * The setting that holds the fan speed of a function.
     */
    static CalimaDevice.Param fanSpeedParam(FanSpeedView.SENSOR_TYPE sensorType) {
        // Presence and wall switch share the light speed setting, so a change through either one
        // shows in both. Humidity has its own setting, and every other type falls to the trickle
        // speed.
        switch (sensorType) {
            case SENSED_PRESENCE:
            case WALL_SWITCH:
                return CalimaDevice.Param.FAN_SPEED_LIGHT;
            case SENSED_HUMIDITY:
                return CalimaDevice.Param.FAN_SPEED_HUMIDITY;
            default:
                return CalimaDevice.Param.FAN_SPEED_TRICKLE;
        }
    }

    /**
     * Writes one setting to the fan, then runs onWritten on the main thread.
     */
    void write(CalimaDevice.Param param, int value, Runnable onWritten) {
        // The value is first set on the device object, and program then sends it with
        // programParams.
        device().setParam(param.getName(), value);
        program(onWritten);
    }

    void program(Runnable onWritten) {
        // The result is observed on the main thread so onWritten may touch views. A failure is
        // reported through showWriteError with the tag and "Write", and onWritten is not run.
        device().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // A null onWritten means nothing more needs to happen once the write is done.
                    if (onWritten != null) {
                        onWritten.run();
                    }
                }, throwable -> showWriteError(TAG, "Write", throwable));
    }

    FanSpeedView newFanSpeedView(FanSpeedView.SENSOR_TYPE sensorType) {
        FanSpeedView view = new FanSpeedView(this);
        // The view starts at the fan's current speed for this sensor type, shown in the current
        // unit and bounded by the lowest and highest speed.
        view.setup(sensorType, value(fanSpeedParam(sensorType)), mUnit, LOWEST_FAN_SPEED, HIGHEST_FAN_SPEED);
        return view;
    }

    /**
     * The dashboard shows boost started (on) or stopped.
     */
    void boostWritten(boolean on) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoostEvent event) {
        // Both settings go out in one write: on gives active 1 and 900 seconds, off gives 0 and 0.
        // The dashboard follows only once the write succeeds.
        device().setParam(CalimaDevice.Param.BOOST_ACTIVE.getName(), event.isOn() ? 1 : 0);
        device().setParam(CalimaDevice.Param.BOOST_TIME.getName(), event.isOn() ? BOOST_SECONDS : 0);
        program(() -> boostWritten(event.isOn()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SensorCheckedEvent event) {
        write(CalimaDevice.Param.SENSORS_ACTIVE, event.isChecked() ? 1 : 0, null);
    }

    /**
     * Picking a start or end hour turns the silent hours on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeFromSelectedEvent event) {
        // Set without sending, so it reaches the fan together with the start hour in the write
        // below.
        device().setParam(CalimaDevice.Param.SILENT_HOURS_ACTIVE.getName(), 1);
        write(CalimaDevice.Param.SILENT_HOURS_FROM, event.getPosition(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeToSelectedEvent event) {
        device().setParam(CalimaDevice.Param.SILENT_HOURS_ACTIVE.getName(), 1);
        write(CalimaDevice.Param.SILENT_HOURS_TO, event.getPosition(), null);
    }

    /**
     * The fan keeps 0 for no automatic cycles and 1 up for the levels offered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LevelSelectedEvent event) {
        // Picker position 0 becomes level 1, so the value 0 (no cycles) is never written from
        // here.
        write(CalimaDevice.Param.AUTOMATIC_CYCLES, event.getPosition() + 1, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FanSpeedItemClicked event) {
        // Pushed over the dashboard, so Back returns to it.
        addViewWithBackStack(newFanSpeedView(event.getSensorType()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FanSpeedEvent event) {
        // The dashboard is told of the new speed only after the fan has accepted it.
        write(fanSpeedParam(event.getSensorType()), event.getFanSpeed(),
                () -> fanSpeedChanged(event.getSensorType(), event.getFanSpeed()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OptionsClickedEvent event) {
        // Each options view starts from the fan's current values. Presence and wall switch both
        // read the same running time setting.
        switch (event.getSensorType()) {
            case SENSED_PRESENCE: {
                SensedPresenceOptionsView view = new SensedPresenceOptionsView(this);
                view.setup(value(CalimaDevice.Param.SENSITIVITY_LIGHT), value(CalimaDevice.Param.RUNNING_TIME),
                        value(CalimaDevice.Param.DELAYED_START));
                addViewWithBackStack(view);
                break;
            }
            case SENSED_HUMIDITY: {
                SensedHumidityOptionsView view = new SensedHumidityOptionsView(this);
                view.setup(value(CalimaDevice.Param.SENSITIVITY_HUMIDITY));
                addViewWithBackStack(view);
                break;
            }
            case WALL_SWITCH: {
                WallSwitchOptionsView view = new WallSwitchOptionsView(this);
                view.setup(value(CalimaDevice.Param.RUNNING_TIME));
                addViewWithBackStack(view);
                break;
            }
            default: {
                BasicVentilationOptionsView view = new BasicVentilationOptionsView(this);
                // The fan stores the two flags as numbers, and any nonzero value counts as on.
                view.setup(value(CalimaDevice.Param.BASIC_VENTILATION_WEEKDAYS) != 0,
                        value(CalimaDevice.Param.BASIC_VENTILATION_WEEKENDS) != 0);
                addViewWithBackStack(view);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasicVentilationWeekDaysChecked event) {
        write(CalimaDevice.Param.BASIC_VENTILATION_WEEKDAYS, event.isChecked() ? 1 : 0, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasicVentilationWeekEndsChecked event) {
        write(CalimaDevice.Param.BASIC_VENTILATION_WEEKENDS, event.isChecked() ? 1 : 0, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PresenceSensitivityChangedEvent event) {
        write(CalimaDevice.Param.SENSITIVITY_LIGHT, event.getSensitivity(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HumiditySensitivityChangedEvent event) {
        write(CalimaDevice.Param.SENSITIVITY_HUMIDITY, event.getSensitivity(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RunningTimeChangedEvent event) {
        write(CalimaDevice.Param.RUNNING_TIME, event.getMinutes(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelayedStartChangedEvent event) {
        write(CalimaDevice.Param.DELAYED_START, event.getMinutes(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedUnitChangedEvent event) {
        // The new unit is kept in storage for the active device, and then the subclass redraws its
        // speeds in that unit.
        mUnit = event.getUnit();
        SvaraDatabaseStorage storage = SvaraDatabaseStorage.getInstance(this);
        storage.writeUnit(storage.getActiveDeviceId(), mUnit);
        setupUnit(mUnit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeNameClickedEvent event) {
        showChangeNameView();
    }

    /**
     * The new name from the rename dialog: written to the fan and kept as the unit's name.
     */
    @Override
    public void callback(String name) {
        // Storage and title change only after the fan accepts the new name, so a failed write
        // leaves both as they were.
        device().setParam(CalimaDevice.Param.FAN_DESCRIPTION.getName(), name);
        program(() -> {
            SvaraDatabaseStorage storage = SvaraDatabaseStorage.getInstance(this);
            storage.updateDisplayName(storage.getActiveDeviceId(), name);
            setTitle(name);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetValuesEvent event) {
        // Value 2 resets the mode values only. The chain writes it, then reads all settings back
        // from the fan before restarting.
        device().setParam(CalimaDevice.Param.RESET.getName(), RESET_MODE_VALUES);
        device().programParams()
                .flatMap(aVoid -> device().updateParams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // Shown again with the values read back.
                    startActivity(getIntent());
                    // The same intent starts a fresh copy with the same extras, such as the unit.
                    // Finishing this instance leaves only the new copy on top.
                    finish();
                }, throwable -> showWriteError(TAG, "Reset values", throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetEvent event) {
        // Reset and delete are both left to the presenter.
        getPresenter().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteEvent event) {
        getPresenter().delete();
    }
}
