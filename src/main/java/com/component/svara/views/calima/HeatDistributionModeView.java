package com.component.svara.views.calima;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemSelected;

import com.component.svara.R;
import com.component.svara.events.HeatDistributionFanSpeedAboveEvent;
import com.component.svara.events.HeatDistributionFanSpeedBelowEvent;
import com.component.svara.events.TemperatureLimitSelectedEvent;
import com.component.svara.utils.FanSpeedUtils;
import com.component.svara.views.PulsatingTextView;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.component.svara.views.discreteseekbar.StartOffDiscreteSeekBar;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.module.business.managers.TemperatureUnitsManager;
import com.selvitia.utils.views.BaseView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * This class provides a view, which uses two custom seek bar to specify fan speed, set temperature limit.
 * The temperature limit can be set with two unit, celsius and fahrenheit.
 * <p>
 * Heat distribution mode is a mode, which treat temperature equal or above controlling temperature
 * in a mode and treat temperature lower than controlling temperature in another mode.
 */

public class HeatDistributionModeView extends BaseView {

    private static final String CELSIUS_SYMBOL = "\u00B0C";
    private static final String FAHRENHEIT_SYMBOL = "\u00B0F";

    /**
     * Twenty-five RPM is the step for both seek bars.
     */
    private final int mStep = 25;

    /**
     * The lowest available fan speed for below mode. The unit is PRM.
     */
    private int mBelowLowestFanSpeed = 975;

    /**
     * The highest available fan speed for below mode. The unit is PRM.
     */
    private int mBelowHighestFanSpeed = 2400;

    /**
     * The lowest available fan speed for above mode. The unit is PRM.
     */
    private int mAboveLowestFanSpeed = 975;

    /**
     * The highest available fan speed for above mode. The unit is PRM.
     */
    private int mAboveHighestFanSpeed = 2400;

    /**
     * A fan speed, which is below which is zero.
     * For {@link #mBelowSeekBar}
     */
    private final int mBelowLowestThreshold = 950;

    /**
     * The number input for temperature limit.
     */
    private int mTemperatureLimit;

    /**
     * The fan speed entered into this class from outer.
     */
    private int mBelowFanSpeed;

    /**
     * The fan speed entered into this class from outer.
     */
    private int mAboveFanSpeed;

    @BindView(R.id.heat_distribution_above_seek_bar)
    protected DiscreteSeekBar mAboveSeekBar;

    @BindView(R.id.heat_distribution_below_seek_bar)
    protected StartOffDiscreteSeekBar mBelowSeekBar;

    @BindView(R.id.heat_distribution_above_seek_bar_lowest_amount_text)
    protected TextView mAboveLowestAmountTextView;

    @BindView(R.id.heat_distribution_above_seek_bar_highest_amount_text)
    protected TextView mAboveHighestAmountTextView;

    @BindView(R.id.heat_distribution_below_seek_bar_lowest_amount_text)
    protected TextView mBelowLowestAmountTextView;

    @BindView(R.id.heat_distribution_below_seek_bar_highest_amount_text)
    protected TextView mBelowHighestAmountTextView;

    @BindView(R.id.heat_distribution_temperature_spinner)
    protected Spinner mTemperatureSpinner;

    @BindView(R.id.heat_distribution_above_live_testing_text)
    protected PulsatingTextView mAboveLiveTestingTextView;

    @BindView(R.id.heat_distribution_below_live_testing_text)
    protected PulsatingTextView mBelowLiveTestingTextView;

    public HeatDistributionModeView(Context context) {
        super(context);
    }

