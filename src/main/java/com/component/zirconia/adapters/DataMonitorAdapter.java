/*
 * A RecyclerView adapter that shows one DataMonitorViewItem row per DeviceItem, with its name and
 * total run hours. It holds the caller's list, not a copy, so clear() and addDevice() change that
 * list as well. Each change redraws every row.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.view.DataMonitorViewItem;

import java.util.List;

/**
 * One row per fan unit with its name and run hours.
 */
public class DataMonitorAdapter extends RecyclerView.Adapter<DataMonitorAdapter.ViewHolder> {
    private final Context mContext;
    private List<DeviceItem> mAvailableDevices;

    public DataMonitorAdapter(Context context, List<DeviceItem> availableDevices) {
        super();
        this.mContext = context;
        this.mAvailableDevices = availableDevices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // All rows use the same view type, so any recycled row can be bound again to any device.
        return new ViewHolder(new DataMonitorViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DeviceItem device = mAvailableDevices.get(position);
        DataMonitorViewItem itemView = (DataMonitorViewItem) viewHolder.itemView;

        itemView.setDeviceName(device.getDeviceName());
        itemView.setTotalHourRunning(device.getTotalHrsRunValue());
    }

    public void clear() {
        mAvailableDevices.clear();
        notifyDataSetChanged();
    }

    public void addDevice(DeviceItem device) {
        mAvailableDevices.add(device);
        // notifyDataSetChanged rebinds every row, so adding many devices one at a time redraws the
        // whole list for each one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAvailableDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(DataMonitorViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
