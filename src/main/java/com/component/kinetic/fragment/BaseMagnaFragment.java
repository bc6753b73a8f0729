/*
 * Abstract base for fragments that work on the WifiDevice of the hosting MagnaControlActivity.
 * While resumed, each instance is registered on the default EventBus, turning BoostOnPageSelected
 * into onPageSelected(int) and MagnaUpdateUIEvent into updateUI(). After the view is created it
 * calls initView and then updateUI, so subclasses bind their views before the first refresh.
 * formatTemperature renders a reading in the temperature format stored in the device info.
 */
package com.component.kinetic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.BoostOnPageSelected;
import com.component.kinetic.event.MagnaUpdateUIEvent;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.module.business.managers.TemperatureUnitsConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMagnaFragment extends BaseFragment {

    protected BaseMagnaFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public WifiDevice getDevice() {
        // The cast requires a MagnaControlActivity host; any other host throws ClassCastException,
        // and a detached fragment throws NullPointerException on the call.
        return ((MagnaControlActivity) getActivity()).getWifiDevice();
    }

    @Override
    public void onPause() {
        // Unregistering on pause and registering on resume keeps the two calls balanced, so events
        // posted while paused are not delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onPageSelected(BoostOnPageSelected event) {
        onPageSelected(event.getPosition());
    }

    @Subscribe
    public void onUpdateUIEvent(MagnaUpdateUIEvent event) {
        updateUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so views are bound before the first updateUI.
        initView(view, savedInstanceState);
        updateUI();
    }

    /**
     * Method is designed for being overridden in successor.
     *
     * @param position position of page which is selected
     */
    void onPageSelected(int position) {
        // stub
    }

    /**
     * Initializes views
     *
     * @param view               fragment view
     * @param savedInstanceState saved state
     */
    protected void initView(View view, Bundle savedInstanceState) {
        // stub
    }

    /**
     * Method updating views
     */
    public void updateUI() {
        // stub
    }

    /**
     * Returns the not-available string for null. For Fahrenheit the converted value is cast to int
     * before formatting, so a converted 71.9 shows as 71; other formats pass the double to the
     * format string.
     */
    protected String formatTemperature(Double value) {
        String notAvailableText = getString(R.string.value_not_available);

        // Runs before the null check, so getDevice() and its device info must be non-null even
        // when value is null.
        final TemperatureFormat temperatureFormat = getDevice().getDeviceInfo().getTemperatureFormat();

        return value != null ?
                (temperatureFormat == TemperatureFormat.FAHRENHEIT) ?
                        getString(TemperatureUnitsConverter.getShortTemperatureType(temperatureFormat),
                                (int) TemperatureUnitsConverter.toUserFormat(value, temperatureFormat)) :
                        getString(TemperatureUnitsConverter.getShortTemperatureType(temperatureFormat),
                                TemperatureUnitsConverter.toUserFormat(value, temperatureFormat))
                : notAvailableText;
    }
}
