/*
 * A device-info row holding a single text line: a localised label followed by a device name, a
 * firmware version or a CO2 reading. Each setter replaces the whole text.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

import java.util.Locale;

public class DeviceInfoViewTextItem extends RelativeLayout {
    @BindView(R.id.mTextItem)
    protected TextView mTextItem;

    public DeviceInfoViewTextItem(Context context) {
        super(context);
        init(context);
    }

    public DeviceInfoViewTextItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DeviceInfoViewTextItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) { 
        ButterKnife.bind(this, View.inflate(context, R.layout.device_info_text_item, this));
    }

    public void setDeviceName(String deviceName) {
        mTextItem.setText(String.format(Locale.getDefault(), "%s: %s", getResources().getString(R.string.TextDevicename), deviceName));
    }

    public void setFwVersion(int fwVersion) {
        // The int packs three parts: the millions, the thousands and the last three digits.
        // 2010005 shows 2.10.5. The top part is not capped, so 1234567890 shows 1234.567.890.
        int hundredPos = fwVersion / 1000000;
        int tensPos = (fwVersion / 1000) % 1000;
        int onePos = fwVersion % 1000;
        mTextItem.setText(String.format(Locale.getDefault(), "%s: %d.%d.%d", getResources().getString(R.string.TextFirmwareVersion), hundredPos, tensPos, onePos));
    }

    public void setCO2Value(int co2Value) {
        mTextItem.setText(String.format(Locale.getDefault(), "%s: %d", getResources().getString(R.string.Co2ValueItem), co2Value));
    }

}
