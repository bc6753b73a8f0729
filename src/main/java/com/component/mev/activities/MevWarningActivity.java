/*
 * Shows the warnings carried by the "DeviceStatus" intent extra, which defaults to 0 when missing.
 * The status is split into bit numbers. For each bit number, a device item holding only that
 * single bit is added to the warning view.
 */
package com.component.mev.activities;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.utils.Utils;
import com.component.mev.view.MevWarningDeviceInfoView;

import org.greenrobot.eventbus.EventBus;

public class MevWarningActivity extends BaseActivity {

    @BindView(R.id.warning_device_info_view)
    protected MevWarningDeviceInfoView mWarningDeviceInfoView;

    /**
     * Bit mask of active warnings, read from the intent in onCreate.
     */
    int deviceStatus = 0;

    public MevWarningActivity() {
        super(R.layout.mev_warning_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        deviceStatus = getIntent().getIntExtra("DeviceStatus", 0);

        mToolbar.setTitle(getString(R.string.TextLabelWarning));
        mToolbar.setTitleTextColor(Color.WHITE);

        fillWarningInfo(deviceStatus);
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
    private void fillWarningInfo(int deviceStatus) {
        int[] extractedInt = Utils.extractBitNumbers(deviceStatus);
        for (int i = 0; i < extractedInt.length; i++) {
            MevDeviceItem deviceItem = new MevDeviceItem();
            // Bit numbers are treated as starting at 1, so number 3 becomes 1 << 2 = 4.
            deviceItem.setDeviceStatus(1 << (extractedInt[i] - 1));
            fillDeviceInfo(deviceItem);
        }
    }

    private void fillDeviceInfo(MevDeviceItem item) {
        mWarningDeviceInfoView.addDevice(item);
    }
}
