/*
 * Assigns FirmwareStatusActivity's view fields from their layout ids and routes clicks on the
 * apply button to apply(), while unbind clears all of it again. The single-argument constructor
 * searches the window's decor view, so it needs the layout to be set already.
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type.
 */
package com.component.zirconia.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.zirconia.R;
import com.component.zirconia.view.FWDeviceInfoViewItem;
import com.component.zirconia.view.FWDevicesInfoView;

public class FirmwareStatusActivity_ViewBinding implements Unbinder {

    private FirmwareStatusActivity target;

    /**
     * Kept so that unbind can remove the apply button's click listener.
     */
    private View view7f0b004f;

    public FirmwareStatusActivity_ViewBinding(FirmwareStatusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FirmwareStatusActivity_ViewBinding(final FirmwareStatusActivity target, View source) {
        this.target = target;

        View view;
        target.mFWDevicesInfoView = Utils.findRequiredViewAsType(source, R.id.fw_devices_view, "field 'mFWDevicesInfoView'", FWDevicesInfoView.class);
        target.mMasterDeviceInfoViewItem = Utils.findRequiredViewAsType(source, R.id.master_device_view, "field 'mMasterDeviceInfoViewItem'", FWDeviceInfoViewItem.class);
        target.mSlaveHeader = Utils.findRequiredViewAsType(source, R.id.slave_header, "field 'mSlaveHeader'", TextView.class);
        // The apply button is looked up once and used both for the field and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.apply_btn, "field 'mApplyBtn' and method 'apply'");
        target.mApplyBtn = Utils.castView(view, R.id.apply_btn, "field 'mApplyBtn'", LinearLayout.class);
        view7f0b004f = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not open two
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.apply();
            }
        });
        target.mApplyImage = Utils.findRequiredViewAsType(source, R.id.apply_image, "field 'mApplyImage'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FirmwareStatusActivity target = this.target;
        // A second unbind throws because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFWDevicesInfoView = null;
        target.mMasterDeviceInfoViewItem = null;
        target.mSlaveHeader = null;
        target.mApplyBtn = null;
        target.mApplyImage = null;
        target.mScrollView = null;
        target.mSwipeRefreshLayout = null;

        view7f0b004f.setOnClickListener(null);
        view7f0b004f = null;
    }
}
