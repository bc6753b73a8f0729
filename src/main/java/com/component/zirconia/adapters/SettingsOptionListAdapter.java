package com.component.zirconia.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;
import com.component.zirconia.view.SettingsOptionSelectViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings options; a tap posts OpenOptionEvent with the row position. Only the first row
 * (system update) keeps its info icon, and the radio performance row is collapsed while the
 * master firmware does not support repeaters.
 */
public class SettingsOptionListAdapter extends RecyclerView.Adapter<SettingsOptionListAdapter.ViewHolder> {
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;

    public SettingsOptionListAdapter(List<String> availableOptions, List<String> availableOptionsIcon) {
        super();
        this.mAvailableOptions = availableOptions;
        this.mAvailableOptionsIcon = availableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new SettingsOptionSelectViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SettingsOptionSelectViewItem itemView = (SettingsOptionSelectViewItem) viewHolder.itemView;

        itemView.setOptionName(mAvailableOptions.get(position));
        itemView.setOptionImg(mAvailableOptionsIcon.get(position));
        itemView.setItemClickListener(v -> {
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });

        if (position > 0) {
            itemView.hideOptionImages();
        }
        if (position == Constants.RADIO_PERFORMANCE_OPTION && !Utils.IsRepeaterWFVersion()) {
            itemView.hideOption();
        }
    }

    /**
     * Refills the lists given to the constructor and redraws every row.
     */
    public void updateOptionsList(List<String> availableOptions, List<String> availableOptionsIcon) {
        mAvailableOptions.clear();
        mAvailableOptions.addAll(availableOptions);
        mAvailableOptionsIcon.clear();
        mAvailableOptionsIcon.addAll(availableOptionsIcon);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAvailableOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are changed after binding (info icon hidden, a row collapsed), so no row may take
        // another row's recycled view.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(SettingsOptionSelectViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
