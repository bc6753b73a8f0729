/*
 * Lists menu options with names and icons, and adds per-row values taken from a zone item.
 * Clicking a row posts an OpenOptionEvent with its position on the default EventBus. The
 * MENU_OPTION constants fix each row's meaning by position: row 1 gets a CO2 image value, row 2
 * gets humidity as text, and rows 0 and 3 get nothing extra. Data comes in through
 * updateOptionsList, which takes a device item, or updateOptionsListForZone, which takes a zone
 * item. Each call copies names and icons into the held lists and redraws.
 */
package com.component.mev.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.models.MevZoneItem;
import com.component.mev.view.OptionSelectViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.ViewHolder> {
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;
    private MevDeviceItem mAvailableOptionsDataValue;
    /**
     * Must be set by updateOptionsListForZone before rows 1 or 2 are bound, or their binding
     * dereferences null.
     */
    private MevZoneItem mAvailableOptionsZoneDataValue;
    /**
     * Row positions tested by the switch in onBindViewHolder. Reordering the names or icons lists
     * would attach these values to the wrong rows.
     */
    private static final int MENU_OPTION_FAN_SPEED = 0;
    private static final int MENU_OPTION_CO2 = 1;
    private static final int MENU_OPTION_HUMIDITY = 2;
    private static final int MENU_OPTION_TEMPERATURE = 3;

    public OptionListAdapter(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon) {
        super();
        this.mAvailableOptions = mAvailableOptions;
        this.mAvailableOptionsIcon = mAvailableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new View
        OptionSelectViewItem optionItem = new OptionSelectViewItem(
                parent.getContext());

        return new ViewHolder(optionItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get data from your itemList at this position
        // - replace the contents of the view with that itemList

        String optionItem = mAvailableOptions.get(position);
        // The icon list must have an entry at every position the names list has.
        String optionItemIcon = mAvailableOptionsIcon.get(position);

        OptionSelectViewItem itemView = (OptionSelectViewItem)viewHolder.itemView;

        setOptionName(itemView, optionItem);
        setOptionImg(itemView, optionItemIcon);

        // Positions 0 and 3, and any past 3, show only the name and icon.
        switch (position) {
            case MENU_OPTION_FAN_SPEED:
                break;
            case MENU_OPTION_CO2:
                setOptionImgValue(itemView, mAvailableOptionsZoneDataValue.getCo2Value());
                break;
            case MENU_OPTION_HUMIDITY:
                // The (int) cast truncates toward zero, so a fractional humidity such as 45.7
                // would display as "45".
                setOptionStringValue(itemView, (int)mAvailableOptionsZoneDataValue.getHumidityValue());
                break;
            case MENU_OPTION_TEMPERATURE:
                break;
            default:

                break;
        }

        setClickHandler(itemView, position);
    }

    private void setClickHandler(OptionSelectViewItem item, final int position) {
        item.setItemClickListener(v -> {
            // The position is captured at bind time. The post is skipped when the names list is
            // empty at click time.
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    private void setOptionName(OptionSelectViewItem item, String value) {
        item.setOptionName(value);
    }

    private void setOptionImg(OptionSelectViewItem item, String value) {
        item.setOptionImg(value);
    }

    private void setOptionStringValue(OptionSelectViewItem item, int value) {
        // Integer.toString gives plain decimal digits, with a leading minus sign for negative
        // values.
        item.setOptionStringValue(Integer.toString(value));
    }

    private void setOptionImgValue(OptionSelectViewItem item, int value) {
        item.setOptionImgValue();
    }

    /**
     * Replaces only the device item and leaves any earlier zone item in place, so rows 1 and 2
     * keep showing the old zone values. As in the other update method, passing a held list object
     * itself would empty it, because clear comes first.
     */
    public void updateOptionsList(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon, MevDeviceItem mAvailableOptionsDataValue) {
        if (this.mAvailableOptions != null) {
            this.mAvailableOptions.clear();
            this.mAvailableOptions.addAll(mAvailableOptions);
        }
        if (this.mAvailableOptionsIcon != null) {
            this.mAvailableOptionsIcon.clear();
            this.mAvailableOptionsIcon.addAll(mAvailableOptionsIcon);
        }
        this.mAvailableOptionsDataValue = mAvailableOptionsDataValue;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the zone item; the device item from an earlier call stays. This is the call
     * that makes rows 1 and 2 safe to bind.
     */
    public void updateOptionsListForZone(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon, MevZoneItem mAvailableOptionsZoneDataValue) {
        if (this.mAvailableOptions != null) {
            this.mAvailableOptions.clear();
            this.mAvailableOptions.addAll(mAvailableOptions);
        }
        if (this.mAvailableOptionsIcon != null) {
            this.mAvailableOptionsIcon.clear();
            this.mAvailableOptionsIcon.addAll(mAvailableOptionsIcon);
        }
        this.mAvailableOptionsZoneDataValue = mAvailableOptionsZoneDataValue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names list only, and rows past 3 are still drawn with just
        // a name and icon.
        return mAvailableOptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(OptionSelectViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

}
