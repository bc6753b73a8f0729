/*
 * One device-info row that pairs a text line with an icon, used for radio signal strength or
 * battery level. Each setter picks the icon from a fixed range table and either fills or hides the
 * text. mContext is kept from init to look up the label strings.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

import java.util.Locale;

public class DeviceInfoViewCombinedItem extends RelativeLayout {
    @BindView(R.id.mTextItem)
    protected TextView mTextItem;

    @BindView(R.id.mImageItem)
    protected ImageView mImageItem;

    private Context mContext;

    public DeviceInfoViewCombinedItem(Context context) {
        super(context);
        init(context);
    }

    public DeviceInfoViewCombinedItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DeviceInfoViewCombinedItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ButterKnife.bind(this, View.inflate(context, R.layout.device_info_combined_item, this));
        mContext = context;
    }

    public void setSignalStrengthValue(int rssi) {
        // 126 replaces the radio reading: the text is hidden and the RS485 icon is shown.
        if (rssi == 126) {
            mTextItem.setVisibility(GONE);
            mImageItem.setImageResource(R.drawable.ic_zirconia_rs485);
        } else {
            mTextItem.setVisibility(VISIBLE);
            // -127 has no dBm figure, so the label shows dashes and the empty-signal icon.
            if (rssi == -127) {
                mTextItem.setText(String.format(Locale.getDefault(), "%s: --", mContext.getString(R.string.TextRadioStrength)));
            } else {
                mTextItem.setText(String.format(Locale.getDefault(), "%s: %d dBm", mContext.getString(R.string.TextRadioStrength), rssi));
            }
            if (rssi == -127) {
                mImageItem.setImageResource(R.drawable.ic_zirconia_signal_strength0);
            } else if (rssi > -74) {
                mImageItem.setImageResource(R.drawable.ic_zirconia_signal_strength4);
            } else if (rssi > -84) {
                mImageItem.setImageResource(R.drawable.ic_zirconia_signal_strength3);
            } else if (rssi > -89) {
                mImageItem.setImageResource(R.drawable.ic_zirconia_signal_strength2);
            } else {
                mImageItem.setImageResource(R.drawable.ic_zirconia_signal_strength1);
            }
        }
    }

    public void setBatteryValue(int batteryValue) {
        // Only the fixed label is shown; the battery number itself never appears in the text.
        mTextItem.setText(R.string.BatteryLevelItem);
        mTextItem.setVisibility(VISIBLE);
        // The ranges are 71 to 100 for green, 51 to 70 for orange, 31 to 50 for yellow and 1 to 30
        // for red. 0, negative values and anything over 100 fall through to the empty icon, so 120
        // shows empty.
        if (batteryValue <= 100 && batteryValue > 70) {
            mImageItem.setImageResource(R.drawable.ic_zirconia_battery_green);
        } else if (batteryValue <= 70 && batteryValue > 50) {
            mImageItem.setImageResource(R.drawable.ic_zirconia_battery_orange);
        } else if (batteryValue <= 50 && batteryValue > 30) {
            mImageItem.setImageResource(R.drawable.ic_zirconia_battery_yellow);
        } else if (batteryValue <= 30 && batteryValue > 0) {
            mImageItem.setImageResource(R.drawable.ic_zirconia_battery_red);
        } else {
            mImageItem.setImageResource(R.drawable.ic_zirconia_battery_empty);
        }
    }
}
