/*
 * Renders one device as a list row: the view inflates its layout, binds child views through
 * ButterKnife and fills a four-entry zone spinner, then callers push device data in through the
 * setters. The setters pick icons, colours, text and visibility from device type ids, status bits
 * and readings. Clicks on the search icon and on the rs layout leave the row as EventBus events,
 * and so do zone choices made by the user, which also update the stored zone and a
 * shared-preferences flag. Some setters read state set by others, so the device address and the
 * corrupted flag need to be set before the signal and temperature setters run.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.event.ChangeDeviceZoneEvent;
import com.component.zirconia.event.RadioPerformanceEvent;
import com.component.zirconia.event.SearchDeviceEvent;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.selvitia.module.business.managers.SharedPreferencesManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceViewItem extends LinearLayout
{
    private static final String CELSIUS_SYMBOL = "\u00B0C";

    @BindView(R.id.zone_spinner)
    protected Spinner mZoneSpinner;

    @BindView(R.id.search_icon)
    protected ImageView mSearchIcon;

    @BindView(R.id.device_icon)
    protected ImageView mDeviceIcon;

    @BindView(R.id.mode_icon)
    protected ImageView mModeIcon;

    @BindView(R.id.mode_icon_layout)
    protected LinearLayout mModeIconLayout;

    @BindView(R.id.status_icon)
    protected ImageView mStatusIcon;

    @BindView(R.id.signal_strength)
    protected ImageView mSignalStrengthIcon;

    @BindView(R.id.repeater_icon)
    protected ImageView mRepeaterIcon;

    @BindView(R.id.device_name)
    protected TextView mDeviceNameTextView;

    @BindView(R.id.temperature_layout)
    protected LinearLayout mTemperatureLayout;

    @BindView(R.id.temperature_value)
    protected TextView mTemperatureValue;

    @BindView(R.id.humidity_value)
    protected TextView mHumidityValue;

    @BindView(R.id.error_layout)
    protected TextView mErrorLayout;

    @BindView(R.id.device_info)
    protected RelativeLayout mSelector;

    @BindView(R.id.rs_layout)
    protected LinearLayout mRSLayout;

    /**
     * Sent in every event the row posts, and read by setSignalStrength, where 0 hides the signal
     * icon.
     */
    private int mDeviceAddr;
    private int mDeviceId;
    /**
     * Read only by setTemperatureViewVisibility; when true, that method shows the error text in
     * place of the readings and the mode icon.
     */
    private boolean mIsDeviceCorrupted = false;

    ArrayAdapter<String> mSpinnerAdapter;

    public DeviceViewItem(Context context)
    {
        super(context);
        init(context);
    }

    public DeviceViewItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DeviceViewItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Inflating with this row as root attaches the layout before
     * binding, so the bound fields are set once init returns, and every setter relies on that.
     */
    private void init(Context context)
    {
        final View view = View.inflate(getContext(), R.layout.device_view_item, this);
        ButterKnife.bind(this, view);

        // Builds labels for zones 1 to 4; a list position is the zone number minus one, which
        // setZoneId and the spinner listener both rely on.
        String[] items = new String[]{String.format(Locale.getDefault(), "%s %d", getResources().getString(R.string.LabelZone), 1),
                                      String.format(Locale.getDefault(), "%s %d", getResources().getString(R.string.LabelZone), 2),
                                      String.format(Locale.getDefault(), "%s %d", getResources().getString(R.string.LabelZone), 3),
                                      String.format(Locale.getDefault(), "%s %d", getResources().getString(R.string.LabelZone), 4)};

        mSpinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mZoneSpinner.setAdapter(mSpinnerAdapter);

        // One object serves as both touch and selection listener, so a touch can mark the next
        // selection as made by the user.
        SpinnerInteractionListener listener = new SpinnerInteractionListener();
        mZoneSpinner.setOnTouchListener(listener);
        mZoneSpinner.setOnItemSelectedListener(listener);

        // In night mode the device and search icons get the Constants.NEGATIVE colour matrix;
        // setDeviceIcon only swaps the drawable, so the filter stays.
        if (Utils.IsNightMode(context))
        {
            mDeviceIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
            mSearchIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }
    }

    @OnClick(R.id.search_icon)
    public void searchClicked()
    {
        EventBus.getDefault().post(new SearchDeviceEvent(getDeviceAddr(), getDeviceId()));
    }

    @OnClick(R.id.rs_layout)
    public void rsLayoutClicked()
    {
        EventBus.getDefault().post(new RadioPerformanceEvent(getDeviceAddr()));
    }

    public void setDeviceAddr(int deviceAddr)
    {
        mDeviceAddr = deviceAddr;
    }

    public int getDeviceAddr()
    {
        return mDeviceAddr;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceNameTextView.setText(deviceName);
    }

    /**
     * Type ids 0 and 1 share one icon, 2 and 3 another, and 4 and 9 a third; any id not listed,
     * such as 6 or 7, falls to the default icon.
     */
    public void setDeviceIcon(int deviceTypeId)
    {
        switch (deviceTypeId)
        {
            case 0:
            case 1:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_device_mzcu);
                break;
            case 2:
            case 3:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_device_fan);
                break;
            case 4:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;
            case 5:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_external_temperature);
                break;
            case 8:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_alarm);
                break;
            case 9:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;
            default:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_co2_cloud);
                break;
        }

    }

    // Status is a bit mask; later matching bits override the colour of earlier ones
    public void setDeviceStatus(int status)
    {
        // For status 0x3 the icon ends green and for 0x403 red; with none of the three bits set,
        // no filter is applied and any filter from an earlier call stays.
        if ((status & 0x1) != 0)
        {
            mStatusIcon.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        }

        if ((status & 0x2) != 0)
        {
            mStatusIcon.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        }

        if ((status & 0x400) != 0)
        {
            mStatusIcon.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setZoneSpinnerEnable(boolean status)
    {
        mZoneSpinner.setEnabled(status);
    }

    /**
     * Only types 5 and 8 disable the spinner; every other id leaves it enabled.
     */
    public void setZoneSpinnerEnable(int deviceTypeId)
    {
        boolean status = true;
        switch (deviceTypeId)
        {
            case 5:
            case 8:
                status = false;
                break;
        }

        mZoneSpinner.setEnabled(status);
    }

    public void setSearchIconVisible(int deviceTypeId)
    {
        boolean status = false;
        switch (deviceTypeId)
        {
            case 4:
            case 5:
                status = true;
                break;
        }

        // status is true for types 4 and 5, and those hide the icon; INVISIBLE keeps its space in
        // the layout, while every other type shows it.
        mSearchIcon.setVisibility(status ? View.INVISIBLE : View.VISIBLE);
    }

    public void setTemperatureViewVisibility(int deviceTypeId)
    {
        boolean status = false;
        switch (deviceTypeId)
        {
            case 1:
            case 4:
            case 5:
            case 9:
                status = true;
                break;
        }
        // The corrupted flag wins over the type, so a corrupted device of any type shows only the
        // error text. Otherwise types 1, 4, 5 and 9 show the readings and the rest show the mode
        // icon, so exactly one of the three views is visible.
        if (isDeviceCorrupted()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mTemperatureLayout.setVisibility(View.GONE);
            mModeIconLayout.setVisibility(View.GONE);
        }
        else {
            if (status) {
                mTemperatureLayout.setVisibility(View.VISIBLE);
                mModeIconLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            } else {
                mTemperatureLayout.setVisibility(View.GONE);
                mModeIconLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        }
        // The tint is set on every call whatever branch ran, so the mode icon is coloured even
        // before setCO2Value, setFCUPolarity or setAIMSensorStatus runs.
        mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    public void setTemperatureValue(float value)
    {
        // Prints one decimal with the default locale's separator; for example 21.46f gives 21.5°C,
        // or 21,5°C under a comma locale.
        mTemperatureValue.setText(String.format(Locale.getDefault(),"%.1f%s",value, CELSIUS_SYMBOL));
    }

    public void setHumidityValue(float value)
    {
        // %% prints a literal percent sign, so 45.0f gives 45.0%.
        mHumidityValue.setText(String.format(Locale.getDefault(),"%.1f%%", value));
    }

    public void setZoneId(int zoneId)
    {
        // Zone ids are 1-based and positions 0-based, so zone 3 selects position 2. This change
        // made in code can fire onItemSelected without a touch, and the listener's userSelect flag
        // keeps it from being written back to storage.
        mZoneSpinner.setSelection(zoneId-1);
        mSpinnerAdapter.notifyDataSetChanged();
    }

    public void setCO2Value(int value)
    {
        // There are three bands: 1500 and up shows the sad face, 1001 to 1499 the average face,
        // and 1000 or below the smiley; 1000 itself falls to the else branch.
        if (value >= 1500)
        {
            mModeIcon.setImageResource(R.drawable.ic_zirconia_sad_face);
        }
        else if (value < 1500 && value > 1000)
        {
            mModeIcon.setImageResource(R.drawable.ic_zirconia_average_face);
        }
        else
        {
            mModeIcon.setImageResource(R.drawable.ic_zirconia_smiley_face);
        }
        mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    public void setFCUPolarity(boolean value)
    {
        if (value)
        {
            //Extract
            mModeIcon.setImageResource(R.drawable.ic_zirconia_extract_fan);
        }
        else
        {
            //Supply
            mModeIcon.setImageResource(R.drawable.ic_zirconia_supply_fan);
        }

        mModeIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    public void setAIMSensorStatus(boolean value)
    {
        if (value)
        {
            mModeIcon.setImageResource(R.drawable.ic_zirconia_cancel);
        }
        else
        {
            mModeIcon.setImageResource(R.drawable.ic_zirconia_check);
        }

        // Unlike the other mode-icon setters, this one tints by result: red with the cancel image
        // when value is true, green with the check image otherwise.
        mModeIcon.setColorFilter(value ? getResources().getColor(R.color.red) : getResources().getColor(R.color.green)
                                                                , PorterDuff.Mode.SRC_ATOP);
    }

    public void setSignalStrength(int rssi)
    {
        // The exact values 126 and -127 are tested first, because 126 would otherwise pass rssi >
        // -74. The rest are bands taken in order, each test failing at its own boundary: -70 gives
        // strength4, -80 strength3, -86 strength2, and -89 or lower strength1.
        if (rssi == 126)
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_rs485);
        }
        else if (rssi == -127)
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_signal_strength0);
        }
        else if (rssi > -74)
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_signal_strength4);
        }
        else if (rssi > -84)
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_signal_strength3);
        }
        else if (rssi > -89)
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_signal_strength2);
        }
        else
        {
            mSignalStrengthIcon.setImageResource(R.drawable.ic_zirconia_signal_strength1);
        }

        // Reads the address field, so setDeviceAddr must run first; address 0 hides the icon
        // whatever the rssi.
        mSignalStrengthIcon.setVisibility(mDeviceAddr != 0 ? VISIBLE : GONE);
    }

    public void setRepeaterLayoutVisibility(boolean isZCU, int rssi, int repeaterId) {

        boolean setupCompleted = SharedPreferencesManager.getInstance().isRepeaterSetupCompleted();
        boolean repeaterOption = SharedPreferencesManager.getInstance().isRepeaterOptionEnabled();
        // All five conditions must hold, and the rssi test is strict: -85 hides the layout, while
        // -86 can show it.
        final boolean show = repeaterOption && (rssi < -85) && isZCU && (repeaterId==0) && !setupCompleted;

        mRSLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setItemClickListener(OnClickListener listener) {
        mSelector.setOnClickListener(listener);
    }

    /**
     * Changes no view by itself; it takes effect at the next setTemperatureViewVisibility call.
     */
    public void setDeviceCorrupted(boolean mDeviceCorrupted) {
        mIsDeviceCorrupted = mDeviceCorrupted;
    }

    private boolean isDeviceCorrupted() {
        return mIsDeviceCorrupted;
    }

    public void setDeviceRepeater(boolean isDeviceRepeater) {
        mRepeaterIcon.setVisibility(isDeviceRepeater ? View.VISIBLE : View.GONE);
    }

    /**
     * A spinner reports selections made by the user and also those made in code or at start-up;
     * userSelect, set on touch, limits the side effects to the first selection after a touch.
     */
    private class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, OnTouchListener
    {
        boolean userSelect = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            userSelect = true;
            // Returning false leaves the touch to the spinner, so it still opens its dropdown.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
        {
            if (userSelect)
            {
                // The event carries the 0-based position while the database gets position + 1, so
                // choosing Zone 2 posts 1 and stores 2.
                EventBus.getDefault().post(new ChangeDeviceZoneEvent(getDeviceAddr(), position));
                ZirconiaDatabaseStorage.getInstance(getContext()).updateZoneId(getDeviceAddr(), position + 1);
                SharedPreferencesManager.getInstance().setZoneInfoUpdated(true);
                // Reset so that later selections made in code are ignored until the next touch.
                userSelect = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    }
}
