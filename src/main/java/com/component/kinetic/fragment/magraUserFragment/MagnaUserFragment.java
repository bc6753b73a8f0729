/*
 * Binds the end user's dashboard. A tab indicator picks which of three pages is visible, and a
 * pager of boost modes broadcasts its selected page over EventBus. updateUI copies the device's
 * readings, remaining hours and service phone into the text views. Button taps open the settings
 * through the activity, or push the summer bypass and filter replacement screens onto the
 * activity's container with a back stack. EventBus events from child views switch the fan mode on
 * the device or open the scheduled mode editor in the activity.
 */
package com.component.kinetic.fragment.magraUserFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.adapter.ModesAdapter;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.BoostOnPageSelected;
import com.component.kinetic.event.OpenScheduledModeEditorEvent;
import com.component.kinetic.event.SwitchedToFanModeEvent;
import com.component.kinetic.event.TabIndicatorSelectedEvent;
import com.component.kinetic.fragment.BaseMagnaFragment;
import com.component.kinetic.fragment.summerBypass.MagnaSummerBypassFragment;
import com.component.kinetic.view.ScheduledModeList;
import com.component.kinetic.view.TabIndicator;
import com.selvitia.module.business.enums.UserType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * End user's main screen of MagnaControlActivity (its tag is the class name): tabs for the
 * unit's status (readings, boost buttons, scheduled modes), performance (summer bypass) and
 * maintenance (filter and service).
 */
public class MagnaUserFragment extends BaseMagnaFragment {

    /**
     * Titles of the pages, in the same order as mPages.
     */
    private static final int[] TAB_TITLES = {R.string.magna_tab_status, R.string.magna_tab_performance,
            R.string.magna_tab_maintenance};

    TabIndicator tabIndicator;

    private View[] mPages;
    private TextView mCurrentMode;
    private TextView mExtractTemperature;
    private TextView mSupplyTemperature;
    private TextView mOutdoorTemperature;
    private TextView mExtractHumidity;
    private TextView mSupplyFlow;
    private TextView mExtractFlow;
    private TextView mFilterHours;
    private TextView mServiceHours;
    private TextView mServicePhone;
    private ScheduledModeList mScheduledModeList;

    public MagnaUserFragment() {
        super(R.layout.fragment_magna_user);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Page order here must match TAB_TITLES and the positions the tab indicator reports, since
        // onTabSelected shows mPages at that position.
        mPages = new View[] {view.findViewById(R.id.statusPage), view.findViewById(R.id.performancePage),
                view.findViewById(R.id.maintenancePage)};
        // The tab count is taken from the values of MagnaUserFragmentModes rather than from
        // TAB_TITLES or mPages, so these three need to stay in step.
        tabIndicator.setTabs(MagnaUserFragmentModes.values().length, TAB_TITLES);
        mCurrentMode = view.findViewById(R.id.currentMode);
        mExtractTemperature = view.findViewById(R.id.extractTemperature);
        mSupplyTemperature = view.findViewById(R.id.supplyTemperature);
        mOutdoorTemperature = view.findViewById(R.id.outdoorTemperature);
        mExtractHumidity = view.findViewById(R.id.extractHumidity);
        mSupplyFlow = view.findViewById(R.id.supplyFlow);
        mExtractFlow = view.findViewById(R.id.extractFlow);
        mFilterHours = view.findViewById(R.id.filterHours);
        mServiceHours = view.findViewById(R.id.serviceHours);
        mServicePhone = view.findViewById(R.id.servicePhone);
        mScheduledModeList = view.findViewById(R.id.scheduledModeList);
        // The list gets the device here, and updateUI calls its update on each refresh.
        mScheduledModeList.setDevice(getDevice());

        ViewPager modesPager = view.findViewById(R.id.modesPager);
        modesPager.setAdapter(new ModesAdapter(getChildFragmentManager()));
        // Each page change of the boost pager is posted as BoostOnPageSelected with the page
        // index, for any subscriber.
        modesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new BoostOnPageSelected(position));
            }
        });

        view.findViewById(R.id.settings).setOnClickListener(v ->
                ((MagnaControlActivity) getActivity()).onMagnaSettingsClicked(UserType.END_USER));
        // Both screens replace this one in the activity's container; see open.
        view.findViewById(R.id.summerBypass).setOnClickListener(v -> open(new MagnaSummerBypassFragment()));
        view.findViewById(R.id.replaceFilter).setOnClickListener(v -> open(new MagnaReplaceFilterFragment()));
    }

    private void open(Fragment fragment) {
        // The class name serves as both the fragment tag and the back stack entry name, so Back
        // pops the pushed screen and returns here.
        String tag = fragment.getClass().getName();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Subscribe
    public void onTabSelected(TabIndicatorSelectedEvent event) {
        // Shows only the page at the selected index and sets the rest to GONE, so hidden pages
        // take no layout space.
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == event.getNewPosition() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onSwitchedToFanMode(SwitchedToFanModeEvent event) {
        // Passes the chosen mode and its duration in minutes straight to the device.
        getDevice().switchToMode(event.getFanMode(), event.getSelectedTimeInMinutes());
    }

    @Subscribe
    public void onOpenScheduledModeEditor(OpenScheduledModeEditorEvent event) {
        ((MagnaControlActivity) getActivity()).editScheduledMode(event.getScheduledMode());
    }

    @Override
    public void updateUI() {
        WifiDevice device = getDevice();
        // Either can be missing: there may be no device yet, or initView may not have run so the
        // views are not yet found. In both cases nothing is updated.
        if (device == null || mCurrentMode == null) {
            return;
        }
        // Temperatures go through formatTemperature, while humidity and flows go through
        // formatValue, which copes with a missing reading.
        mCurrentMode.setText(device.getFanModeName(getContext(), device.getCurrentFanMode()));
        mExtractTemperature.setText(formatTemperature(device.getExtractTemperature()));
        mSupplyTemperature.setText(formatTemperature(device.getSupplyTemperature()));
        mOutdoorTemperature.setText(formatTemperature(device.getOutdoorTemperature()));
        mExtractHumidity.setText(formatValue(R.string.magna_humidity_value, device.getExtractHumidity()));
        mSupplyFlow.setText(formatValue(R.string.magna_flow_value, device.getSupplyFlow()));
        mExtractFlow.setText(formatValue(R.string.magna_flow_value, device.getExtractFlow()));
        mFilterHours.setText(getString(R.string.magna_hours_value, device.getFilterHoursRemaining()));
        mServiceHours.setText(getString(R.string.magna_hours_value, device.getServiceHoursRemaining()));
        mServicePhone.setText(device.getServicePhone());
        mScheduledModeList.update();
    }

    private String formatValue(int formatRes, Double value) {
        // A null reading shows the not-available text instead of a number. For example, a supply
        // flow of 35.0 is filled into magna_flow_value, while a null flow is not.
        return value != null ? getString(formatRes, value) : getString(R.string.value_not_available);
    }
}
