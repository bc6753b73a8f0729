/*
 * Shows a vertical RecyclerView list of DeviceItem entries, with DataMonitorAdapter holding and
 * drawing the rows. Each constructor runs init, which inflates the layout, binds the list view and
 * attaches the adapter. After that, callers add rows with addDevice, empty the list with clear and
 * read the row count with getCount.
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
import com.component.zirconia.adapters.DataMonitorAdapter;
import com.component.zirconia.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DataMonitorView extends RelativeLayout {

    private DataMonitorAdapter mSimpleRecyclerViewAdapter;
    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    /**
     * Starts empty and is handed to the adapter when the adapter is built, so the list begins with
     * no rows.
     */
    private List<DeviceItem> mAvailableDevices = new ArrayList<>();
    private Context mContext;
    private View mRootView;

    public DataMonitorView(Context context) {
        super(context);
        init(context);
    }

    public DataMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // The layout is inflated with no parent and then added by hand. ButterKnife must bind
        // before mRecyclerView is used below.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // A fixed size tells RecyclerView that adding or removing rows does not change the list's
        // own size, so it can skip a full relayout.
        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new DataMonitorAdapter(mContext, mAvailableDevices);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void clear() {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.clear();
        }
    }

    public void addDevice(DeviceItem item) {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.addDevice(item);
        }
    }

    public int getCount(){
        // Delegates without a null check, because init always builds the adapter during
        // construction.
        return mSimpleRecyclerViewAdapter.getItemCount();
    }
}
