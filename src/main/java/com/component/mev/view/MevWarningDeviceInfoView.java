/*
 * Shows a vertical list of devices in a RecyclerView backed by MevWarningInfoListAdapter.
 * Construction inflates the settings_option_select_view layout, binds the list view and installs
 * the adapter, so addDevice can be called right after; it passes each device straight to the
 * adapter.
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
import com.component.mev.adapters.MevWarningInfoListAdapter;
import com.component.mev.models.MevDeviceItem;

import java.util.ArrayList;
import java.util.List;

public class MevWarningDeviceInfoView extends RelativeLayout {

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;

    private View mRootView;
    private Context mContext;
    private MevWarningInfoListAdapter mSimpleRecyclerViewAdapter;
    /**
     * Starts empty and is handed to the adapter at setup.
     */
    private List<MevDeviceItem> mAvailableDevices = new ArrayList<>();



    public MevWarningDeviceInfoView(Context context) {
        super(context);
        init(context);
    }

    public MevWarningDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MevWarningDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Inflated without a parent and attached by addView; ButterKnife binds mRecyclerView from
        // this root.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Must follow the layout manager setup, since it attaches the adapter to the bound list.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // specify an adapter with data
        mSimpleRecyclerViewAdapter = new MevWarningInfoListAdapter(mContext, mAvailableDevices);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void addDevice(MevDeviceItem mevDeviceItem)
    {
        // Devices passed while no adapter exists are dropped.
        if(null!=mSimpleRecyclerViewAdapter)
            mSimpleRecyclerViewAdapter.addDevice(mevDeviceItem);
    }

}
