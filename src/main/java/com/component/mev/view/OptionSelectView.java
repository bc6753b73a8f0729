/*
 * Shows a vertical list of named options with icons in a RecyclerView backed by OptionListAdapter.
 * Construction inflates option_select_view, binds the list and installs the adapter with two empty
 * lists. Callers then pass option names, icon names and either a device or a zone to the adapter
 * through the two update methods.
 */
package com.component.mev.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.adapters.OptionListAdapter;
import com.component.mev.models.MevDeviceItem;
import com.component.mev.models.MevZoneItem;

import java.util.ArrayList;
import java.util.List;

public class OptionSelectView extends RelativeLayout {

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;

    private View mRootView;
    private OptionListAdapter mSimpleRecyclerViewAdapter;
    private List<String> mAvailableOptions = new ArrayList<>();
    /**
     * Kept alongside mAvailableOptions; both lists are given to the adapter at setup.
     */
    private List<String> mAvailableOptionsIcon = new ArrayList<>();


    public OptionSelectView(Context context) {
        super(context);
        init(context);
    }

    public OptionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflated with no parent and attached by addView; binding finds mRecyclerView inside this
        // root.
        mRootView = inflate(context, R.layout.option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Runs last because it needs the bound list view and its layout manager.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // specify an adapter with data
        mSimpleRecyclerViewAdapter = new OptionListAdapter(mAvailableOptions, mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }


    public void updateOptionsList(List<String> optionsList, List<String> optionsIcon, MevDeviceItem deviceItem)
    {
        // Calls made while no adapter exists are ignored.
        if(null!=mSimpleRecyclerViewAdapter) {
            mSimpleRecyclerViewAdapter.updateOptionsList(optionsList, optionsIcon, deviceItem);
        }
    }

    public void updateOptionsListForZone(List<String> optionsList, List<String> optionsIcon, MevZoneItem zoneItem)
    {
        if(null!=mSimpleRecyclerViewAdapter) {
            // Same as updateOptionsList, but passes a zone instead of a device.
            mSimpleRecyclerViewAdapter.updateOptionsListForZone(optionsList, optionsIcon, zoneItem);
        }
    }
}
