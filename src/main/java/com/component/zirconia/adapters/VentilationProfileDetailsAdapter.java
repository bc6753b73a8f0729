/*
 * Shows the time slots of one custom ventilation profile, one row view per VentilationProfile, and
 * fills time range, level, mode and day mask from the slot. The slot list is held, not copied, so
 * removeItem also shortens the caller's list.
 */
package com.component.zirconia.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.view.VentilationProfileDetailsViewItem;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The slots of one custom profile, on the list owned by VentilationProfileDetailsView; a tap posts
 * OpenOptionEvent with the slot's position.
 */
public class VentilationProfileDetailsAdapter extends RecyclerView.Adapter<VentilationProfileDetailsAdapter.ViewHolder> {
    /**
     * Shared with the owner, so changes made there appear here after the next redraw.
     */
    private List<VentilationProfile> mVentProfileSlots;

    public VentilationProfileDetailsAdapter(List<VentilationProfile> ventProfileSlots) {
        super();
        this.mVentProfileSlots = ventProfileSlots;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(new VentilationProfileDetailsViewItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        VentilationProfile slot = mVentProfileSlots.get(position);
        VentilationProfileDetailsViewItem itemView = (VentilationProfileDetailsViewItem) viewHolder.itemView;

        itemView.setTime(slot.getStartTime(), slot.getEndTime());
        itemView.setLevel(slot.getEventValue());
        // After the level, because the stop mode hides the level.
        itemView.setMode(slot.getEventMode());
        itemView.setPeriod(slot.getDayBitMask());
        // The click reports the index the row had when it was bound. Because removeItem redraws
        // every row, later rows are rebound with their shifted index. Example: after slot 1 of 3
        // is removed, the old slot 2 is rebound as position 1.
        itemView.setItemClickListener(v -> EventBus.getDefault().post(new OpenOptionEvent(position)));
    }

    /**
     * A full redraw rather than a single removal notice makes every remaining row bind again, so
     * each click listener picks up its new index.
     */
    public void removeItem(int position) {
        mVentProfileSlots.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mVentProfileSlots.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(VentilationProfileDetailsViewItem item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
