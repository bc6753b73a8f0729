/*
 * One row of the data monitor list, showing a device icon, a device name and a running time in
 * whole hours. The layout is inflated straight into this LinearLayout. In night mode the icon is
 * drawn through the NEGATIVE color matrix.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

public class DataMonitorViewItem extends LinearLayout {
    @BindView(R.id.mDeviceIcon)
    protected ImageView mDeviceIcon;

    @BindView(R.id.mDeviceName)
    protected TextView mDeviceName;

    @BindView(R.id.mPlayingHoursValue)
    protected TextView mTotalHoursTextView;

    public DataMonitorViewItem(Context context) {
        super(context);
        init(context);
    }

    public DataMonitorViewItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DataMonitorViewItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout here, so the returned view is this
        // item itself.
        View view = inflater.inflate(R.layout.data_monitor_item, this);

        ButterKnife.bind(this, view);

        //** Night mode **/
        if (Utils.IsNightMode(context)) {
            mDeviceIcon.setColorFilter(new ColorMatrixColorFilter(Constants.NEGATIVE));
        }
    }

    public void setDeviceName(String deviceName) {
        mDeviceName.setText(deviceName);
    }

    public void setTotalHourRunning(int time){
        // Integer division drops the remainder: 7199 shows 1, 3600 shows 1 and 3599 shows 0.
        mTotalHoursTextView.setText(String.valueOf(time/3600));
    }

}
