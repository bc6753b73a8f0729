/*
 * A RecyclerView adapter that shows one RadioPerformanceViewItem per device, with address, name,
 * type icon, repeater status and signal strengths. mIsSearchPerformed is a parallel list holding
 * one flag per device at the same index. The flag chooses whether a row shows the search signal
 * and the enable-repeater option. A tap posts DeviceSelectedEvent with the row position, and
 * getDeviceItem maps that position back to the device.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.zirconia.event.DeviceSelectedEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.view.RadioPerformanceViewItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One row per device with its signal strength to the master. Rows added by a repeater search also
 * show the signal to the searched device and the enable-repeater option. A tap posts
 * DeviceSelectedEvent with the row position.
 */
public class RadioPerformanceAdapter extends RecyclerView.Adapter<RadioPerformanceAdapter.ViewHolder> {
    private final Context mContext;
    private List<DeviceItem> mAvailableDevices;
    /**
     * Only clear() and addDevice() keep this list the same length as mAvailableDevices. If the
     * device list changes any other way, binding finds no flag for a row and throws.
     */
    private final List<Boolean> mIsSearchPerformed = new ArrayList<>();

    public RadioPerformanceAdapter(Context context, List<DeviceItem> availableDevices) {
        super();
        this.mContext = context;
        this.mAvailableDevices = availableDevices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new RadioPerformanceViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DeviceItem device = mAvailableDevices.get(position);
        // Example: after addDevice(a, false) and addDevice(b, true), row 1 shows b with the device
        // signal and the enable-repeater option.
        boolean isSearchPerformed = mIsSearchPerformed.get(position);
        RadioPerformanceViewItem itemView = (RadioPerformanceViewItem) viewHolder.itemView;

        itemView.setDeviceAddress(device.getDeviceAddr());
        itemView.setDeviceName(device.getDeviceName());
        itemView.setDeviceType(device.getDeviceType());
        itemView.setDeviceStatusIcon(device.isDeviceRepeater());
        itemView.setMasterSignalStrengthValue(device.getSignalStrength(), isSearchPerformed);
        itemView.setDeviceSignalStrengthValue(device.getDeviceSignalStrength(), isSearchPerformed);
        itemView.setEnableRepeaterOption(isSearchPerformed);
        // The position is fixed at bind time. Rows still match because every update calls
        // notifyDataSetChanged and so rebinds them all.
        itemView.setItemClickListener(v -> EventBus.getDefault().post(new DeviceSelectedEvent(position)));
    }

    public void clear() {
        mAvailableDevices.clear();
        mIsSearchPerformed.clear();
        notifyDataSetChanged();
    }

    public void addDevice(DeviceItem device, boolean isSearchPerformed) {
        mAvailableDevices.add(device);
        mIsSearchPerformed.add(isSearchPerformed);
        notifyDataSetChanged();
    }

    public DeviceItem getDeviceItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, for example one posted
        // before a clear().
        return mAvailableDevices.get(position);
    }

    @Override
    public int getItemCount() {
        return mAvailableDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(RadioPerformanceViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
