/*
 * A device-info row that shows only an icon, chosen from a numeric device type. The layout is
 * inflated into this RelativeLayout and bound once in init, which also applies the night-mode
 * color inversion.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

public class DeviceInfoViewImageItem extends RelativeLayout {
    @BindView(R.id.mImageItem)
    protected ImageView mDeviceIcon;

    public DeviceInfoViewImageItem(Context context) {
        super(context);
        init(context);
    }

    public DeviceInfoViewImageItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DeviceInfoViewImageItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.device_info_image_item, this);

        ButterKnife.bind(this, view);

        //** Night mode **/
        if (Utils.IsNightMode(context)) {
            // The filter stays on the ImageView, so it also applies to every icon that
            // setDeviceImage sets afterwards.
            mDeviceIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }
    }

    public void setDeviceImage(int deviceType) {
        // Several codes share one icon: 0 and 1, 2 and 3, and 4 and 9. Codes with no case, such as
        // 6, 7, 10 or any negative value, all get the cloud icon from the default branch.
        switch (deviceType) {
            // not set / MZCU
            case 0:
            case 1:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_device_mzcu);
                break;

            // internal temperature/humidity sensor
            case 4:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;

            // internal powered temperature/humidity sensor
            case 9:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;

            // FCU slave only / FCU
            case 2:
            case 3:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_device_fan);
                break;

            // external temperature/humidity sensor
            case 5:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_external_temperature);
                break;

            // alarm interface module
            case 8:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_alarm);
                break;

            default:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_co2_cloud);
                break;
        }
    }

}
