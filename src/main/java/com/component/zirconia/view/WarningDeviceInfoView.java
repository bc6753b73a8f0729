package com.component.zirconia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.adapters.WarningInfoListAdapter;
import com.component.zirconia.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of devices that have warnings. Rows come from WarningInfoListAdapter, and devices
 * are added one at a time.
 */
public class WarningDeviceInfoView extends RelativeLayout {

    private Context mContext;

    private View mRootView;

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;

    private List<DeviceItem> mAvailableDevices = new ArrayList<>();

    private WarningInfoListAdapter mSimpleRecyclerViewAdapter;

    public WarningDeviceInfoView(Context context) {
        super(context);
        init(context);
    }

    public WarningDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WarningDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The context is stored before setupRecyclerView, because the adapter is built with it.
        mContext = context;
        // This reuses the option select layout, so R.id.option_select_recyclerView must exist in
        // it. Inflating without a parent drops the root's layout_ attributes.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setupRecyclerView();
    }

    /*
     * Setup the recyclerview and add the supported options.
     */
    private void setupRecyclerView() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // The adapter receives the initially empty device list. This view never touches that list
        // again and only adds through addDevice.
        mSimpleRecyclerViewAdapter = new WarningInfoListAdapter(mContext, mAvailableDevices);

        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

    }

    public void addDevice(DeviceItem device) {
        // Every constructor runs init, so the adapter is set once construction has finished.
        if (mSimpleRecyclerViewAdapter != null)
            mSimpleRecyclerViewAdapter.addDevice(device);
    }
}
