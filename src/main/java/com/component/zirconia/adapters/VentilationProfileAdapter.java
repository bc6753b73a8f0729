/*
 * Fills a RecyclerView with one row view per profile name, built in code rather than inflated, and
 * takes the icon from the second list at the same index. The icon list must therefore be at least
 * as long as the name list. A row tap goes out over the default EventBus, so the adapter needs no
 * listener from its owner.
 */
package com.component.zirconia.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.view.VentilationProfileViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The custom ventilation profiles; a tap posts OpenOptionEvent with the profile index.
 */
public class VentilationProfileAdapter extends RecyclerView.Adapter<VentilationProfileAdapter.ViewHolder> {
    /**
     * Both lists are kept by reference, not copied, so updateOptionsList and any outside change to
     * these lists alter the same rows; the row count follows the name list only.
     */
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;

    public VentilationProfileAdapter(List<String> availableOptions, List<String> availableOptionsIcon) {
        super();
        this.mAvailableOptions = availableOptions;
        this.mAvailableOptionsIcon = availableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new VentilationProfileViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        VentilationProfileViewItem itemView = (VentilationProfileViewItem) viewHolder.itemView;

        itemView.setOptionName(mAvailableOptions.get(position));
        itemView.setOptionImg(mAvailableOptionsIcon.get(position));
        itemView.setItemClickListener(v -> {
            // The position is the one captured when the row was bound. The size check keeps a
            // stale row from posting after the name list has been emptied.
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    /**
     * Refills the lists given to the constructor and redraws every row.
     */
    public void updateOptionsList(List<String> availableOptions, List<String> availableOptionsIcon) {
        // The lists are cleared and refilled in place, so they must be mutable. If the very lists
        // held here are passed back in, clear runs first and leaves them empty.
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
        ViewHolder(VentilationProfileViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
