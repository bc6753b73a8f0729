package com.component.zirconia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.adapters.VentilationProfileDetailsAdapter;
import com.component.mev.event.DeleteSlotEvent;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * List of ventilation profile slots. Swiping a slot posts a DeleteSlotEvent with its row id and
 * removes the row at once, with no confirmation.
 */
public class VentilationProfileDetailsView extends RelativeLayout {

    /**
     * Log cat
     */
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private View mRootView;

    private VentilationProfileDetailsAdapter mSimpleRecyclerViewAdapter;

    private List<VentilationProfile> mVentProfileSlots = new ArrayList<>();


    /**
     * @param context {@link Context}
     */
    public VentilationProfileDetailsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public VentilationProfileDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @param context  {@link Context}
     * @param attrs    {@link AttributeSet}
     * @param defStyle {@link Integer}
     */
    public VentilationProfileDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * @param context {@link Context}
     */
    public void init(Context context) {
        // Reuses the settings option layout for its recycler_view.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        setupRecyclerView();
    }

    /**
     * Setup list
     */
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mVentProfileSlots.clear();
        mSimpleRecyclerViewAdapter = new VentilationProfileDetailsAdapter(mVentProfileSlots);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

        ItemTouchHelper.SimpleCallback itemTouchHelperCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        //Remove swiped item from list and notify the RecyclerView
                        int position = viewHolder.getAdapterPosition();
                        // -1 means the holder is no longer bound to a position; then nothing is
                        // posted or removed.
                        if (position >= 0) {
                            VentilationProfile profile = mVentProfileSlots.get(position);
                            int rowId = profile.getRowID();
                            //send delete event on the bus
                            EventBus.getDefault().post(new DeleteSlotEvent(rowId));
                            mSimpleRecyclerViewAdapter.removeItem(position);
                        }
                    }
                };
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchHelperCallback);
        helper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * add ventilation profile slot to list
     *
     * @param slot {@link VentilationProfile}
     */
    public void addVentilationProfile(VentilationProfile slot) {
        // Does not notify the adapter. Call profileUpdateComplete after a batch of adds to sort,
        // set end times and redraw.
        mVentProfileSlots.add(slot);
    }

    /**
     * @param index {@link Integer} Get a ventilation profile slot from list by index
     * @return {@link VentilationProfile}
     */
    public VentilationProfile getVentilationProfile(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return mVentProfileSlots.get(index);
    }

    /**
     * @return {@link List<VentilationProfile>}
     */
    public List<VentilationProfile> getVentilationProfileSlots() {
        return mVentProfileSlots;
    }

    /**
     * Sorts the slots and sets each slot's end time from the next matching start time
     */
    public void profileUpdateComplete() {
        //Order the slots by day bit mask
        Collections.sort(mVentProfileSlots, (item1, item2) -> {
            // Collections.sort is stable, so slots with the same day mask keep their insertion
            // order.
            int day1 = item1.getDayBitMask();
            int day2 = (item2.getDayBitMask());
            return Integer.compare(day1, day2);
        });

        // Times are seconds from midnight. For example, a slot starting at 28800 whose first
        // matching later slot (the nearest) starts at 43200 gets an end time of 43140, one minute
        // earlier.
        int count = mVentProfileSlots.size();
        for (int i = 0; i < count; i++) {
            int start = mVentProfileSlots.get(i).getStartTime();
            int days = mVentProfileSlots.get(i).getDayBitMask();
            // 0 also means no later matching slot was found.
            int nextStartTime = 0;
            for (int k = 0; k < count; k++) {
                int nextTime = mVentProfileSlots.get(k).getStartTime();
                int daysNext = mVentProfileSlots.get(k).getDayBitMask();
                //Search only for later slots on days that match my day
                if (start < nextTime && ((daysNext & days) != 0)
                        && (nextStartTime == 0 || nextTime < nextStartTime)) {
                    nextStartTime = nextTime;
                }
            }
            //End one minute before the next slot starts
            int endTime;
            if (nextStartTime > 0) {
                endTime = nextStartTime - (60);
            } else {
                // 86400 - 60 = 86340, one minute before midnight.
                endTime = (86400 - 60); //Almost full day
            }
            mVentProfileSlots.get(i).setEndTime(endTime);
        }

        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param rowID {@link Integer}
     * @return {@link VentilationProfile}
     */
    public VentilationProfile getVentilationProfileByRowId(int rowID) {
        // Linear search; returns the first slot with this row id, or null if there is none.
        Iterator<VentilationProfile> iterator = mVentProfileSlots.iterator();
        while (iterator.hasNext()) {
            VentilationProfile vp = iterator.next();
            if (vp.getRowID() == rowID) {
                return vp;
            }
        }
        return null;
    }

    /**
     * @return {@link Integer} return slots count in the list
     */
    public int getSlotsCount() {
        return mVentProfileSlots.size();
    }
}
