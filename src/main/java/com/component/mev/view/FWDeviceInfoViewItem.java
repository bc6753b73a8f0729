/*
 * Renders one firmware list row: the device name, a fixed device icon, a version decoded from a
 * packed int, and a status icon chosen from the FIRMWARE_* codes. Each constructor inflates
 * fw_info_item into this layout and binds its child views, so the setters work right after
 * construction. Type and status are kept in fields and read back by their getters, and the views
 * only mirror them.
 */
package com.component.mev.view;

import static com.component.mev.utils.Constants.FIRMWARE_DISTRIBUTION_PENDING;
import static com.component.mev.utils.Constants.FIRMWARE_NEED_UPDATE;
import static com.component.mev.utils.Constants.FIRMWARE_OK;
import static com.component.mev.utils.Constants.FIRMWARE_UPDATE_FAILED;
import static com.component.mev.utils.Constants.FIRMWARE_UPDATE_IN_PROGRESS;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;

import java.util.Locale;

public class FWDeviceInfoViewItem extends LinearLayout {

    @BindView(R.id.device_name) protected TextView mDeviceNameTextView;
    @BindView(R.id.device_icon) protected ImageView mDeviceIcon;
    @BindView(R.id.fw_version) protected TextView mFWVersionTextView;
    @BindView(R.id.status_icon) protected ImageView mStatusIcon;
    @BindView(R.id.info_icon) protected ImageView mInfoIcon;



    /**
     * Last value passed to setUpdateStatus; getUpdateStatus returns it unchanged.
     */
    private int updateStatus;
    private int deviceType;

    public FWDeviceInfoViewItem(Context context) {
        super(context);
        init(context);
    }

    public FWDeviceInfoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FWDeviceInfoViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = View.inflate(getContext(), R.layout.fw_info_item, this);

        ButterKnife.bind(this,v);
    }

    public void setDeviceName(String name) {
        mDeviceNameTextView.setText(name);
    }

    public void setDeviceFWVersion(int fwVersion) {
        // The version is packed as major×1,000,000 + minor×1,000 + patch, so 2013045 gives 2, 13
        // and 45 and shows 2.13.45 under the firmware version label.
        int v1 = fwVersion / 1000000;
        int v2 = (fwVersion / 1000) % 1000;
        int v3 = fwVersion % 1000;
        mFWVersionTextView.setText(String.format(Locale.getDefault(), "%s\n%d.%d.%d", getResources().getString(R.string.TextFirmwareVersion),v1,v2,v3));
    }

    public void setDeviceType(int deviceType) {
        // The type is only stored, and the icon is the same for every type.
        this.deviceType = deviceType;
        mDeviceIcon.setImageResource(R.drawable.mev_icon_dark);
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
        // The info icon is visible only while an update is needed.
        mInfoIcon.setVisibility(updateStatus == FIRMWARE_NEED_UPDATE ? VISIBLE : GONE);
        switch (updateStatus) {
            case FIRMWARE_OK:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_ok);
                break;
            case FIRMWARE_NEED_UPDATE:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_upload);
                // The yellow tint stays on the icon under later statuses, but the icon is hidden
                // in those cases.
                mInfoIcon.setColorFilter( getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                break;
            case FIRMWARE_DISTRIBUTION_PENDING:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_loading);
                break;
            case FIRMWARE_UPDATE_IN_PROGRESS:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_applying);
                break;
            case FIRMWARE_UPDATE_FAILED:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_warning);
                break;
            // Any unknown code, including 0, falls back to the OK icon.
            default:
                mStatusIcon.setImageResource(R.drawable.ic_zirconia_fw_ok);
                break;
        }
    }

    public int getUpdateStatus() {
        return updateStatus;
    }
}
