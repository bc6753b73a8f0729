/*
 * A RecyclerView adapter for one device's detail screen. mOptions holds DeviceInfo ordinals in
 * display order, and each one is turned back into an enum constant to choose both the row's view
 * type and the DeviceItem value it shows. The device arrives later through addDeviceItemInfo, and
 * until then rows are created but not bound.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.component.zirconia.activities.DeviceInfoActivity.DeviceInfo;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.view.DeviceInfoView;
import com.component.zirconia.view.DeviceInfoViewCombinedItem;
import com.component.zirconia.view.DeviceInfoViewImageItem;
import com.component.zirconia.view.DeviceInfoViewTextItem;

import java.util.List;

/**
 * The info rows of one device. Each row is a DeviceInfoActivity.DeviceInfo ordinal: the icon is an
 * image row, name, firmware and CO2 are text rows, battery and radio signal are text with an image.
 */
public class DeviceInfoListAdapter extends RecyclerView.Adapter<DeviceInfoListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * These are indexes into DeviceInfo.values(), so a value outside that range throws when the
     * row is typed or bound.
     */
    private List<Integer> mOptions;
    private DeviceItem mDeviceItem;

    public DeviceInfoListAdapter(Context context, List<Integer> options) {
        super();
        this.mContext = context;
        this.mOptions = options;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a stored ordinal for DEVICE_ICON gives the image type. This switch and the one
        // in onBindViewHolder must agree, because binding casts the view to the class created for
        // that type.
        DeviceInfo option = DeviceInfo.values()[mOptions.get(position)];
        switch (option) {
            case DEVICE_ICON:
                return DeviceInfoView.DEVICE_INFO_TYPE_IMAGE;
            case BATTERY_LEVEL:
            case RADIO_SIGNAL:
                return DeviceInfoView.DEVICE_INFO_TYPE_COMBINED;
            default:
                return DeviceInfoView.DEVICE_INFO_TYPE_TEXT;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type falls back to the text row, which matches the default branch of
        // getItemViewType.
        switch (viewType) {
            case DeviceInfoView.DEVICE_INFO_TYPE_IMAGE:
                return new ViewHolder(new DeviceInfoViewImageItem(parent.getContext()));
            case DeviceInfoView.DEVICE_INFO_TYPE_COMBINED:
                return new ViewHolder(new DeviceInfoViewCombinedItem(parent.getContext()));
            default:
                return new ViewHolder(new DeviceInfoViewTextItem(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rows bound before a device is set are left as created. addDeviceItemInfo later asks for
        // a full refresh, so they are bound again.
        if (mDeviceItem == null) {
            return;
        }
        DeviceInfo option = DeviceInfo.values()[mOptions.get(position)];
        // A DeviceInfo constant not listed here leaves its row unbound, although getItemViewType
        // still gives it a text row.
        switch (option) {
            case DEVICE_ICON:
                ((DeviceInfoViewImageItem) viewHolder.itemView).setDeviceImage(mDeviceItem.getDeviceType());
                break;
            case DEVICE_NAME:
                ((DeviceInfoViewTextItem) viewHolder.itemView).setDeviceName(mDeviceItem.getDeviceName());
                break;
            case FIRMWARE_VERSION:
                ((DeviceInfoViewTextItem) viewHolder.itemView).setFwVersion(mDeviceItem.getFwVersion());
                break;
            case BATTERY_LEVEL:
                ((DeviceInfoViewCombinedItem) viewHolder.itemView).setBatteryValue(mDeviceItem.getBatteryLevel());
                break;
            case CO2_VALUE:
                ((DeviceInfoViewTextItem) viewHolder.itemView).setCO2Value(mDeviceItem.getCo2Value());
                break;
            case RADIO_SIGNAL:
                ((DeviceInfoViewCombinedItem) viewHolder.itemView).setSignalStrengthValue(mDeviceItem.getSignalStrength());
                break;
        }
    }

    public void clear() {
        mOptions.clear();
        notifyDataSetChanged();
    }

    public void addInfo(int option) {
        mOptions.add(option);
        // Duplicate ordinals are accepted and produce repeated rows.
        notifyDataSetChanged();
    }

    /**
     * The device whose values the rows show.
     */
    public void addDeviceItemInfo(DeviceItem deviceItem) {
        // Replaces any earlier device, and every row is bound again to the new one.
        mDeviceItem = deviceItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View item) {
            super(item);
        }
    }
}
