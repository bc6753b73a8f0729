/*
 * Fills one warning row from a device: a name, an icon picked by device type, and a status text
 * chosen from the device's status bit field. Every constructor inflates and binds the layout. In
 * night mode the icon gets the Constants.NEGATIVE color matrix once, at construction. Because that
 * filter is set on the ImageView, it stays through later setDeviceIcon calls. setDeviceStatus
 * reads the name and zone id from the same DeviceItem that supplies the bits, so setDeviceName is
 * not needed for the status text.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

import java.util.Locale;

public class WarningDeviceInfoViewItem extends LinearLayout {
    @BindView(R.id.deviceName)
    protected TextView mDeviceName;

    @BindView(R.id.deviceStatus)
    protected TextView mDeviceStatusTextView;

    @BindView(R.id.deviceIcon)
    protected ImageView mDeviceIcon;

    public WarningDeviceInfoViewItem(Context context) {
        super(context);
        init(context);
    }

    public WarningDeviceInfoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WarningDeviceInfoViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ButterKnife.bind(this, inflate(getContext(), R.layout.warning_info_item, this));

        // Checked only once here, so a row built before a day/night switch keeps its earlier
        // filter state.
        if (Utils.IsNightMode(context))
            mDeviceIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
    }

    public void setDeviceName(String name) {
        mDeviceName.setText(name);
    }

    public void setDeviceIcon(int deviceType) {
        switch (deviceType) {
            // Types 0 and 1 share one drawable, as do 2 and 3, and 4 and 9; 6, 7 and any other
            // value fall to the default.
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
            case 9:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;
            case 5:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_external_temperature);
                break;
            case 8:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_alarm);
                break;
            default:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_co2_cloud);
                break;
        }
    }

    // Status bits are checked in order; the last matching bit decides the text shown
    public void setDeviceStatus(DeviceItem device) {
        // With none of the tested bits set, including a status of 0, the unknown-status text
        // stays.
        int errorIndex = device.getDeviceStatus();
        String deviceName = device.getDeviceName();
        int zoneId = device.getZoneId();
        String status = getContext().getString(R.string.device_status_unknown);

        // The tests run in source order, not bit order. 0x8 and 0x20 come after 0x4000, so 0x4008
        // shows the firmware-ready text. 0x41 shows battery-low rather than offline, and 0x20000,
        // tested last, beats every other bit.
        if ((errorIndex & 0x1) != 0) {
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextDeviceOfflineNotification), deviceName);
        }
        if ((errorIndex & 0x40) != 0) {
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextDeviceBatteryLowNotification), deviceName);
        }
        if ((errorIndex & 0x100) != 0) {
            // Humidity and carbon texts are formatted with the zone id, an int, rather than the
            // device name.
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextHumidityErrorNotification), zoneId);
        }
        if ((errorIndex & 0x200) != 0) {
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextCarbonErrorNotification), zoneId);
        }
        if ((errorIndex & 0x2000) != 0) {
            // The maintenance, filter, firmware, alarm and time-not-set texts take no argument, so
            // they are shown without formatting.
            status = getContext().getString(R.string.TextDeviceStatusMaintenanceDue);
        }
        if ((errorIndex & 0x4000) != 0) {
            status = getContext().getString(R.string.TextDeviceStatusFilterReplaceDue);
        }
        if ((errorIndex & 0x8) != 0) {
            status = getContext().getString(R.string.TextFirmwareUpdateReadyTransferNotification);
        }
        if ((errorIndex & 0x20) != 0) {
            status = getContext().getString(R.string.TextFirmwareUpdateFailNotification);
        }
        if ((errorIndex & 0x80) != 0) {
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextDeviceBatteryCriticalNotification), deviceName);
        }
        if ((errorIndex & 0x400) != 0) {
            status = String.format(Locale.getDefault(), getContext().getString(R.string.TextDeviceLostNotification), deviceName);
        }
        if ((errorIndex & 0x800) != 0) {
            status = getContext().getString(R.string.device_status_alarm_trigerred);
        }
        if ((errorIndex & 0x8000) != 0) {
            status = getContext().getString(R.string.TextDeviceStatusMaintenanceTimeout);
        }
        if ((errorIndex & 0x10000) != 0) {
            status = getContext().getString(R.string.TextDeviceStatusFilterReplaceTimeout);
        }
        if ((errorIndex & 0x20000) != 0) {
            status = getContext().getString(R.string.TextDeviceStatusTimeNotSet);
        }
        mDeviceStatusTextView.setText(status);
    }
}
