/*
 * A RecyclerView adapter that shows one FWDeviceInfoViewItem per DeviceItem, with its name,
 * firmware version, type icon and firmware update status. It works on the caller's list directly.
 * getDevices returns that same list, so a caller can change a device in place and then call
 * updateDevice to redraw only that device's row.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.view.FWDeviceInfoViewItem;

import java.util.List;

/**
 * One row per slave device with its name, firmware version, icon and update status.
 */
public class DeviceFWInfoListAdapter extends RecyclerView.Adapter<DeviceFWInfoListAdapter.ViewHolder> {
    private final Context mContext;
    private List<DeviceItem> mAvailableDevices;

    public DeviceFWInfoListAdapter(Context context, List<DeviceItem> availableDevices) {
        super();
        this.mContext = context;
        this.mAvailableDevices = availableDevices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new FWDeviceInfoViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DeviceItem device = mAvailableDevices.get(position);
        FWDeviceInfoViewItem itemView = (FWDeviceInfoViewItem) viewHolder.itemView;

        itemView.setDeviceName(device.getDeviceName());
        itemView.setDeviceFWVersion(device.getFwVersion());
        itemView.setDeviceType(device.getDeviceType());
        itemView.setUpdateStatus(device.getFwUpdateStatus());
    }

    public void clear() {
        mAvailableDevices.clear();
        notifyDataSetChanged();
    }

    public void addDevice(DeviceItem device) {
        mAvailableDevices.add(device);
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of a device already in the list.
     */
    public void updateDevice(DeviceItem device) {
        // indexOf compares with equals, so the first row whose item equals the given one is
        // redrawn. A device that is not in the list is ignored.
        int position = mAvailableDevices.indexOf(device);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public List<DeviceItem> getDevices() {
        // Returns the live list, not a copy. Adding or removing through it bypasses the adapter,
        // so the caller has to notify the change itself.
        return mAvailableDevices;
    }

    @Override
    public int getItemCount() {
        return mAvailableDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(FWDeviceInfoViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
