/*
 * A RecyclerView adapter that pairs each option name with the icon string at the same index. A tap
 * posts OpenOptionEvent with the row position. Both lists belong to the caller and must stay the
 * same length, because the row count comes from the names while binding also reads the icons by
 * position.
 */
package com.component.zirconia.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.view.HomeScreenViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The home screen options (zone, device and settings views); a tap posts OpenOptionEvent with the
 * row position.
 */
public class HomeScreenListAdapter extends RecyclerView.Adapter<HomeScreenListAdapter.ViewHolder> {
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;

    public HomeScreenListAdapter(List<String> availableOptions, List<String> availableOptionsIcon) {
        super();
        this.mAvailableOptions = availableOptions;
        this.mAvailableOptionsIcon = availableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new HomeScreenViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        HomeScreenViewItem itemView = (HomeScreenViewItem) viewHolder.itemView;

        itemView.setOptionName(mAvailableOptions.get(position));
        // An icon list shorter than the name list throws IndexOutOfBoundsException here.
        itemView.setOptionImg(mAvailableOptionsIcon.get(position));
        // The listener captures the position at bind time. This stays correct only because every
        // list change calls notifyDataSetChanged, which rebinds all rows.
        itemView.setItemClickListener(v -> {
            // The guard skips the post when the option list has been emptied since binding.
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    /**
     * Refills the lists given to the constructor and redraws every row.
     */
    public void updateOptionsList(List<String> availableOptions, List<String> availableOptionsIcon) {
        // The new lists must be different objects from the held ones, because clear() runs first
        // and passing the same list would leave it empty.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(HomeScreenViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
