/*
 * Shows a vertical list of silent-hours slots in a RecyclerView and lets the user swipe a row away
 * to delete it after a yes/no dialog. Callers fill the slot list with addSilentHoursItem and then
 * call profileUpdateComplete, which sorts the list by day bit mask and refreshes the adapter;
 * adding alone does not notify it. A confirmed delete posts a DeleteSlotEvent on the default
 * EventBus with the slot's row id and then removes the row through the adapter.
 */
package com.component.mev.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.adapters.MevSilentHoursAdapter;
import com.component.mev.event.DeleteSlotEvent;
import com.component.mev.models.MevSilentHours;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MevSilentHoursView extends RelativeLayout {
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;

    private View mRootView;
    private MevSilentHoursAdapter mSimpleRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter at setup; the getters and lookups below all read this
     * list.
     */
    private List<MevSilentHours> mMevSilentHoursSlots = new ArrayList<>();



    public MevSilentHoursView(Context context) {
        super(context);
        init(context);
    }

    public MevSilentHoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MevSilentHoursView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflated with no parent, so addView below attaches it; ButterKnife binds mRecyclerView
        // from inside this root.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Must run after the layout manager is set and mRecyclerView is bound, since it attaches
        // the adapter and the swipe helper to it.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // Empties the list before the adapter is built, so a new view starts with no slots.
        mMevSilentHoursSlots.clear();
        // specify an adapter with data
        mSimpleRecyclerViewAdapter = new MevSilentHoursAdapter(mMevSilentHoursSlots);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

        // Drag flags of 0 disable reordering; a swipe in either horizontal direction starts a
        // delete.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0,
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        // Moves are never accepted.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        confirmSwipeToDelete(viewHolder);
                    }
                };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void confirmSwipeToDelete(RecyclerView.ViewHolder viewHolder) {

        // Not cancelable, so the user must pick yes or no, and the swiped row is either removed or
        // drawn again.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.TxtMevSilentDelMsg)
                .setPositiveButton(com.selvitia.wrapper.R.string.simple_yes, (dialog, id) -> {
                    // Position is read when the user answers; getAdapterPosition gives -1 if the
                    // row is no longer bound, and then nothing is deleted.
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0)
                    {
                        // The row id is read before removeItem so the event names the slot being
                        // removed.
                        int rowId = mMevSilentHoursSlots.get(position).getRowID();
                        EventBus.getDefault().post(new DeleteSlotEvent(rowId));
                        mSimpleRecyclerViewAdapter.removeItem(position);
                    }
                })
                .setNegativeButton(com.selvitia.wrapper.R.string.simple_no, (dialog, which) -> {
                    // Rebinds every row so the row that was swiped away is drawn back in place.
                    mSimpleRecyclerViewAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }


    public void addSilentHoursItem(MevSilentHours mevSilentHours)
    {
        // Does not notify the adapter; call profileUpdateComplete afterwards to show new items.
        mMevSilentHoursSlots.add(mevSilentHours);
    }

    public MevSilentHours getSilentHoursItem(int listPosition)
    {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return mMevSilentHoursSlots.get(listPosition);
    }

    public List<MevSilentHours> getSilentHoursSlots()
    {
        // Returns the live list, not a copy, so changes made through it change this view's data.
        return mMevSilentHoursSlots;
    }

    public void profileUpdateComplete ()
    {
        // Ascending by day bit mask: masks 5, 2 and 3 become 2, 3, 5. Collections.sort is stable,
        // so slots with equal masks keep their order.
        Collections.sort(mMevSilentHoursSlots, (lhs,  rhs) -> Integer.compare(lhs.getDayBitMask(), rhs.getDayBitMask()));

        if(null!=mSimpleRecyclerViewAdapter)
        {
            mSimpleRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public MevSilentHours getSilentHoursItemByRowId(int rowId)
    {
        // Linear scan that returns the first slot whose row id matches, or null when none does.
        for(MevSilentHours mevSilentHour : mMevSilentHoursSlots)
        {
            if(mevSilentHour.getRowID() == rowId)
                return mevSilentHour;
        }

        return null;
    }

    public int getSlotsCount()
    {
        return mMevSilentHoursSlots.size();
    }
}
