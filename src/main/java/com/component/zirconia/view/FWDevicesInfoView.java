/*
 * Shows a vertical, scrolling list of DeviceItem rows inside a RelativeLayout, backed by a
 * DeviceFWInfoListAdapter. Every constructor runs init, which inflates the layout, binds the
 * RecyclerView, gives it a vertical LinearLayoutManager and attaches the adapter, so the adapter
 * exists once construction ends. The public clear, addDevice, updateDevice and getDevices calls
 * pass straight through to that adapter.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.adapters.DeviceFWInfoListAdapter;
import com.component.zirconia.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class FWDevicesInfoView extends RelativeLayout {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private DeviceFWInfoListAdapter mSimpleRecyclerViewAdapter;
    private Context mContext;
    /**
     * Starts empty and is handed to the adapter at setup; this view never adds to it directly.
     */
    private List<DeviceItem> mAvailableDevices = new ArrayList<>();
    private View mRootView;

    public FWDevicesInfoView(Context context) {
        super(context);
        init(context);
    }

    public FWDevicesInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FWDevicesInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // Inflated with no parent, so the layout's own root layout params are not applied; addView
        // below attaches it with default params.
        mRootView = inflate(context, R.layout.device_list_select_view, null);
        mRootView.setBackgroundColor(Color.parseColor("#f2eff2"));
        // mRecyclerView stays null until this bind fills it from mRootView, so the bind must come
        // before the layout manager is set.
        ButterKnife.bind(this, mRootView);
        this.addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Tells RecyclerView that item changes do not change its own size, so it can skip
        // measuring itself again on each change.
        mRecyclerView.setHasFixedSize(true);
        mSimpleRecyclerViewAdapter = new DeviceFWInfoListAdapter(mContext, mAvailableDevices);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void clear(){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.clear();
        }
    }

    public void addDevice(DeviceItem deviceItem){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.addDevice(deviceItem);
        }
    }

    public void updateDevice(DeviceItem deviceItem){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.updateDevice(deviceItem);
        }
    }

    /**
     * Has no null guard, unlike the methods above; it relies on init having created the adapter.
     */
    public List<DeviceItem> getDevices(){
       return mSimpleRecyclerViewAdapter.getDevices();
    }
}
