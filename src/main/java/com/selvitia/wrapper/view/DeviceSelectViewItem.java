/*
 * Renders one row of the device list, inflating its layout into itself and binding the name,
 * model, two status texts, icon, click selector and BLE indicator. Setters update each part. The
 * status text is written to both the BLE area and the Wi-Fi status view, and setBleIconVisibility
 * chooses which of the two areas is shown.
 */
package com.selvitia.wrapper.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvitia.wrapper.R;

public class DeviceSelectViewItem extends RelativeLayout {

    @BindView(R.id.device_select_item_name)
    protected TextView mNameTextView;

    @BindView(R.id.device_select_item_product_model)
    protected TextView mProductModelTextView;

    @BindView(R.id.device_select_item_status)
    protected TextView mStatusTextView;

    @BindView(R.id.wifi_device_select_item_status)
    protected TextView mWiFiStatusTextView;

    @BindView(R.id.device_select_item_icon)
    protected ImageView mIcon;

    @BindView(R.id.device_select_item_selector)
    protected View mSelector;

    @BindView(R.id.imageView4)
    protected ImageView bleIcon;

    @BindView(R.id.ble_status_layout)
    protected LinearLayout mBleStatusLayout;

    public DeviceSelectViewItem (Context context) {
        super(context);

        init();
    }

    public DeviceSelectViewItem (Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DeviceSelectViewItem (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Inflating with this as the parent attaches the children directly. Binding must follow,
        // because the fields are looked up in those inflated views.
        View.inflate(getContext(), R.layout.device_select_view_adapter_item, this);

        ButterKnife.bind(this);
    }

    public void setDeviceName(String deviceName) {
        mNameTextView.setText(deviceName);
    }

    public void setDeviceNameColor(int color) {
        mNameTextView.setTextColor(color);
    }

    /**
     * The same text goes to both status views, so whichever one is visible shows the current
     * status.
     */
    public void setStatus(@StringRes int status) {
        mStatusTextView.setText(status);
        mWiFiStatusTextView.setText(status);
    }

    public void setStatusColor(int color) {
        mStatusTextView.setTextColor(color);
        mWiFiStatusTextView.setTextColor(color);
    }

    public void setProductModelName(String productModelName) {
        mProductModelTextView.setText(productModelName);
    }

    public void setProductModelNameColor(int color) {
        mProductModelTextView.setTextColor(color);
    }

    public void setDeviceIcon(Drawable deviceIcon) {
        mIcon.setImageDrawable(deviceIcon);
    }

    /**
     * When disabled, the selector keeps its listener but does not deliver clicks.
     */
    public void setItemClickListener(OnClickListener itemClickListener, boolean isEnabledItemClickListener) {
        mSelector.setEnabled(isEnabledItemClickListener);

        mSelector.setOnClickListener(itemClickListener);
    }

    public void setBleIconColor(boolean isConnected) {
        int colorResId = isConnected ? R.color.blueBleICon : R.color.redBleICon;
        // MULTIPLY tints the icon with the chosen color: blue when connected, red otherwise.
        bleIcon.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * true shows the Wi-Fi status and hides the BLE layout, and false does the reverse, so exactly
     * one of them is visible.
     */
    public void setBleIconVisibility(boolean showWifiStatus) {
        mBleStatusLayout.setVisibility(showWifiStatus ? View.GONE : View.VISIBLE);
        mWiFiStatusTextView.setVisibility(showWifiStatus ? View.VISIBLE : View.GONE);
    }

}
