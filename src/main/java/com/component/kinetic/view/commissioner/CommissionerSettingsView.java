/*
 * Commissioning screen for a device's fan modes: a row of tabs, one per configurable mode, a graph
 * of each mode's supply and extract airflow, and two pickers that edit the selected mode.
 * setDevice passes the device to the graph, sets the picker ranges and values, and names the tabs.
 * Picker changes are written to the device for the current mode when scrolling stops. Switching
 * tabs or detaching first applies the commissioned airflows to the mode being left.
 * mCurrentFanMode is shared by all of these; it becomes null after detach, which turns writes and
 * notifications into no-ops.
 */
package com.component.kinetic.view.commissioner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.function.Consumer;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;

import java.util.HashMap;
import java.util.Map;

public class CommissionerSettingsView extends LinearLayout {

    private static final String TAG = CommissionerSettingsView.class.getSimpleName();
    static final FanMode[] FAN_MODES = FanMode.CONFIGURABLE_MODES;

    /**
     * Holds one tab per fan mode, filled once in setupFanModeTabs. switchToFanMode and
     * updateDataFromMagna look tabs up here by mode.
     */
    private final Map<FanMode, CommissionerSettingsTabView> mTabViews = new HashMap<>();

    // Views
    private CommissionerSettingsGraphView mSettingsGraphView;
    private NumberPicker mSupplyNumberPicker;
    private NumberPicker mExtractNumberPicker;

    private FanMode mCurrentFanMode;
    private WifiDevice mWifiDevice;
    private FanModeChangedListener mFanModeChangedListener;


    public CommissionerSettingsView(Context context) {
        super(context);
        init(context);
    }

    public CommissionerSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommissionerSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setupNumberPickerRange(NumberPicker numberPicker) {
        int min;
        int max;
        if (mWifiDevice != null) {
            min = (int) mWifiDevice.getMinScaled();
            max = (int) mWifiDevice.getMaxScaled();
            // This uses the same floor of 100 as the graph's scale, so the pickers and the graph
            // share an upper bound.
            if (max < CommissionerSettingsGraphView.MAX_VALUE) max = CommissionerSettingsGraphView.MAX_VALUE;
            numberPicker.setMaxValue(max);
            numberPicker.setMinValue(min);
        }
        // Without a device the range is left as it was, and only wrapping is turned off.
        numberPicker.setWrapSelectorWheel(false);
    }


    private void init(Context context) {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_commissioner_settings, this, true);
        mSettingsGraphView = findViewById(R.id.settingsGraph);
        mSupplyNumberPicker = findViewById(R.id.supplyNumberPicker);
        mExtractNumberPicker = findViewById(R.id.extractNumberPicker);
        // The lambdas read mCurrentFanMode when they run, so each value goes to the mode that is
        // selected when scrolling stops.
        setupNumberPicker(mSupplyNumberPicker, value -> mWifiDevice.setSupplyPercent(mCurrentFanMode, value));
        setupNumberPicker(mExtractNumberPicker, value -> mWifiDevice.setExtractPercent(mCurrentFanMode, value));
        setupFanModeTabs(context);
    }

    private void setupFanModeTabs(Context context) {
        LinearLayout tabsLayout = findViewById(R.id.settingsTabsLayout);
        // The first configurable mode starts selected, both in the tabs and in the graph.
        mCurrentFanMode = FAN_MODES[0];
        mSettingsGraphView.setCurrentFanMode(mCurrentFanMode);
        for (FanMode mode : FAN_MODES) {
            CommissionerSettingsTabView tabView = new CommissionerSettingsTabView(context);
            tabView.setChecked(mode == mCurrentFanMode);
            tabView.setOnActivateListener(v -> {
                switchToFanMode(mode);
            });

            // Zero width with weight 1 gives each tab an equal share of the row.
            tabsLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mTabViews.put(mode, tabView);
        }
    }

        public void setPickersValues() {
            FanModeSettings fanModeSettings = mWifiDevice.getFanModeSettings(mCurrentFanMode);
            mSupplyNumberPicker.setValue( fanModeSettings.getSupplyPercent());
            mExtractNumberPicker.setValue(fanModeSettings.getExtractPercent());
        }

    private void setupNumberPicker(NumberPicker numberPicker, Consumer<Integer> valueChangedReceiver) {
        numberPicker.setWrapSelectorWheel(false);
        // A value is reported when the wheel comes to rest rather than on each intermediate tick,
        // so a fling produces one write.
        numberPicker.setOnScrollListener((picker, scrollState) -> {
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                updateValue(valueChangedReceiver, picker);
            }
        });
    }

    private void updateValue(Consumer<Integer> valueChangedReceiver, NumberPicker picker) {
        // The write is skipped before a device is set and after detach, when mCurrentFanMode is
        // null.
        if (mWifiDevice != null && mCurrentFanMode != null) {
            valueChangedReceiver.accept(picker.getValue());
        }
    }

    public void setDevice(WifiDevice device) {
            mWifiDevice = device;
            mSettingsGraphView.setDevice(mWifiDevice);
            // Ranges are set before values because NumberPicker clamps setValue to its current
            // minimum and maximum.
            setupNumberPickerRange(mExtractNumberPicker);
            setupNumberPickerRange(mSupplyNumberPicker);
        updatePickerValues();
        updateDataFromMagna();

    }

    public void updateDataFromMagna() {
        if (mWifiDevice != null) {
            for (FanMode mode : FAN_MODES) {
                // Each tab's button then shows the first character of the name the device reports
                // for that mode.
                mTabViews.get(mode).setName(mWifiDevice.getFanModeName(getContext(), mode));
            }
        }
    }

    private void updatePickerValues() {
        FanModeSettings fanModeSettings = mWifiDevice.getFanModeSettings(mCurrentFanMode);
        setNumberPickerValue(mSupplyNumberPicker, fanModeSettings.getSupplyPercent());
        setNumberPickerValue(mExtractNumberPicker, fanModeSettings.getExtractPercent());
    }

    private void setNumberPickerValue(NumberPicker picker, int value) {
        picker.setValue(value);
    }

    public void setFanModeChangedListener(FanModeChangedListener fanModeChangedListener) {
        mFanModeChangedListener = fanModeChangedListener;
        // A newly set listener is told the current mode straight away.
        notifyFanModeListener();
    }

    private void switchToFanMode(FanMode mode) {
        if (mode != mCurrentFanMode) {
            // This must run while mCurrentFanMode still holds the mode being left, so that mode's
            // airflows are applied before the switch.
            applyCommissionAirflowsToMode();
            mTabViews.get(mCurrentFanMode).setChecked(false);
            mTabViews.get(mode).setChecked(true);
            mSettingsGraphView.setCurrentFanMode(mode);
            mCurrentFanMode = mode;
            notifyFanModeListener();
            // The pickers are refreshed last, once mCurrentFanMode points at the new mode.
            setPickersValues();
        }
    }

    private void notifyFanModeListener() {
        if (mFanModeChangedListener != null && mCurrentFanMode != null)
            mFanModeChangedListener.onFanModeChanged(mCurrentFanMode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        applyCommissionAirflowsToMode();
        // Clearing the mode after the final apply stops later picker callbacks, applies and
        // notifications from acting.
        mCurrentFanMode = null;
    }

    private void applyCommissionAirflowsToMode() {
        if (mWifiDevice != null && mCurrentFanMode != null) {
            mWifiDevice.applyCommissionAirflowsToMode(mCurrentFanMode);
        }
    }

    public interface FanModeChangedListener {

        void onFanModeChanged(FanMode currentFanMode);
    }
}
