/*
 * Lays the rows of a base adapter out under section headers. setSections walks the items in
 * base-adapter order and fills two parallel lists with one entry per shown row: shown position p
 * is a header when mBasePositions holds -1, and otherwise a base row at that base position. Item
 * count, view types, holder creation and binding all read these lists. Base rows are handed on to
 * the base adapter, with its view types shifted by one.
 */
package com.component.svara.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a base adapter with a header row before each run of rows that share a section
 * title. The base adapter binds its rows by their own position in its list.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header rows use view type 0, and every base view type is shown as its value plus one, so the
     * two never meet.
     */
    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    private final int mSectionLayoutRes;
    private final int mSectionTextViewId;
    private final RecyclerView.Adapter mBaseAdapter;
    private final Sectionizer mSectionizer;

    /**
     * For each shown position: the section title, or null for a row of the base adapter.
     */
    private final List<String> mTitles = new ArrayList<>();
    /**
     * For each shown position: the base adapter's position, or -1 for a header.
     */
    private final List<Integer> mBasePositions = new ArrayList<>();

    public SectionedRecyclerViewAdapter(Context context, int sectionLayoutRes, int sectionTextViewId,
                                        RecyclerView.Adapter baseAdapter, Sectionizer sectionizer) {
        mContext = context;
        mSectionLayoutRes = sectionLayoutRes;
        mSectionTextViewId = sectionTextViewId;
        mBaseAdapter = baseAdapter;
        mSectionizer = sectionizer;
        // Any change in the base adapter redraws every row here. The header layout itself is only
        // rebuilt by setSections, so after the base list changes, setSections has to be called
        // again with the new items.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setSections(List<?> items) {
        mTitles.clear();
        mBasePositions.clear();
        String current = null;
        for (int i = 0; i < items.size(); i++) {
            String title = mSectionizer.getSectionTitle(items.get(i));
            // The first item always opens a header, even when its title is null. After that, only
            // a non-null title that differs from the current one opens a new header, so a null
            // title keeps the row under the previous header. Titles A, A, B give positions [-1, 0,
            // 1, -1, 2]; titles A, null, A give [-1, 0, 1, 2].
            if (i == 0 || (title != null && !title.equals(current))) {
                mTitles.add(title);
                mBasePositions.add(-1);
                current = title;
            }
            mTitles.add(null);
            mBasePositions.add(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts headers plus base rows, so an empty item list gives zero rows and no header.
        return mBasePositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        int basePosition = mBasePositions.get(position);
        return basePosition < 0 ? SECTION_TYPE : mBaseAdapter.getItemViewType(basePosition) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionLayoutRes, parent, false);
            return new SectionViewHolder(view, (TextView) view.findViewById(mSectionTextViewId));
        }
        // Undoes the shift from getItemViewType: shown type 3 is base type 2.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int basePosition = mBasePositions.get(position);
        if (basePosition < 0) {
            ((SectionViewHolder) holder).title.setText(mTitles.get(position));
        } else {
            // The base adapter binds by its own position. For example, shown row 4 in [-1, 0, 1,
            // -1, 2] binds base row 2.
            mBaseAdapter.onBindViewHolder(holder, basePosition);
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        /**
         * The title view is looked up once, when the header row is created, and is only refilled
         * on each bind.
         */
        SectionViewHolder(View itemView, TextView title) {
            super(itemView);
            this.title = title;
        }
    }
}
