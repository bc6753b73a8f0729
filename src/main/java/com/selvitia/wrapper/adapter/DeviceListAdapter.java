/*
 * RecyclerView adapter that shows saved devices as DeviceSelectViewItem rows, each drawn as
 * available or unavailable. Availability depends on the component type found for the device: type
 * 1 uses the device's own flag, type 0 needs a match in the scanned-device list, and any other
 * type counts as available. The device list is copied at construction and replaced through
 * updateAddedDevices. The scanned list is kept by reference and swapped through
 * setAvailableDevices, and either update triggers a full rebind. A row click posts an
 * OpenDeviceEvent on the default EventBus carrying the device at the row's current position.
 */
package com.selvitia.wrapper.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.wrapper.R;
import com.selvitia.wrapper.event.OpenDeviceEvent;
import com.selvitia.wrapper.view.DeviceSelectViewItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private static final String TAG = LogUtils.makeLogTag(DeviceListAdapter.class);
    /**
     * The adapter keeps its own copy, so later changes to the list a caller passed in do not reach
     * it; a null list gives an empty adapter.
     */
    private final List<VolutionDevice> mVolutionDevices;
    private final Context mContext;
    /**
     * Held by reference and iterated for every type-0 row, so it must not be null when rows bind.
     */
    private List<ScannedDeviceInfo> mAvailableDevices;

    public DeviceListAdapter(Context context, List<VolutionDevice> volutionDeviceList, List<ScannedDeviceInfo> availableDevices) {
        mContext = context;
        mAvailableDevices = availableDevices;
        mVolutionDevices = new ArrayList<>();
        if(volutionDeviceList != null){
            mVolutionDevices.addAll(volutionDeviceList);
        }
    }

    /**
     * Clears the rows without any notify call, so the caller has to notify the adapter before the
     * view reflects the change.
     */
    public void setEmptyItems() {
            mVolutionDevices.clear();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VolutionDevice volutionDevice = mVolutionDevices.get(position);
        DeviceSelectViewItem deviceSelectViewItem = (DeviceSelectViewItem)holder.itemView;

        // The component found for the device's type supplies the numeric type that decides
        // availability, model label and BLE icon, as well as the icon images.
        VolutionComponent volutionComponentType = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getComponentByDeviceType(volutionDevice.getType());
        boolean isAvailable = isDeviceAvailable(volutionDevice, volutionComponentType.getDeviceType());

        String deviceName = volutionDevice.getName();
        // Names are matched exactly and case-sensitively in this order, and the first match picks
        // the icon; any name not listed falls through to the component's default image.
        if("Pax Momento".equals(deviceName)){
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForMom(), isAvailable);
        }else if("Pure Sense".equals(deviceName)
                 || "Aviant".equals(deviceName)
                 || "Svensa".equals(deviceName)) {
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForSky(), isAvailable);
        }else if("FCU".equals(deviceName)
                || "HeatSave Pro Fan".equals(deviceName)){
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForZirconiaFCU(), isAvailable);
        }else if( isMZCUDevice(deviceName)) {
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForZirconia(), isAvailable);
        } else if("ivConnect".equals(deviceName)){
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForZirconia(), isAvailable);
        } else if("MEV".equals(deviceName) || "Multihome".equals(deviceName)){
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResourceForMev(), isAvailable);
        } else {
            setDeviceIcon(deviceSelectViewItem, volutionComponentType.getImageResource(), isAvailable);
        }

        setDeviceDescriptions(deviceSelectViewItem, volutionDevice, volutionComponentType);
        setDeviceStatus(deviceSelectViewItem, isAvailable);
        setTextsColor(deviceSelectViewItem, isAvailable);
        setBleIconColor(deviceSelectViewItem, isAvailable);
        setBleIconVisibility(deviceSelectViewItem, volutionComponentType.getDeviceType());
        setClickHandler(deviceSelectViewItem, position, isAvailable);

    }

    /**
     * Exact, case-sensitive names; for any of them the row uses the component's Zirconia image.
     */
    private boolean isMZCUDevice(String deviceName) {
        return "Controller".equals(deviceName)
                || "ivConnect".equals(deviceName)
                || "Easy Connect e16".equals(deviceName)
                || "MZCU".equals(deviceName)
                || "ZCU".equals(deviceName)
                || "HeatSave Pro".equals(deviceName);
    }

    private void setClickHandler(final DeviceSelectViewItem deviceSelectViewItem, final int position, boolean isAvailable) {
        deviceSelectViewItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After removeItem later rows are not rebound, so the row's current adapter
                // position is used instead of the bind-time one, and is range-checked before use.
                int currentPosition = position;
                // getChildAdapterPosition returns -1 (NO_POSITION) while the row is being removed
                // or is not yet laid out; the range check below then drops the click.
                if (deviceSelectViewItem.getParent() instanceof RecyclerView) {
                    currentPosition = ((RecyclerView) deviceSelectViewItem.getParent()).getChildAdapterPosition(deviceSelectViewItem);
                }
                if (mVolutionDevices.size() > 0) {
                    if(currentPosition >= 0 && currentPosition < mVolutionDevices.size()) {
                        EventBus.getDefault().post(new OpenDeviceEvent(mVolutionDevices.get(currentPosition)));
                    }
                }
            }
        }, isAvailable);

    }

    private void setDeviceDescriptions(DeviceSelectViewItem deviceSelectViewItem, VolutionDevice volutionDevice, VolutionComponent volutionComponentType) {
        String nickName = volutionDevice.getDisplayName() ;
        // TextUtils.isEmpty treats null and "" alike, so a device without a display name is shown
        // by its device id.
        deviceSelectViewItem.setDeviceName(TextUtils.isEmpty(nickName) ? volutionDevice.getDeviceId() : nickName);
        // Type 1 gets a fixed model label and type 0 the device name; for any other type no label
        // is set, so a recycled row keeps its previous text.
        if(volutionComponentType.getDeviceType() == 1){
            deviceSelectViewItem.setProductModelName("Kinetic");
        }else if(volutionComponentType.getDeviceType() == 0){
            deviceSelectViewItem.setProductModelName(volutionDevice.getName());
        }
    }

    private void setBleIconVisibility(DeviceSelectViewItem deviceSelectViewItem, int deviceType) {
        // Only type-1 devices show the BLE icon.
        deviceSelectViewItem.setBleIconVisibility(deviceType == 1);
    }

    private void setBleIconColor(DeviceSelectViewItem deviceSelectViewItem, boolean isAvailable) {
        int color = SDKResourceHelper.getColor(mContext, isAvailable ? R.color.colorAccent : R.color.colorPrimaryLight);
        deviceSelectViewItem.setBleIconColor(isAvailable ? true : false);
    }

    private void setDeviceIcon(DeviceSelectViewItem deviceSelectViewItem, int imageResourceId, boolean isAvailable) {
        int color = SDKResourceHelper.getColor(mContext, isAvailable ? R.color.colorAccent : R.color.disabled_text);
        Drawable drawable = SDKResourceHelper.getDrawable(mContext, imageResourceId);
        // SRC_ATOP paints the chosen color over the icon's opaque pixels, so the shape stays the
        // same and only its color shows availability.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        deviceSelectViewItem.setDeviceIcon(drawable);
    }

    private void setDeviceStatus(DeviceSelectViewItem deviceSelectViewItem, boolean isAvailable) {
        deviceSelectViewItem.setStatus(isAvailable ? R.string.device_select_available : R.string.device_select_not_available);
    }

    private void setTextsColor(DeviceSelectViewItem deviceSelectViewItem, boolean isAvailable) {
        int color = SDKResourceHelper.getColor(mContext, isAvailable ? R.color.primary_text : R.color.disabled_text);
        deviceSelectViewItem.setDeviceNameColor(color);
        deviceSelectViewItem.setProductModelNameColor(color);
        deviceSelectViewItem.setStatusColor(color);
    }

    private boolean isDeviceAvailable(VolutionDevice volutionDevice, int deviceType) {
        // Starts as true, so component types other than 0 and 1 always show as available.
        boolean isDeviceAvailable = true;
        if (deviceType == 1) {
            isDeviceAvailable = volutionDevice.isDeviceAvailable();
        } else if(deviceType == 0){
            isDeviceAvailable = isDeviceAvailable(volutionDevice);
        }
        return isDeviceAvailable;
    }
    private boolean isDeviceAvailable(VolutionDevice volutionDevice) {
        // Stops at the first scanned entry whose match accepts the device; an empty scanned list
        // makes every type-0 device unavailable.
        for(ScannedDeviceInfo scannedDeviceInfo : mAvailableDevices){
            if(scannedDeviceInfo.match(volutionDevice)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceSelectViewItem deviceSelectViewItem = new DeviceSelectViewItem(parent.getContext());
        return new ViewHolder(deviceSelectViewItem);
    }

    public void updateAddedDevices(List<VolutionDevice> volutionDeviceList) {
        // A null list is ignored and the current rows stay; an empty list clears every row.
        if(volutionDeviceList != null ) {
            mVolutionDevices.clear();
            mVolutionDevices.addAll(volutionDeviceList);
            notifyDataSetChanged();
        }
    }

    public void setAvailableDevices(List<ScannedDeviceInfo> availableDevices){
        // Rebinds all rows, because any row's availability can change with a new scan result.
        mAvailableDevices = availableDevices;
        notifyDataSetChanged();
    }

    /**
     * The position must be within the list or List.remove throws IndexOutOfBoundsException.
     * notifyItemRemoved does not rebind the later rows, which is why the click handler reads the
     * current adapter position.
     */
    public void removeItem(int position) {
        mVolutionDevices.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mVolutionDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(DeviceSelectViewItem deviceSelectViewItem) {
            super(deviceSelectViewItem);
            ButterKnife.bind(this, deviceSelectViewItem);
        }
    }

}
