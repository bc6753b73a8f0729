/*
 * Shows a list of DeviceItem records as DeviceViewItem rows in a RecyclerView. onCreateViewHolder
 * makes a new DeviceViewItem for each holder. onBindViewHolder reads one item's fields and pushes
 * them into that view through small private setters. It adds CO2, fan polarity or AIM sensor state
 * only for the device types that carry them. Tapping a row posts an OpenDeviceInfoEvent on the
 * default EventBus. updateDeviceList and removeItem change the list and send the matching
 * RecyclerView notifications; this class announces no other change to the list.
 */
package com.component.zirconia.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.event.OpenDeviceInfoEvent;
import com.component.zirconia.models.DeviceItem;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.view.DeviceViewItem;
import com.selvitia.utils.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionListAdapter.class);

    private final Context mContext;

    /**
     * Holds the list object the caller passed in, not a copy, so updateDeviceList and removeItem
     * change the caller's list as well.
     */
    private List<DeviceItem> mAvailableDevices;

    public DeviceListAdapter(Context context, List<DeviceItem> list) {
        this.mContext = context;
        this.mAvailableDevices = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only wraps the row view; onBindViewHolder reaches the row by casting itemView back to
         * DeviceViewItem.
         */
        ViewHolder(DeviceViewItem view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceItem mDeviceItem = mAvailableDevices.get(position);
        String mDeviceName = mDeviceItem.getDeviceName();
        int mDeviceAddr = mDeviceItem.getDeviceAddr();
        int mDeviceId = mDeviceItem.getId();

        // The cast holds because onCreateViewHolder builds every holder around a DeviceViewItem.
        DeviceViewItem deviceViewItem = ((DeviceViewItem) holder.itemView);

        int mDeviceType = mDeviceItem.getDeviceType();
        int mCO2Value = mDeviceItem.getCo2Value();
        boolean isDeviceCorrupt = mDeviceItem.isDeviceCorrupted();
        float mTemperatureValue = mDeviceItem.getTemperatureValue();
        float mHumidityValue = mDeviceItem.getHumidityValue();
        int mFCUPolarityValue = mDeviceItem.getFanPolarity();


        // The row's repeater flag is true only when the item reports itself a repeater and
        // Utils.IsRepeaterWFVersion() also returns true; if either is false, the flag is cleared.
        boolean isRepeater = mDeviceItem.isDeviceRepeater() && Utils.IsRepeaterWFVersion();
        int mRepeaterAddr = mDeviceItem.getRepeaterAddress();

        setDeviceName(deviceViewItem, mDeviceName);
        setDeviceIcon(deviceViewItem, mDeviceType);
        setDeviceZone(deviceViewItem, mAvailableDevices.get(position).getZoneId());
        setDeviceCorrupted(deviceViewItem, isDeviceCorrupt);
        setDeviceStatus(deviceViewItem, mAvailableDevices.get(position).getDeviceStatus());
        setSearchIconVisibility(deviceViewItem, mDeviceType);
        setTemperatureViewVisibility(deviceViewItem, mDeviceType);
        setTemperatureValue(deviceViewItem, mTemperatureValue);
        setHumidityValue(deviceViewItem, mHumidityValue);
        setZoneSpinnerEnable(deviceViewItem, mDeviceType);
        setRepeaterState(deviceViewItem, isRepeater);

        // CO2 sensor
        if (mDeviceType == 6) {
            setCO2Value(deviceViewItem, mCO2Value);
        }

        // Fan controllers
        if (mDeviceType == 2 || mDeviceType == 3) {
            setDevicePolarity(deviceViewItem, mFCUPolarityValue == 1);
        }

        // AIM sensor
        if (mDeviceType == 8) {
            int aimSensorStatus = mAvailableDevices.get(position).getAimSensorStatus();
            boolean isAimSensorOn = aimSensorStatus == 1;
            setAIMSensorStatus(deviceViewItem, isAimSensorOn);
        }

        setDeviceAddr(deviceViewItem, mDeviceAddr);
        setDeviceId(deviceViewItem, mDeviceId);
        int signalStrength = mAvailableDevices.get(position).getSignalStrength();
        setSignalStrength(deviceViewItem, signalStrength);
        // Unlike setRepeaterState, the repeater layout gets the plain Utils.IsRepeaterWFVersion()
        // result along with the signal strength and repeater address, whatever the item's own
        // repeater flag.
        setRepeaterVisibility(deviceViewItem, Utils.IsRepeaterWFVersion(), signalStrength, mRepeaterAddr);
        setClickHandler(deviceViewItem, position);

        // The slide-in animation starts on every bind, so rows bound again while scrolling or
        // after a notify call animate again.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_to_top));
    }

    private void setClickHandler(DeviceViewItem deviceViewItem, int position) {
        // The position is captured when the row is bound and sent one-based: the third row,
        // position 2, posts OpenDeviceInfoEvent(3). The value stays as captured until the row is
        // bound again.
        deviceViewItem.setItemClickListener(view -> {
            if (mAvailableDevices.size() > 0 && position >= 0)
                EventBus.getDefault().post(new OpenDeviceInfoEvent(position + 1));
        });
    }

    private void setDeviceName(DeviceViewItem item, String name) {
        item.setDeviceName(name);
    }

    private void setDeviceAddr(DeviceViewItem item, int addr) {
        item.setDeviceAddr(addr);
    }

    private void setDeviceIcon(DeviceViewItem item, int type) {
        item.setDeviceIcon(type);
    }

    private void setDeviceZone(DeviceViewItem item, int zone) {
        item.setZoneId(zone);
    }

    private void setDeviceStatus(DeviceViewItem item, int status) {
        item.setDeviceStatus(status);
    }

    private void setSearchIconVisibility(DeviceViewItem item, int searchVisibility) {
        item.setSearchIconVisible(searchVisibility);
    }

    private void setTemperatureViewVisibility(DeviceViewItem item, int temperatureViewVisibility) {
        item.setTemperatureViewVisibility(temperatureViewVisibility);
    }

    private void setTemperatureValue(DeviceViewItem item, float temperatureValue) {
        item.setTemperatureValue(temperatureValue);
    }

    private void setHumidityValue(DeviceViewItem item, float humidityValue) {
        item.setHumidityValue(humidityValue);
    }

    private void setZoneSpinnerEnable(DeviceViewItem item, int type) {
        item.setZoneSpinnerEnable(type);
    }

    private void setCO2Value(DeviceViewItem item, int co2Value) {
        item.setCO2Value(co2Value);
    }

    private void setSignalStrength(DeviceViewItem item, int signalStrength) {
        item.setSignalStrength(signalStrength);
    }

    private void setDeviceId(DeviceViewItem item, int id) {
        item.setDeviceId(id);
    }

    private void setDeviceCorrupted(DeviceViewItem item, boolean isDeviceCorrupted) {
        item.setDeviceCorrupted(isDeviceCorrupted);
    }

    private void setDevicePolarity(DeviceViewItem item, boolean isDevicePolarity) {
        item.setFCUPolarity(isDevicePolarity);
    }

    private void setAIMSensorStatus(DeviceViewItem item, boolean isAIMSensorOn) {
        item.setAIMSensorStatus(isAIMSensorOn);
    }

    private void setRepeaterState(DeviceViewItem item, boolean isRepeater) {
        item.setDeviceRepeater(isRepeater);
    }

    private void setRepeaterVisibility(DeviceViewItem item, boolean isRepeaterVersion, int mSignalStrength, int mRepeaterAddr) {
        item.setRepeaterLayoutVisibility(isRepeaterVersion, mSignalStrength, mRepeaterAddr);
    }

    //Add the new device item to the list and notify adapter for insertion
    public void updateDeviceList(DeviceItem deviceItem) {
        // A null list makes this do nothing. The new item is appended and reported at the last
        // index: a list of 4 grows to 5 and index 4 is reported inserted.
        if (mAvailableDevices != null) {
            mAvailableDevices.add(deviceItem);
            notifyItemInserted(mAvailableDevices.size() - 1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceViewItem vh = new DeviceViewItem(parent.getContext());
        return new ViewHolder(vh);
    }

    /**
     * position must be a valid index, or List.remove throws. After the removal notice, the range
     * change from position onward rebinds the rows that moved up, which refreshes the positions
     * their click handlers captured. notifyDataSetChanged then asks for a full rebind as well.
     */
    public void removeItem(int position) {
        mAvailableDevices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAvailableDevices.size();
    }
}
