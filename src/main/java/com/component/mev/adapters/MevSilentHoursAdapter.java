/*
 * Lists MevSilentHours entries as MevSilentHoursViewItem rows. Each row shows a start and end time
 * and a day bit mask, and a click posts an OpenOptionEvent with the row position on the default
 * EventBus. The list is kept by reference, so removeItem also shrinks the caller's list. Any other
 * change to that list needs a matching notify call before RecyclerView sees it.
 */
package com.component.mev.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.mev.models.MevSilentHours;
import com.component.mev.view.MevSilentHoursViewItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MevSilentHoursAdapter extends RecyclerView.Adapter<MevSilentHoursAdapter.ViewHolder> {
    private List<MevSilentHours> mAvailableOptions;

    public MevSilentHoursAdapter(List<MevSilentHours> mAvailableOptions) {
        super();
        this.mAvailableOptions = mAvailableOptions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new View
        MevSilentHoursViewItem optionItem = new MevSilentHoursViewItem(
                parent.getContext());

        return new ViewHolder(optionItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get data from your itemList at this position
        // - replace the contents of the view with that itemList

        int profileID = mAvailableOptions.get(position).getProfileID();
        int rowID = mAvailableOptions.get(position).getRowID();
        int startTime = mAvailableOptions.get(position).getStartTime();
        int endTime = mAvailableOptions.get(position).getEndTime();
        // The day bit mask is handed to the view as its period value.
        int period = mAvailableOptions.get(position).getDayBitMask();

        MevSilentHoursViewItem itemView = (MevSilentHoursViewItem)viewHolder.itemView;

        setTime(itemView, startTime, endTime);
        setPeriod(itemView, period);
        // The click handler is reattached on every bind, so a reused view posts the position it
        // was last bound to.
        setClickHandler(itemView, position);
    }

    private void setClickHandler(MevSilentHoursViewItem item, final int position) {
        item.setItemClickListener(v -> {
            // Nothing is posted if the list has emptied since binding.
            if (mAvailableOptions.size() > 0 && position >= 0) {
                EventBus.getDefault().post(new OpenOptionEvent(position));
            }
        });
    }

    private void setTime(MevSilentHoursViewItem item, int startTime, int endTime) {
        item.setTime(startTime, endTime);
    }

    private void setPeriod(MevSilentHoursViewItem item, int value) {
        item.setPeriod(value);
    }

    @Override
    public int getItemCount() {
        // Read straight from the shared list, so changes made elsewhere show up only after a
        // notify call.
        return mAvailableOptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(MevSilentHoursViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

    /**
     * Removes from the list given to the constructor. The position must be in 0..size-1, otherwise
     * List.remove throws IndexOutOfBoundsException. The rows after it are bound again, so their
     * clicks post their new positions.
     */
    public void removeItem(int position) {
        mAvailableOptions.remove(position);
        notifyItemRemoved(position);
        // The count is the number of rows now at or after position. For example, removing position
        // 1 from 4 rows leaves 3 rows, so 3 - 1 = 2 rows, positions 1 and 2, are rebound.
        notifyItemRangeChanged(position, mAvailableOptions.size() - position);
    }
}
