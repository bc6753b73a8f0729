/*
 * Shows one MevWarningDeviceInfoViewItem per MevDeviceItem, and binds only the device status.
 * addDevice appends to the list given at construction and redraws all rows.
 */
package com.component.mev.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.models.MevDeviceItem;
import com.component.mev.view.MevWarningDeviceInfoViewItem;

import java.util.List;

public class MevWarningInfoListAdapter extends RecyclerView.Adapter<MevWarningInfoListAdapter.ViewHolder> {
    private List<MevDeviceItem> mAvailableDevices;
    private final Context mContext;

    public MevWarningInfoListAdapter(Context context, List<MevDeviceItem> availableDevices) {
        super();
        this.mContext = context;
        this.mAvailableDevices = availableDevices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new View
        MevWarningDeviceInfoViewItem deviceItem = new MevWarningDeviceInfoViewItem(
                parent.getContext());

        return new ViewHolder(deviceItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get data from your itemList at this position
        // - replace the contents of the view with that itemList
        int status = (int)mAvailableDevices.get(position).getDeviceStatus();

        MevWarningDeviceInfoViewItem itemView = (MevWarningDeviceInfoViewItem)viewHolder.itemView;

        setDeviceStatus(itemView, status);
    }



    private void setDeviceStatus(MevWarningDeviceInfoViewItem item, int status) {
        item.setDeviceStatus(status);
    }

    @Override
    public int getItemCount() {
        // A null device list would throw here, so the constructor must receive a list.
        return mAvailableDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(MevWarningDeviceInfoViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

    public void addDevice(MevDeviceItem device) {
        // With a null list the device is dropped and nothing is redrawn.
        if (this.mAvailableDevices != null) {
            this.mAvailableDevices.add(device);
            // Every row is rebound, even though only the last one is new.
            notifyDataSetChanged();
        }
    }
}
