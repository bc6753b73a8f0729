/*
 * Shows a vertical list of DeviceItem rows through a RadioPerformanceAdapter, inside the
 * option-select layout. Every constructor runs init, which inflates and binds that layout, sets a
 * vertical LinearLayoutManager and builds the adapter over mAvailableDevices. clear and addDevice
 * change the rows through the adapter, and getCount, isEmpty and getDeviceItem read them back from
 * it. getDeviceList returns the field itself.
 */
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
import com.component.zirconia.adapters.RadioPerformanceAdapter;
import com.component.zirconia.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class RadioPerformanceView extends RelativeLayout {

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private RadioPerformanceAdapter mSimpleRecyclerViewAdapter;
    private Context mContext;
    /**
     * Passed to the adapter at setup; getDeviceList returns this same list object.
     */
    private List<DeviceItem> mAvailableDevices = new ArrayList<>();
    private View mRootView;

    public RadioPerformanceView(Context context) {
        super(context);
        init(context);
    }

    public RadioPerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioPerformanceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // Uses settings_option_select_view, the same layout as HomeScreenView, which is why the
        // RecyclerView id is option_select_recyclerView.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        this.addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mSimpleRecyclerViewAdapter = new RadioPerformanceAdapter(mContext, mAvailableDevices);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void clear(){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.clear();
        }
    }

    /**
     * The flag is passed through unchanged; its effect is decided in
     * RadioPerformanceAdapter.addDevice.
     */
    public void addDevice(DeviceItem deviceItem, boolean b){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.addDevice(deviceItem, b);
        }
    }

    /**
     * Has no null guard and relies on the adapter built in init. isEmpty is true exactly when this
     * returns 0.
     */
    public int getCount(){
        return mSimpleRecyclerViewAdapter.getItemCount();
    }

    public boolean isEmpty(){
        return getCount() == 0;
    }

    /**
     * Delegates to the adapter, using the same position index as its rows.
     */
    public DeviceItem getDeviceItem(int position) {
        return mSimpleRecyclerViewAdapter.getDeviceItem(position);
    }

    public List<DeviceItem> getDeviceList() {
        return mAvailableDevices;
    }
}
