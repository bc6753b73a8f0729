/*
 * Binds a list of Item rows to one shared row layout. Each row's type and switch state decide
 * whether its speed text, switch, time spinners and level spinner are shown or hidden. Items and
 * their listeners come from the caller. Besides the item list, the adapter keeps only the display
 * unit, and it rebinds every row when either changes. Speeds are held in rpm and converted to the
 * chosen unit only for display.
 */
package com.component.svara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.component.svara.R;
import com.component.svara.utils.FanSpeedUtils;

import java.util.List;

/**
 * Rows of a Calima mode dashboard: a switch (sensors), a fan speed shown in the chosen unit, a
 * link that opens a function's settings, or a switch with time (silent hours) or level (automatic
 * cycles) choices shown while it is on.
 */
public class MultiModeRecyclerViewAdapter extends RecyclerView.Adapter<MultiModeRecyclerViewAdapter.ViewHolder> {

    /**
     * SECTION_SWITCH shows a switch. SECTION_NO_SWITCH shows the speed. SETTING_LINK shows the
     * speed and runs onClick. SECTION_TIME_SELECT and SECTION_LEVEL_SELECT show a switch plus
     * from/to or level spinners while it is on.
     */
    public enum ITEM_TYPE {
        SECTION_SWITCH,
        SECTION_NO_SWITCH,
        SETTING_LINK,
        SECTION_TIME_SELECT,
        SECTION_LEVEL_SELECT
    }

    /**
     * One row. The fan speeds are in rpm; the selections are spinner positions.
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
        /**
         * Not a constructor argument: it stays 0, the first level, unless assigned after
         * construction.
         */
        public int levelSelection;
        public CompoundButton.OnCheckedChangeListener switchListener;
        public AdapterView.OnItemSelectedListener fromListener;
        public AdapterView.OnItemSelectedListener toListener;
        public AdapterView.OnItemSelectedListener levelListener;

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
    /**
     * Starts at 0, so speeds show as percent until updateUnit is called.
     */
    private int mUnit;

    public MultiModeRecyclerViewAdapter(Context context, List<Item> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * 0 percent, 1 rpm, 2 l/s.
     */
    public void updateUnit(int unit) {
        mUnit = unit;
        // Rebinds all rows, since every speed text depends on the unit.
        notifyDataSetChanged();
    }

    public void updateDataSet(List<Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.multi_mode_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = mItems.get(position);

        holder.icon.setVisibility(item.iconRes != 0 ? View.VISIBLE : View.GONE);
        if (item.iconRes != 0) {
            holder.icon.setImageResource(item.iconRes);
        }
        holder.title.setText(item.title);

        boolean showsSpeed = item.type == ITEM_TYPE.SETTING_LINK || item.type == ITEM_TYPE.SECTION_NO_SWITCH;
        holder.value.setVisibility(showsSpeed ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a recycled row never keeps another item's speed.
        holder.value.setText(speedText(item.fanSpeed));

        boolean hasSwitch = item.type == ITEM_TYPE.SECTION_SWITCH || item.type == ITEM_TYPE.SECTION_TIME_SELECT
                || item.type == ITEM_TYPE.SECTION_LEVEL_SELECT;
        holder.switchView.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked, so rebinding a recycled row reports no
        // change to the previous item's listener or to this one.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(item.switchActivated);
        holder.switchView.setOnCheckedChangeListener(item.switchListener);

        // Spinners are bound on every row, hidden or not, so each spinner always carries its
        // current item's selection and listener.
        holder.times.setVisibility(item.type == ITEM_TYPE.SECTION_TIME_SELECT && item.switchActivated ? View.VISIBLE : View.GONE);
        bindSpinner(holder.from, R.array.silent_hours_times, item.timeFromSelection, item.fromListener);
        bindSpinner(holder.to, R.array.silent_hours_times, item.timeToSelection, item.toListener);

        holder.level.setVisibility(item.type == ITEM_TYPE.SECTION_LEVEL_SELECT && item.switchActivated ? View.VISIBLE : View.GONE);
        bindSpinner(holder.level, R.array.automatic_cycles_levels, item.levelSelection, item.levelListener);

        if (item.type == ITEM_TYPE.SETTING_LINK && item.onClick != null) {
            holder.itemView.setOnClickListener(v -> item.onClick.run());
        } else {
            // setOnClickListener makes the view clickable even for a null listener. Clickable is
            // cleared afterwards so a recycled link row does not stay clickable.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * The spinner's tag holds the selection shown, so its listener can tell a pick from the
     * first report of that selection.
     */
    private void bindSpinner(Spinner spinner, int entriesRes, int selection, AdapterView.OnItemSelectedListener listener) {
        // Cleared so the previous row's listener is not attached while the selection changes.
        spinner.setOnItemSelectedListener(null);
        // The adapter is made once per spinner and kept when the row is recycled. Each spinner is
        // always bound to the same array, so entriesRes matters only the first time.
        if (spinner.getAdapter() == null) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, entriesRes, R.layout.spinner_item_accent);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
        spinner.setSelection(selection, false);
        spinner.setTag(selection);
        spinner.setOnItemSelectedListener(listener);
    }

    private String speedText(int fanSpeed) {
        // 1 shows rpm as is and 2 converts to l/s. Any other value, 0 included, shows percent
        // through FanSpeedUtils.
        switch (mUnit) {
            case 1:
                return mContext.getString(R.string.rpm_with_value, fanSpeed);
            case 2:
                return mContext.getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(fanSpeed));
            default:
                return mContext.getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(fanSpeed) + "%";
        }
    }

    /**
     * Holds one row's views, looked up once per inflated row and reused on every rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView value;
        final CompoundButton switchView;
        final View times;
        final Spinner from;
        final Spinner to;
        final Spinner level;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.multi_mode_item_icon);
            title = itemView.findViewById(R.id.multi_mode_item_title);
            value = itemView.findViewById(R.id.multi_mode_item_value);
            switchView = itemView.findViewById(R.id.multi_mode_item_switch);
            times = itemView.findViewById(R.id.multi_mode_item_times);
            from = itemView.findViewById(R.id.multi_mode_item_from);
            to = itemView.findViewById(R.id.multi_mode_item_to);
            level = itemView.findViewById(R.id.multi_mode_item_level);
        }
    }
}
