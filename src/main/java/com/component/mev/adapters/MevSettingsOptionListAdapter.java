/*
 * Shows option names with icons in a RecyclerView using MevSettingsOptionSelectViewItem rows.
 * Clicking a row posts an OpenOptionEvent carrying the row position on the default EventBus. The
 * names list and the icon list are read at the same position, and getItemCount counts names only.
 * updateOptionsList refills both held lists in place and redraws.
 */
package com.component.mev.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.mev.view.MevSettingsOptionSelectViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MevSettingsOptionListAdapter extends RecyclerView.Adapter<MevSettingsOptionListAdapter.ViewHolder> {
    private List<String> mAvailableOptions;
    private List<String> mAvailableOptionsIcon;

    public MevSettingsOptionListAdapter(List<String> mAvailableOptions, List<String> mAvailableOptionsIcon) {
        super();
        this.mAvailableOptions = mAvailableOptions;
        this.mAvailableOptionsIcon = mAvailableOptionsIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new View
        MevSettingsOptionSelectViewItem optionItem = new MevSettingsOptionSelectViewItem(
                parent.getContext());

        return new ViewHolder(optionItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get data from your itemList at this position
        // - replace the contents of the view with that itemList

        String optionItem = mAvailableOptions.get(position);
        // The icons are read at the same index as the names. A names list longer than the icon
        // list makes this get throw.
        String optionItemIcon = mAvailableOptionsIcon.get(position);

        MevSettingsOptionSelectViewItem itemView = (MevSettingsOptionSelectViewItem)viewHolder.itemView;

        setOptionName(itemView, optionItem);
        setOptionImg(itemView, optionItemIcon);
        // Every row, including row 0, keeps its images; this adapter hides none.
        setClickHandler(itemView, position);
    }

    private void setClickHandler(MevSettingsOptionSelectViewItem item, final int position) {
        item.setItemClickListener(v -> {
            // The position was captured at bind time. The post is skipped if the names list has
            // become empty by the time of the click.
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    private void setOptionName(MevSettingsOptionSelectViewItem item, String value) {
        item.setOptionName(value);
    }

    private void setOptionImg(MevSettingsOptionSelectViewItem item, String value) {
        item.setOptionImg(value);
    }

    /**
     * Refills the lists passed to the constructor instead of keeping the new references. Passing
     * one of those same list objects would leave it empty, since clear runs before addAll.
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
        // The count follows the names list; the icon list must hold at least this many entries.
        return mAvailableOptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(MevSettingsOptionSelectViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

}
