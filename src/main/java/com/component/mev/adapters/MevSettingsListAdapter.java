/*
 * Shows option names with icons in a RecyclerView, one MevOptionSelectVIewItem per row. Clicking a
 * row posts an OpenOptionEvent with that row's position on the default EventBus. Names and icons
 * are parallel lists read at the same position, and the row count comes from the names list alone.
 * updateOptionsList copies new contents into the lists held since construction, then redraws every
 * row.
 */
package com.component.mev.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.mev.view.MevOptionSelectVIewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MevSettingsListAdapter extends RecyclerView.Adapter<MevSettingsListAdapter.ViewHolder> {
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;

    public MevSettingsListAdapter(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon) {
        super();
        this.mAvailableOptions = mAvailableOptions;
        this.mAvailableOptionsIcon = mAvailableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new View
        MevOptionSelectVIewItem optionItem = new MevOptionSelectVIewItem(
                parent.getContext());

        return new ViewHolder(optionItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get data from your itemList at this position
        // - replace the contents of the view with that itemList

        String optionItem = mAvailableOptions.get(position);
        // The icon list is read at the row's position too, so it must be at least as long as the
        // names list; a shorter one throws IndexOutOfBoundsException here.
        String optionItemIcon = mAvailableOptionsIcon.get(position);

        MevOptionSelectVIewItem itemView = (MevOptionSelectVIewItem)viewHolder.itemView;

        setOptionName(itemView, optionItem);
        setOptionImg(itemView, optionItemIcon);
        setClickHandler(itemView, position);

        // Only row 0 keeps its option images; every later row, such as position 1 or 5, calls
        // hideOptionImages.
        if(position>0)
        {
            hideOptionImages(itemView);
        }
    }

    private void setClickHandler(MevOptionSelectVIewItem item, final int position) {
        // The listener keeps the position from bind time, and the check skips the post when the
        // names list is empty at click time.
        item.setItemClickListener(v -> {
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    private void setOptionName(MevOptionSelectVIewItem item, String value) {
        item.setOptionName(value);
    }

    private void setOptionImg(MevOptionSelectVIewItem item, String value) {
        item.setOptionImg(value);
    }

    private void hideOptionImages(MevOptionSelectVIewItem item) {
        item.hideOptionImages();
    }

    /**
     * Contents are copied into the held lists rather than replacing them. Passing the very list
     * already held would empty it, because clear runs before addAll. A null held list skips its
     * copy, but all rows are still redrawn.
     */
    public void updateOptionsList(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon) {
        if (this.mAvailableOptions != null) {
            this.mAvailableOptions.clear();
            this.mAvailableOptions.addAll(mAvailableOptions);
        }
        if (this.mAvailableOptionsIcon != null) {
            this.mAvailableOptionsIcon.clear();
            this.mAvailableOptionsIcon.addAll(mAvailableOptionsIcon);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAvailableOptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(MevOptionSelectVIewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

}
