/*
 * Binds a list of Items to rows of one layout that show an icon and a title. The caller owns the
 * list: updateDataSet swaps in a new one, and updateUnit stores a unit, each followed by a full
 * rebind. Binding reads only an item's type, icon, title and click action. A
 * SETTING_LINK_WITH_ALPHA row is drawn at INACTIVE_ALPHA and any other at full opacity, and a tap
 * runs the item's Runnable.
 */
package com.component.svara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.component.svara.R;

import java.util.List;

/**
 * Rows of the Sky dashboard: one link per function that opens its settings, dimmed while the
 * function is not active.
 */
public class SkyModeRecyclerViewAdapter extends RecyclerView.Adapter<SkyModeRecyclerViewAdapter.ViewHolder> {

    /**
     * Opacity of a dimmed row: 0.4 leaves the row readable but faded next to rows drawn at 1.
     */
    private static final float INACTIVE_ALPHA = 0.4f;

    /**
     * Chooses only how a row is drawn; both types inflate the same layout.
     */
    public enum ITEM_TYPE {
        SETTING_LINK,
        SETTING_LINK_WITH_ALPHA
    }

    /**
     * One row; the fan speeds are in rpm.
     */
    public static class Item {
        public ITEM_TYPE type;
        public int iconRes;
        public String title;
        public Runnable onClick;
        public boolean switchActivated;
        public int fanSpeedMin;
        public int fanSpeedMax;
        public int fanSpeedStep;
        public int fanSpeed;
        public int timeFromSelection;
        public int timeToSelection;
        public CompoundButton.OnCheckedChangeListener switchListener;
        public AdapterView.OnItemSelectedListener fromListener;
        public AdapterView.OnItemSelectedListener toListener;
        public AdapterView.OnItemSelectedListener levelListener;

        /**
         * Stores every argument as given; nothing is checked here.
         */
        public Item(ITEM_TYPE type, int iconRes, String title, Runnable onClick, boolean switchActivated,
                    int fanSpeedMin, int fanSpeedMax, int fanSpeedStep, int fanSpeed,
                    int timeFromSelection, int timeToSelection,
                    CompoundButton.OnCheckedChangeListener switchListener,
                    AdapterView.OnItemSelectedListener fromListener,
                    AdapterView.OnItemSelectedListener toListener,
                    AdapterView.OnItemSelectedListener levelListener) {
            this.type = type;
            this.iconRes = iconRes;
            this.title = title;
            this.onClick = onClick;
            this.switchActivated = switchActivated;
            this.fanSpeedMin = fanSpeedMin;
            this.fanSpeedMax = fanSpeedMax;
            this.fanSpeedStep = fanSpeedStep;
            this.fanSpeed = fanSpeed;
            this.timeFromSelection = timeFromSelection;
            this.timeToSelection = timeToSelection;
            this.switchListener = switchListener;
            this.fromListener = fromListener;
            this.toListener = toListener;
            this.levelListener = levelListener;
        }
    }

    private final Context mContext;
    private List<Item> mItems;
    private int mUnit;

    public SkyModeRecyclerViewAdapter(Context context, List<Item> items) {
        mContext = context;
        // Keeps the caller's list itself rather than a copy. It must not be null, since
        // getItemCount reads its size.
        mItems = items;
    }

    /**
     * 0 percent, 1 rpm, 2 l/s.
     */
    public void updateUnit(int unit) {
        mUnit = unit;
        notifyDataSetChanged();
    }

    public void updateDataSet(List<Item> items) {
        // Replaces the reference and redraws every row, since the new list may differ anywhere in
        // length and order.
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row inflates sky_mode_list_item.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sky_mode_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = mItems.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        // Alpha and the click listener are set on every bind because recycled holders keep them.
        // Without the reset to 1f, a holder that last showed a dimmed row would stay faded.
        holder.itemView.setAlpha(item.type == ITEM_TYPE.SETTING_LINK_WITH_ALPHA ? INACTIVE_ALPHA : 1f);
        // A null onClick clears the listener, so a recycled row cannot run another item's action.
        // The lambda runs the Runnable of the item captured for this position.
        holder.itemView.setOnClickListener(item.onClick == null ? null : v -> item.onClick.run());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, not on each bind.
            icon = itemView.findViewById(R.id.sky_mode_item_icon);
            title = itemView.findViewById(R.id.sky_mode_item_title);
        }
    }
}
