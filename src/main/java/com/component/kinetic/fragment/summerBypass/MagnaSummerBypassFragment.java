/*
 * Shows and edits a device's summer bypass: bypass mode, indoor and outdoor temperature
 * thresholds, and a go-to fan mode. onViewCreated fills the labels from the device's summer bypass
 * and disables controls according to the bypass mode. Tapping a temperature opens an inline number
 * picker built from Celsius limits converted to the user's unit. Done turns the picked index back
 * into a temperature, stores it on the bypass multiplied by ten and sends the bypass to the
 * device. The go-to mode comes from a dialog that calls onSummerBypassModeClicked, and the bypass
 * mode opens another fragment.
 */
package com.component.kinetic.fragment.summerBypass;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.fragment.BaseMagnaFragment;
import com.component.kinetic.listener.OnSummerBypassModeClickListener;
import com.component.kinetic.model.FanMode;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.module.business.managers.TemperatureUnitsConverter;
import com.selvitia.utils.utils.VolutionUtils;

import java.util.Locale;

public class MagnaSummerBypassFragment extends BaseMagnaFragment implements OnSummerBypassModeClickListener {

    public static final String TAG = MagnaSummerBypassFragment.class.getSimpleName();

    public static final int ADJUSTED_TEMPERATURE = 10;

    /**
     * The limits are in Celsius. showTemperatureSelector converts them to the user's unit and
     * truncates them to whole numbers before any list is built.
     */
    public static final int OUTDOOR_MIN_VALUE_CELSIUS = 5;
    public static final int OUTDOOR_MAX_VALUE_CELSIUS = 20;
    public static final int INDOOR_MIN_VALUE_CELSIUS = 16;
    public static final int INDOOR_MAX_VALUE_CELSIUS = 40;

    /**
     * Gap between picker entries: tenths of a degree in Celsius and whole degrees in Fahrenheit.
     */
    private static final double TEMPERATURE_STEP_VALUE_CELSIUS = 0.1;
    private static final double TEMPERATURE_STEP_VALUE_FAHRENHEIT = 1;

    /**
     * Bounds in the user's unit. They stay zero until showTemperatureSelector first runs, and
     * clickOnNumberPickerDone relies on them to turn an index back into a temperature.
     */
    private int outdoorMinValue;
    private int outdorMaxValue;
    private int indoorMinValue;
    private int indoorMaxValue;

    /**
     * Records which threshold the open picker edits. It is UNKNOWN whenever the picker is hidden.
     */
    public enum TemperatureSide {UNKNOWN, INDOOR, OUTDOOR}

    @BindView(R.id.currentBypassMode)
    protected TextView currentBypassMode;
    @BindView(R.id.currentIndoorTemp)
    protected TextView currentIndoorTemp;
    @BindView(R.id.currentOutdoorTemp)
    protected TextView currentOutdoorTemp;
    @BindView(R.id.currentGoToMode)
    protected TextView currentGoToMode;
    @BindView(R.id.numberPicker)
    protected NumberPicker numberPicker;
    @BindView(R.id.numberPickerCancel)
    protected TextView numberPickerCancel;
    @BindView(R.id.numberPickerDone)
    protected TextView numberPickerDone;


    /**
     * Set from the bypass mode in onViewCreated. When true, the matching show methods return
     * before opening anything.
     */
    private boolean dissableTemperature;
    private boolean dissableGoToMode;
    private TemperatureSide temperatureSide;
    private double mTemperatureStepValue;

    public MagnaSummerBypassFragment() {
        super(R.layout.fragment_magna_summer_bypass);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fahrenheit selects whole-degree steps, and every other format selects 0.1.
        if(getDevice().getDeviceInfo().getTemperatureFormat() == TemperatureFormat.FAHRENHEIT){
            mTemperatureStepValue = TEMPERATURE_STEP_VALUE_FAHRENHEIT;
        }else{
            mTemperatureStepValue = TEMPERATURE_STEP_VALUE_CELSIUS;
        }
    }

