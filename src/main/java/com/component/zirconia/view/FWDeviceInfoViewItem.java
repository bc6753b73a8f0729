/*
 * Shows one device's firmware row: the setters pick a device icon from the type id, format a
 * packed firmware number as a version string and choose a status image from the update state. The
 * type and the update status are stored as well as shown, so callers can read them back through
 * the getters. In night mode all three icons get the Constants.NEGATIVE colour matrix at
 * inflation, and status 2 later replaces the info icon's filter with a yellow tint.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

import java.util.Locale;

public class FWDeviceInfoViewItem extends LinearLayout
{
    @BindView(R.id.device_icon)
    protected ImageView mDeviceIcon;

    @BindView(R.id.status_icon)
    protected ImageView mStatusIcon;

    @BindView(R.id.info_icon)
    protected ImageView mInfoIcon;

    @BindView(R.id.device_name)
    protected TextView mDeviceNameTextView;

    @BindView(R.id.fw_version)
    protected TextView mFWVersionTextView;

    private int updateStatus;
    private int deviceType;

    public FWDeviceInfoViewItem(Context context)
    {
        super(context);
        init(context);
    }

    public FWDeviceInfoViewItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public FWDeviceInfoViewItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        final View view = View.inflate(getContext(), R.layout.fw_info_item, this);
        ButterKnife.bind(this, view);
        if (Utils.IsNightMode(context))
        {
            mDeviceIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
            mStatusIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
            mInfoIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceNameTextView.setText(deviceName);
    }

    public void setDeviceFWVersion(int value)
    {
        String versionString;
        int major;
        int minor;
        int patch;
        // The int packs three decimal fields: 2003015 gives major 2, minor 3 and patch 15, shown
        // as 2.3.15. For non-negative input, minor and patch each range from 0 to 999.
        major = value / 1000000;
        minor = (value / 1000) % 1000;
        patch = value % 1000;

        // The \n in the format puts the label and the version on separate lines.
        versionString = String.format(Locale.getDefault(), "%s\n%d.%d.%d", getResources().getString(R.string.TextFirmwareVersion), major, minor , patch);
        mFWVersionTextView.setText(versionString);
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
        // Uses the same id-to-icon mapping as DeviceViewItem.setDeviceIcon, so the two rows show
        // the same icon for a type only while both switches match.
        switch (deviceType)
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

    public int getDeviceType()
    {
        return deviceType;
    }

    public void setUpdateStatus(int status)
    {
        updateStatus = status;
        // The info icon is shown only for status 2; every other value hides it.
        mInfoIcon.setVisibility(status == 2 ? VISIBLE : GONE);
        // Status 1, 0 and any unlisted value all show the ok image; 3, 4 and 5 change only the
        // status image.
        switch (status)
        {
            case 2:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_upload);
                // Replaces any night-mode matrix set in init with a yellow tint; if the status
                // later changes, the tint stays while the icon is hidden.
                mInfoIcon.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                break;
            case 3:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_loading);
                break;
            case 4:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_applying);
                break;
            case 5:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_warning);
                break;
            case 1:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_ok);
                break;
            default:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_ok);
                break;
        }
    }

    public int getUpdateStatus()
    {
        return updateStatus;
    }
}
