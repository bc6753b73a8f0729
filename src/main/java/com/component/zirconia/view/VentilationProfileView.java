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
import com.component.zirconia.adapters.VentilationProfileAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of ventilation profile options, each with a name and an icon name, drawn by
 * VentilationProfileAdapter.
 */
public class VentilationProfileView extends RelativeLayout {

    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    private View mRootView;

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;

    private List<String> mAvailableOptions = new ArrayList<>();

    private List<String> mAvailableOptionsIcon = new ArrayList<>();

    private VentilationProfileAdapter mSimpleRecyclerViewAdapter;

    public VentilationProfileView(Context context) {
        super(context);
        init(context);
    }

    public VentilationProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VentilationProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The layout is inflated without a parent and added by hand, so the XML root's layout_
        // attributes are not applied. The layout must contain R.id.option_select_recyclerView for
        // the bind to succeed.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The layout manager is set before the adapter, in setupRecyclerView.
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

        // The adapter starts with two empty lists. All later content arrives through
        // updateOptionsList.
        mSimpleRecyclerViewAdapter = new VentilationProfileAdapter(mAvailableOptions, mAvailableOptionsIcon);

        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

    }

    public void updateOptionsList(List<String> options, List<String> icons) {
        // Every constructor runs init, so after construction the adapter is never null. The check
        // only matters for calls made earlier.
        if (mSimpleRecyclerViewAdapter != null)
            mSimpleRecyclerViewAdapter.updateOptionsList(options, icons);
    }
}