    @OnClick(R.id.bypassMode)
    public void clickOnBypassMode(){
        showBypassModeFragment();
    }

    @OnClick(R.id.currentBypassMode)
    public void clickOnCurrentBypassMode(){
        showBypassModeFragment();
    }

    @OnClick(R.id.goToMode)
    public void clickOnGoToMode(){
        showGoToMode();
    }

    @OnClick(R.id.currentGoToMode)
    public void clickOnCurrentGoToMode(){
        showGoToMode();
    }

    @OnClick(R.id.currentIndoorTemp)
    public void clickOnCurrentIndoorTemp(){
        showIndoorTempSettings();
    }

    @OnClick(R.id.indoorTemp)
    public void clickOnIndoorTemp(){
        showIndoorTempSettings();
    }

    @OnClick(R.id.currentOutdoorTemp)
    public void clickOnCurrentOutdoorTemp(){
        showOutdoorTempSettings();
    }

    @OnClick(R.id.oudoorTemp)
    public void clickOnOutdoorTemp(){
        showOutdoorTempSettings();
    }

    private void showOutdoorTempSettings() {
        if(dissableTemperature){
            return;
        }
        // The selector must be shown first because it computes the user-unit bounds read on the
        // next line.
        showTemperatureSelector();
        temperatureSide = TemperatureSide.OUTDOOR;

        final String[] items = getArrayWithSteps(outdoorMinValue, outdorMaxValue, mTemperatureStepValue);

        // Resetting to 0 first keeps the current value inside the range when the maximum shrinks.
        numberPicker.setValue(0);
        numberPicker.setMaxValue(items.length - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(items);
        // The stored value is in tenths. It is matched to an entry by its text, and with no bypass
        // the picker starts at the lowest entry.
        if (getDevice().getSummerBypass() != null) {
            numberPicker.setValue(convertToPickerValue(items, getDevice().getSummerBypass().getOutdoorTemperature()));
        } else {
            numberPicker.setValue(0);
        }
        VolutionUtils.setNumberPickerTextColor(numberPicker, R.color.baby_blue);
    }

    private void showIndoorTempSettings() {
        if(dissableTemperature){
            return;
        }
        showTemperatureSelector();
        temperatureSide = TemperatureSide.INDOOR;

        final String[] items = getArrayWithSteps(indoorMinValue, indoorMaxValue, mTemperatureStepValue);
        numberPicker.setValue(0);
        numberPicker.setDisplayedValues(items);
        numberPicker.setMaxValue(items.length - 1);
        numberPicker.setWrapSelectorWheel(false);

        if (getDevice().getSummerBypass() != null) {
            numberPicker.setValue(convertToPickerValue(items, getDevice().getSummerBypass().getIndoorTemperature()));
        } else {
            numberPicker.setValue(0);
        }
        VolutionUtils.setNumberPickerTextColor(numberPicker, R.color.baby_blue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getDevice().updateState();
        if (getDevice().getSummerBypass() != null) {
            String msdk_bypass_mode = getDevice().getSummerBypass().getBypassModeInDeviceFormat();

            currentBypassMode.setText(getDevice().getSummerBypass().convertToUserFormat(msdk_bypass_mode, getContext()));

            // The mode is compared as a string. Off disables temperatures and go-to mode, Normal
            // disables only go-to mode, and any other mode enables both.
            if(msdk_bypass_mode.equals(getString(R.string.msdk_Bypass_Off))){
                dissableTemperature(true);
                dissableGoToMode(true);
            }else if(msdk_bypass_mode.equals(getString(R.string.msdk_Bypass_Normal))){
                dissableGoToMode(true);
                dissableTemperature(false);
            }else{
                dissableTemperature(false);
                dissableGoToMode(false);
            }

            // The device holds tenths, so a stored 215 is shown as 21.5 after conversion to the
            // user's unit.
            currentIndoorTemp.setText(format(getDevice().getSummerBypass().getIndoorTemperature() / 10d ));
            currentOutdoorTemp.setText(format(getDevice().getSummerBypass().getOutdoorTemperature() / 10d));
            // The go-to value is truncated to an int and used as an index into MAGNA_MODES.
            currentGoToMode.setText(getDevice().getFanModeName(getContext(), FanMode.MAGNA_MODES[(int) getDevice().getSummerBypass().getGoToMode()]));

        }
        setRetainInstance(true);
    }

    private void dissableTemperature(boolean value) {
        dissableTemperature = value;
        // Disabling greys both temperature labels. Passing false only clears the flag and leaves
        // the colour unchanged.
        if(value){
            currentOutdoorTemp.setTextColor(getResources().getColor(R.color.grey));
            currentIndoorTemp.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    private void dissableGoToMode(boolean value) {
        dissableGoToMode = value;
        if(value){
            currentGoToMode.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    private void showBypassModeFragment(){
        // Reuses a fragment already registered under this tag, or creates one. It is added to the
        // back stack so Back returns to this screen.
        Fragment fragmentMagnaBypassModeFragment = getActivity().getSupportFragmentManager().findFragmentByTag(MagnaSummerBypassModeFragment.class.getName());
        if(fragmentMagnaBypassModeFragment == null){
            fragmentMagnaBypassModeFragment = new MagnaSummerBypassModeFragment();
        }

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragmentMagnaBypassModeFragment, MagnaSummerBypassModeFragment.class.getName())
                .addToBackStack(MagnaSummerBypassModeFragment.class.getName())
                .commit();
    }

    private void showGoToMode(){
        if(dissableGoToMode){
            return;
        }
        // Create and show the dialog.
        MagnaSummerBypassGoToModeDialogFragment dialogFragment = new MagnaSummerBypassGoToModeDialogFragment();
        // Registering this fragment as the listener routes the chosen mode to
        // onSummerBypassModeClicked.
        dialogFragment.setOnSummerBypassModeClickListener(this);
        dialogFragment.show(getActivity().getSupportFragmentManager(), MagnaSummerBypassGoToModeDialogFragment.TAG);
    }

    @OnClick(R.id.numberPickerCancel)
    public void clickOnNumberPickerCancel(){
        hideTemperatureSelector();
    }

    @OnClick(R.id.numberPickerDone)
    public void clickOnNumberPickerDone(){
        // Rebuilds the temperature from the index in the user's unit. With indoor Celsius min 16,
        // step 0.1 and index 55, storage is 21.5, which is converted to device format and
        // multiplied by ten before it is stored.
        TemperatureFormat userFormat = getDevice().getDeviceInfo().getTemperatureFormat();
        String selectedValue;
        double storage;
        if(temperatureSide == TemperatureSide.OUTDOOR){

             storage = outdoorMinValue + numberPicker.getValue() * mTemperatureStepValue;
            selectedValue = getSelectedValue(userFormat, storage);
            currentOutdoorTemp.setText(selectedValue);
            getDevice().getSummerBypass().setOutdoorTemperature(TemperatureUnitsConverter.toDeviceFormat(storage, userFormat) * 10d);

        }else if(temperatureSide == TemperatureSide.INDOOR){

             storage = indoorMinValue + numberPicker.getValue() * mTemperatureStepValue;
            selectedValue = getSelectedValue(userFormat, storage);

            currentIndoorTemp.setText(selectedValue);
            getDevice().getSummerBypass().setIndoorTemperature(TemperatureUnitsConverter.toDeviceFormat(storage, userFormat) * 10d);

        }
        // Sends the whole summer bypass after either side changes. Hiding the selector then resets
        // temperatureSide to UNKNOWN.
        getDevice().setupSummerBypass(getDevice().getSummerBypass());
        hideTemperatureSelector();
    }

    private String getSelectedValue(TemperatureFormat userFormat, double storage) {
        String selectedValue;
        // Celsius and UNKNOWN give one decimal place through format, while other formats truncate
        // to a whole number.
        if (userFormat == TemperatureFormat.CELSIUS || userFormat == TemperatureFormat.UNKNOWN) {
            selectedValue = format(storage);
        } else {
            selectedValue = String.valueOf((int) (storage));
        }
        return selectedValue;
    }

    private void showTemperatureSelector(){
        TemperatureFormat userFormat = getDevice().getDeviceInfo().getTemperatureFormat();
        // The Celsius limits are converted and then truncated toward zero, so the picker's ends
        // are always whole values in the user's unit.
        outdoorMinValue = (int) TemperatureUnitsConverter.toUserFormat(OUTDOOR_MIN_VALUE_CELSIUS, userFormat);
        outdorMaxValue = (int) TemperatureUnitsConverter.toUserFormat(OUTDOOR_MAX_VALUE_CELSIUS, userFormat);
        indoorMinValue = (int) TemperatureUnitsConverter.toUserFormat(INDOOR_MIN_VALUE_CELSIUS, userFormat);
        indoorMaxValue = (int) TemperatureUnitsConverter.toUserFormat(INDOOR_MAX_VALUE_CELSIUS, userFormat);
        numberPickerDone.setVisibility(View.VISIBLE);
        numberPicker.setVisibility(View.VISIBLE);
        numberPickerCancel.setVisibility(View.VISIBLE);
        numberPicker.setMinValue(0);
        // Blocking descendant focus stops the picker's text field from taking keyboard input, so
        // values can only be chosen by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void hideTemperatureSelector(){
        numberPickerDone.setVisibility(View.GONE);
        numberPicker.setVisibility(View.GONE);
        numberPickerCancel.setVisibility(View.GONE);
        temperatureSide = TemperatureSide.UNKNOWN;
    }

    public String[] getArrayWithSteps(int min, int max, double step) {
        TemperatureFormat userFormat = getDevice().getDeviceInfo().getTemperatureFormat();
        // Entry count is (max - min) / step + 1, truncated. Min 16, max 40 and step 1 give 25
        // entries, 16 to 40. A quotient that lands just under a whole number loses one entry.
        int range = (int) ((max - min) / step + 1);
        String[] arrayWithSteps = new String[range];
        for (int i = 0; i < range; i++) {

            if (userFormat == TemperatureFormat.CELSIUS || userFormat == TemperatureFormat.UNKNOWN) {
                arrayWithSteps[i] = format(min + (i*step));
            } else {
                arrayWithSteps[i] = String.valueOf((int) (min + (i*step)));
            }

        }
        return arrayWithSteps;
    }

    private String format(double goToTempAdjusted) {
        TemperatureFormat userFormat = getDevice().getDeviceInfo().getTemperatureFormat();
        if(userFormat == TemperatureFormat.FAHRENHEIT){
            // Fahrenheit is truncated to a whole number. Other formats get one decimal in the
            // default locale, which may use a comma, and convertToPickerValue handles that.
            return String.valueOf((int) TemperatureUnitsConverter.toUserFormat(goToTempAdjusted, userFormat));
        }else {
            return String.format(Locale.getDefault(), "%.1f", TemperatureUnitsConverter.toUserFormat(goToTempAdjusted, userFormat));
        }
    }

    private int convertToPickerValue(String[] items, double outdoorTemperature) {
        // The device value is in tenths, so it is divided by ten and formatted exactly as the
        // entries are. Commas become points on both sides, and the first exact text match gives
        // the index. With no match the result is 0, the lowest entry.
        String format = format(outdoorTemperature / 10d);
        format = format.replace(",", ".");
        for(int index = 0; index<items.length; index++){
            if(items[index].replace(",", ".").equals(format)){
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onSummerBypassModeClicked(double value) {
        WifiDevice wifiDevice = getDevice();
        if(wifiDevice != null) {
            wifiDevice.getSummerBypass().setGoToMode(value);
            wifiDevice.setSummerBypass(wifiDevice.getSummerBypass());
            wifiDevice.setupSummerBypass(wifiDevice.getSummerBypass());
            currentGoToMode.setText(wifiDevice.getFanModeName(getContext(), FanMode.MAGNA_MODES[(int) value]));

        }
    }
}
