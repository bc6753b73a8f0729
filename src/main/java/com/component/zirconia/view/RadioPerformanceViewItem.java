/*
 * Shows one device row of a radio performance list: a device-type icon, name, master and device
 * signal-strength texts, a status icon and a repeater option. Callers fill the row through the
 * setters after construction, and setMasterSignalStrengthValue also picks the row background
 * colour from the signal value. The bound view fields are set in init, which every constructor
 * calls, so all setters rely on it having run. Tapping the repeater option posts a
 * RadioPerformanceEvent carrying the address stored by setDeviceAddress.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.event.RadioPerformanceEvent;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RadioPerformanceViewItem extends LinearLayout {

    @BindView(R.id.device_icon)
    protected ImageView mDeviceIcon;

    @BindView(R.id.master_signal_strength_value)
    protected TextView mMasterSignalStrengthValue;

    @BindView(R.id.device_signal_strength_value)
    protected TextView mDeviceSignalStrengthValue;

    @BindView(R.id.device_name)
    protected TextView mDeviceName;

    @BindView(R.id.device_radio_info)
    protected RelativeLayout mSelector;

    @BindView(R.id.status_icon)
    protected ImageView mDeviceStatusIcon;

    @BindView(R.id.enable_repeater_option)
    protected TextView mEnableRepeaterOption;

    /**
     * Address posted with the repeater event; it stays 0 unless setDeviceAddress is called first.
     */
    private int     mDeviceAddr;
    private Context mContext;

    public RadioPerformanceViewItem(Context context) {
        super(context);
        init(context);
    }

    public RadioPerformanceViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioPerformanceViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with this as parent attaches the layout directly, so the binding can find the
        // child views beneath it.
        View rootView = inflate(getContext(), R.layout.radio_performance_item, this);
        ButterKnife.bind(this, rootView);
        mContext = context;
        // Night mode - inverted icon colors
        if (Utils.IsNightMode(mContext)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(Constants.NEGATIVE);
            mDeviceIcon.setColorFilter(filter);
        }
    }

    /**
     * The listener goes on the device info area only; the repeater option has its own click
     * handling through the binding.
     */
    public void setItemClickListener(OnClickListener listener) {
        mSelector.setOnClickListener(listener);
    }

    public void setDeviceAddress(int addr) {
        this.mDeviceAddr = addr;
    }

    private int getDeviceAddr() {
        return this.mDeviceAddr;
    }

    public void setDeviceName(String name) {
        mDeviceName.setText(name);
    }

    public void setMasterSignalStrengthValue(int value, boolean visibility) {
        // The resource string is a format that takes the int value, formatted with the device
        // locale.
        String signalStr = String.format(Locale.getDefault(), mContext.getString(R.string.TxtRepeaterSignalStrength), value);
        // When the flag is false the plain text is shown; when true it gets the "(M): " prefix, in
        // the same style as the "(D): " device value.
        if (!visibility) {
            mMasterSignalStrengthValue.setText(signalStr);
        } else {
            mMasterSignalStrengthValue.setText(String.format(Locale.getDefault(), "%s %s", "(M): ", signalStr));

        }
        // Thresholds: above -80 is green, -90 to -80 inclusive is orange, below -90 is red. For
        // example, -75 gives green, -80 and -85 give orange, and -95 gives red.
        if (value > -80) {
            mSelector.setBackground(mContext.getResources().getDrawable(R.drawable.device_item_bg_round_green));
        } else if (value >= -90 && value <= -80) {
            mSelector.setBackground(mContext.getResources().getDrawable(R.drawable.device_item_bg_round_orange));
        } else {
            // Only the red case touches the status icon, making it visible with the error image.
            mSelector.setBackground(mContext.getResources().getDrawable(R.drawable.device_item_bg_round_red));
            mDeviceStatusIcon.setVisibility(View.VISIBLE);
            mDeviceStatusIcon.setImageResource(R.drawable.ic_zirconia_error);
        }
    }

    public void setDeviceSignalStrengthValue(int value, boolean visibility) {
        String signalStr = String.format(Locale.getDefault(), mContext.getString(R.string.TxtRepeaterSignalStrength), value);
        // The device text always has its prefix; the flag only decides whether it shows, and GONE
        // releases its space.
        mDeviceSignalStrengthValue.setText(String.format(Locale.getDefault(), "%s %s", "(D): ", signalStr));
        mDeviceSignalStrengthValue.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setDeviceStatusIcon(boolean visibility) {
        if (visibility) {
            mDeviceStatusIcon.setVisibility(View.VISIBLE);
            mDeviceStatusIcon.setImageResource(R.drawable.ic_zirconia_repeater);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift when the icon is
            // hidden.
            mDeviceStatusIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setDeviceType(int deviceType) {
        // Codes 4 and 9 share the interior icon; 0, 2, 3 and any unlisted code fall through to the
        // fan icon.
        switch (deviceType) {
            case 4:
            case 9:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_interior);
                break;
            case 5:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_external_temperature);
                break;
            case 6:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_co2_cloud);
                break;
            case 8:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_alarm);
                break;
            case 0:
            case 2:
            case 3:
            default:
                mDeviceIcon.setImageResource(R.drawable.ic_zirconia_device_fan);
                break;
        }
    }

    public void setEnableRepeaterOption(boolean visibility) {
        mEnableRepeaterOption.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Bound to the repeater option; the event carries the stored address so receivers know which
     * device it refers to.
     */
    @OnClick(R.id.enable_repeater_option)
    public void rsLayoutClicked() {
        EventBus.getDefault().post(new RadioPerformanceEvent(getDeviceAddr()));
    }

}
