/*
 * Fragment that lets the user choose Celsius or Fahrenheit. Four clickable views map onto the two
 * formats. The choice is written to the in-memory device info and to the database row for the
 * device, and then the screen closes through a back press.
 */
package com.component.kinetic.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.KineticDatabaseStorage;
import com.component.kinetic.R;
import com.selvitia.module.business.enums.TemperatureFormat;

public class MagnaTemperatureSetting extends BaseMagnaFragment {

    public MagnaTemperatureSetting() {
        super(R.layout.fragment_magna_temperature);
    }

    public static String getFragmentTag() {
        return MagnaTemperatureSetting.class.getName();
    }

    /**
     * Reuses a fragment already registered under the class-name tag; otherwise it returns a new
     * instance that has not yet been added.
     */
    public static Fragment getOrCreate(FragmentManager fm) {
        final Fragment frag = fm.findFragmentByTag(getFragmentTag());
        return (frag != null) ? frag : new MagnaTemperatureSetting();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super, which has already run the inherited initView and updateUI;
        // this class does not override either of them.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.celsiusLinearLayout)
    void onCelsiusLinearLayoutClick() {
        selectTemperatureFormat(TemperatureFormat.CELSIUS);
    }

    @OnClick(R.id.celsiusTextView)
    void onCelsiusTextViewClick() {
        selectTemperatureFormat(TemperatureFormat.CELSIUS);
    }

    @OnClick(R.id.fahrenheitLinearLayout)
    void onFahrenheitLinearLayoutClick() {
        selectTemperatureFormat(TemperatureFormat.FAHRENHEIT);
    }

    @OnClick(R.id.fahrenheitTextView)
    void onFahrenheitTextViewClick() {
        selectTemperatureFormat(TemperatureFormat.FAHRENHEIT);
    }

    private void selectTemperatureFormat(TemperatureFormat format) {
        String deviceId = getDevice().getDeviceInfo().getDeviceId();
        // Maps the device's own id to the database id that updateTemperatureFormat expects.
        String dbDeviceId = KineticDatabaseStorage.getInstance(getActivity()).getIdByDeviceId(deviceId);

        // Stored as the enum ordinal, so the order of the TemperatureFormat constants must stay
        // stable.
        getDevice().getDeviceInfo().setTemperatureFormat(format.ordinal());
        KineticDatabaseStorage.getInstance(getActivity()).updateTemperatureFormat(dbDeviceId, format);
        // Closing through onBackPressed leaves this screen as if the user had pressed back.
        getActivity().onBackPressed();
    }
}
