/*
 * Shows a vertical list of information rows for a device, with DeviceInfoListAdapter holding the
 * entries. init inflates the shared option-select layout, binds the list and attaches an adapter
 * over mAvailableOptions. Callers add rows with addInfo for an integer option or addDeviceItemInfo
 * for a whole device. They empty the list with clear and call update to redraw every row after the
 * data behind it changes.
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
import com.component.zirconia.adapters.DeviceInfoListAdapter;
import com.component.zirconia.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoView extends RelativeLayout { 
    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private List<Integer> mAvailableOptions = new ArrayList<>();
    private DeviceInfoListAdapter mSimpleRecyclerViewAdapter;

    /**
     * Codes 0, 1 and 2 mark the three kinds of info row: image only, text only, and image with
     * text.
     */
    public static final int DEVICE_INFO_TYPE_IMAGE = 0;
    public static final int DEVICE_INFO_TYPE_TEXT = 1;
    public static final int DEVICE_INFO_TYPE_COMBINED = 2;

    public DeviceInfoView(Context context) {
        super(context);
        init(context);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.settings_option_select_view, null);
        // Binding must happen before mRecyclerView is used in the lines below.
        ButterKnife.bind(this, view);
        addView(view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new DeviceInfoListAdapter(context, mAvailableOptions);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void clear() {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.clear();
        }
    }

    public void update() {
        if (mSimpleRecyclerViewAdapter != null) {
            // Redraws all rows, because no single changed position is known.
            mSimpleRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public void addInfo(int option) {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.addInfo(option);
        }
    }

    public void addDeviceItemInfo(DeviceItem deviceItem) {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.addDeviceItemInfo(deviceItem);
        }
    }
}
