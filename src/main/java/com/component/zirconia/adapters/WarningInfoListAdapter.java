/*
 * Shows one row view per DeviceItem with its name, an icon chosen from the device type and a
 * status derived from the whole item. The list passed in is kept by reference, and addDevice
 * appends to it and redraws every row.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.view.WarningDeviceInfoViewItem;

import java.util.List;

/**
 * One row per device with a warning or notification: its name, icon and status text.
 */
public class WarningInfoListAdapter extends RecyclerView.Adapter<WarningInfoListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The list must accept additions, because addDevice grows this same list object that was given
     * to the constructor.
     */
    private List<DeviceItem> mAvailableDevices;

    public WarningInfoListAdapter(Context context, List<DeviceItem> availableDevices) {
        super();
        this.mContext = context;
        this.mAvailableDevices = availableDevices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new WarningDeviceInfoViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DeviceItem device = mAvailableDevices.get(position);
        WarningDeviceInfoViewItem itemView = (WarningDeviceInfoViewItem) viewHolder.itemView;

        itemView.setDeviceName(device.getDeviceName());
        itemView.setDeviceIcon(device.getDeviceType());
        itemView.setDeviceStatus(device);
    }

    public void addDevice(DeviceItem device) {
        // No duplicate check is made: adding the same device twice shows two rows for it.
        mAvailableDevices.add(device);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAvailableDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(WarningDeviceInfoViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
