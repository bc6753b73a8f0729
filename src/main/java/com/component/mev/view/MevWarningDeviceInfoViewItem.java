/*
 * Shows one row of the device warning list: an icon, a name and a status line. The status text is
 * chosen from bit flags by testing bits 0x1 through 0x2000 in rising order, and each match
 * overwrites the text chosen before it. In night mode the icon is drawn with a negative color
 * filter.
 */
package com.component.mev.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.utils.Utils;
import com.selvitia.utils.utils.ScreenUtils;

public class MevWarningDeviceInfoViewItem extends LinearLayout {
    @BindView(R.id.device_icon)
    protected ImageView mDeviceIcon;
    @BindView(R.id.device_name)
    protected TextView mDeviceName;
    @BindView(R.id.device_status)
    protected TextView mDeviceStatusTextView;

    public MevWarningDeviceInfoViewItem(Context context) {
        super(context);
        init(context);
    }

    public MevWarningDeviceInfoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MevWarningDeviceInfoViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // inflating the view
        inflate(getContext(), R.layout.mev_warning_info_item, this);
        ButterKnife.bind(this);
        // Must run after binding, since it uses mDeviceIcon.
        if(Utils.IsNightMode(context)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ScreenUtils.NEGATIVE);
            mDeviceIcon.setColorFilter(filter);
        }
    }

    public void setDeviceName(String name) {
        mDeviceName.setText(name);
    }


    // The highest set status bit decides the shown text
    public void setDeviceStatus(int status)
    {
        // Default shown when no tested bit is set, for example for status 0.
        String deviceStatus = getContext().getString(R.string.device_status_unknown);

        // Each test is independent rather than else-if. For status 0x5 the 0x1 text is set first
        // and then replaced by the 0x4 text, TextIntThsError.
        if((status & 0x1) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextNoError);
        }
        if((status & 0x2) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextMotorNotRunning);
        }
        if((status & 0x4) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextIntThsError);
        }
        if((status & 0x8) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextIntCO2Error);
        }
        if((status & 0x10) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextExtThsOfflineLost);
        }
        if((status & 0x20) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextExtCO2OfflineLost);
        }
        if((status & 0x40) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextSsuOfflineLost);
        }
        // Bit 0x80 overrides all lower bits, so status 0x81 shows device_status_alarm_trigerred.
        if((status & 0x80) != 0)
        {
            deviceStatus = getContext().getString(R.string.device_status_alarm_trigerred);
        }
        if((status & 0x100) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextDeviceLostNotification);
        }
        if((status & 0x200) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextFirmwareUpdateFailNotification);
        }
        if((status & 0x400) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextDeviceBatteryCriticalNotification);
        }
        if((status & 0x400) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextDeviceBatteryCriticalNotification);
        }
        if((status & 0x800) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextFilterTimeout);
        }
        if((status & 0x1000) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextServiceTimeout);
        }
        // Last test, so 0x2000 overrides every other bit. Higher bits are not tested; for status
        // 0x4000 the text stays the unknown default.
        if((status & 0x2000) != 0)
        {
            deviceStatus = getContext().getString(R.string.TextNotification);
        }


        // Text is set once after all tests, so only the final choice is shown.
        mDeviceStatusTextView.setText(deviceStatus);

    }

}