    public HeatDistributionModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeatDistributionModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(mContext, R.layout.heat_distribution_mode_view, null);
        mRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setRootView(mRootView);
        mAboveSeekBar.hideIndicator();
        mAboveSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress is counted in 25 RPM steps, so step 39 is 975 RPM.
                mAboveFanSpeed = value * mStep;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The speed is posted once per gesture, on release, not on every progress change.
                // The live-testing label of the touched bar pulses and the other bar's label is
                // hidden.
                EventBus.getDefault().post(new HeatDistributionFanSpeedAboveEvent(mAboveFanSpeed));
                mAboveLiveTestingTextView.setVisibility(VISIBLE);
                mAboveLiveTestingTextView.start();
                mBelowLiveTestingTextView.setVisibility(INVISIBLE);
            }
        });
        mBelowSeekBar.hideIndicator();
        mBelowSeekBar.setOnProgressChangeListener(new StartOffDiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(StartOffDiscreteSeekBar seekBar, int value, boolean fromUser) {
                mBelowFanSpeed = value * mStep;
                // Anything at or under 950 RPM becomes 0, so the below speed is either 0 or at
                // least 975 RPM (step 39).
                mBelowFanSpeed = mBelowFanSpeed <= mBelowLowestThreshold ? 0 : mBelowFanSpeed;
            }

            @Override
            public void onStartTrackingTouch(StartOffDiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(StartOffDiscreteSeekBar seekBar) {
                // Clamped again before posting because mBelowFanSpeed may still hold the unclamped
                // value given to setup if no progress change arrived during the drag.
                mBelowFanSpeed = mBelowFanSpeed <= mBelowLowestThreshold ? 0 : mBelowFanSpeed;
                EventBus.getDefault().post(new HeatDistributionFanSpeedBelowEvent(mBelowFanSpeed));
                mBelowLiveTestingTextView.setVisibility(VISIBLE);
                mBelowLiveTestingTextView.start();
                mAboveLiveTestingTextView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Seek bar will be set to the position of real fan speed.
     *
     * @param temperatureLimit   The set temperature limit. (± 1 Celsius)
     * @param belowFanSpeed      The set below mode fan speed. (± 25 Rpm)
     * @param aboveFanSpeed      The set above mode fan speed. (± 25 Rpm)
     * @param unit               The unit setting. (Rpm/Percentage/Liters Per Second)
     * @param belowLowestSpeed   The lowest available fan speed for below mode.
     * @param belowHighestSpeed  The highest available fan speed for below mode.
     * @param aboveLowestSpeed   The lowest available fan speed for above mode.
     * @param aboveHighestSpeed  The highest available fan speed for above mode.
     */
    public void setup(int temperatureLimit, int belowFanSpeed, int aboveFanSpeed, int unit,
                      int belowLowestSpeed, int belowHighestSpeed, int aboveLowestSpeed, int aboveHighestSpeed) {
        mTemperatureLimit = temperatureLimit;
        // Stored as given. The below speed is only clamped to 0 when the user releases the below
        // bar.
        mBelowFanSpeed = belowFanSpeed;
        mAboveFanSpeed = aboveFanSpeed;
        mBelowLowestFanSpeed = belowLowestSpeed;
        mBelowHighestFanSpeed = belowHighestSpeed;
        mAboveLowestFanSpeed = aboveLowestSpeed;
        mAboveHighestFanSpeed = aboveHighestSpeed;

        // Temperature limit
        TemperatureFormat degreeType = TemperatureUnitsManager.getFrom(Locale.getDefault()).getType();
        if (degreeType == TemperatureFormat.FAHRENHEIT) {
            ArrayAdapter<CharSequence> degreeAdapter = ArrayAdapter.createFromResource(mContext,
                    R.array.degrees_picker_array_fahrenheit, R.layout.spinner_item_accent);
            degreeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            mTemperatureSpinner.setAdapter(degreeAdapter);
            // The stored limit is Celsius. It is converted for display and found by exact text
            // match against the array entries, written as value followed by symbol.
            int temperaturePosition = degreeAdapter.getPosition(TemperatureUnitsManager.getFahrenheitFromCelsius(mTemperatureLimit) + FAHRENHEIT_SYMBOL);
            mTemperatureSpinner.setSelection(temperaturePosition);
        } else {
            ArrayAdapter<CharSequence> degreeAdapter = ArrayAdapter.createFromResource(mContext,
                    R.array.degrees_picker_array_celsius, R.layout.spinner_item_accent);
            degreeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            mTemperatureSpinner.setAdapter(degreeAdapter);
            // This is an exact text match, e.g. 20 gives "20°C". A limit not listed in the array
            // matches no entry.
            int temperaturePosition = degreeAdapter.getPosition(mTemperatureLimit + CELSIUS_SYMBOL);
            mTemperatureSpinner.setSelection(temperaturePosition);
        }

        // Integer division rounds down: 2400 / 25 gives step 96, and a limit that is not a
        // multiple of 25 loses the remainder.
        mAboveSeekBar.setMin(mAboveLowestFanSpeed / mStep);
        mAboveSeekBar.setMax(mAboveHighestFanSpeed / mStep);
        // The below bar starts 250 RPM (ten steps) under its lowest speed, which makes an off
        // zone. With the default 975 the minimum is step 29 (725 RPM), and steps 29 to 38 (725 to
        // 950 RPM) all report 0.
        mBelowSeekBar.setMin((mBelowLowestFanSpeed - 250) / mStep);
        mBelowSeekBar.setMax(mBelowHighestFanSpeed / mStep);

        // Fan speed
        int aboveFanSpeedInStep = aboveFanSpeed / mStep;
        // The bar first moves to the end away from the target: min when the target is above it,
        // otherwise max. So the final setProgress below is a change from the current position
        // whenever max exceeds min.
        if (aboveFanSpeedInStep>mAboveSeekBar.getMin()) {
            mAboveSeekBar.setProgress(mAboveSeekBar.getMin());
        }else {
            mAboveSeekBar.setProgress(mAboveSeekBar.getMax());
        }

        int belowFanSpeedInStep = belowFanSpeed / mStep;
        if (belowFanSpeedInStep>mBelowSeekBar.getMin()){
            mBelowSeekBar.setProgress(mBelowSeekBar.getMin());
        }else {
            mBelowSeekBar.setProgress(mBelowSeekBar.getMax());
        }

        mAboveSeekBar.setProgress(aboveFanSpeedInStep);
        mBelowSeekBar.setProgress(belowFanSpeedInStep);
        // Runs last because the labels read the range fields stored at the top of this method.
        setupUnit(unit);
    }

    /**
     * Unit text should be changed when user changed the unit setting.
     *
     * @param unit The unit setting will be set corresponding the position.
     */
    public void setupUnit(int unit) {
        switch (unit) {
            // For unit 0 the labels show a fixed 0% and 100%, whatever the stored range.
            case 0:
                mAboveLowestAmountTextView.setText(getResources().getString(R.string.fan_speed_basic_unit)+ getResources().getString(R.string.space)+"0%");
                mAboveHighestAmountTextView.setText(getResources().getString(R.string.fan_speed_basic_unit)+ getResources().getString(R.string.space)+"100%");
                mBelowLowestAmountTextView.setText(getResources().getString(R.string.fan_speed_basic_unit)+ getResources().getString(R.string.space)+"0%");
                mBelowHighestAmountTextView.setText(getResources().getString(R.string.fan_speed_basic_unit)+ getResources().getString(R.string.space)+"100%");
                break;
            case 1:
                mAboveLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mAboveLowestFanSpeed));
                mAboveHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mAboveHighestFanSpeed));
                // Like the other labels, this one shows the stored limit itself, e.g. 975 RPM.
                mBelowLowestAmountTextView.setText(mBelowLowestFanSpeed + getResources().getString(R.string.rpm));
                mBelowHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mBelowHighestFanSpeed));
                break;
            case 2:
                mAboveLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mAboveLowestFanSpeed)));
                mAboveHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mAboveHighestFanSpeed)));
                mBelowLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mBelowLowestFanSpeed)));
                mBelowHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mBelowHighestFanSpeed)));
                break;
            // Any other unit value leaves the four range labels unchanged.
            default:
                break;
        }
    }



    @OnItemSelected(value = R.id.heat_distribution_temperature_spinner, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void onDegreeSpinnerItemSelected(int pos) {
        if (TemperatureUnitsManager.getFrom(Locale.getDefault()).getType() == TemperatureFormat.FAHRENHEIT) {
            // This must use the same unit test as setup. Only this unit's symbol is stripped, so
            // an entry carrying the other symbol makes parseDouble throw. The text is parsed as a
            // double and truncated, so "68°F" gives 68.
            mTemperatureLimit = (int) Double.parseDouble(((String) mTemperatureSpinner.getSelectedItem()).replace(FAHRENHEIT_SYMBOL, ""));
            // The event always carries Celsius, while mTemperatureLimit keeps the Fahrenheit
            // figure shown in the spinner.
            int tmpTemperatureLimit = TemperatureUnitsManager.getCelsiusFromFahrenheit(mTemperatureLimit);
            EventBus.getDefault().post(new TemperatureLimitSelectedEvent(tmpTemperatureLimit));
        } else {
            mTemperatureLimit = (int) Double.parseDouble(((String) mTemperatureSpinner.getSelectedItem()).replace(CELSIUS_SYMBOL, ""));
            EventBus.getDefault().post(new TemperatureLimitSelectedEvent(mTemperatureLimit));
        }
    }
}
