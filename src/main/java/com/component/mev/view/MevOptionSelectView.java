/*
 * Shows a vertical list of options in a RecyclerView backed by MevSettingsListAdapter. init
 * inflates the shared settings_option_select_view layout, binds the RecyclerView, attaches the
 * layout, and only then sets up the adapter, which starts from two empty lists of names and icon
 * names. Callers later pass new lists through updateOptionsList, which hands them straight to the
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
import com.component.mev.adapters.MevSettingsListAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MevOptionSelectView extends RelativeLayout {
    private static final String TAG = LogUtils.makeLogTag(MevOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView) protected RecyclerView mRecyclerView;

    private MevSettingsListAdapter mSimpleRecyclerViewAdapter;
    private View mRootView;
    private List<String> mAvailableOptions = new ArrayList<>();
    private List<String> mAvailableOptionsIcon = new ArrayList<>();

    public MevOptionSelectView(Context context) {
        super(context);

        init(context);
    }

    public MevOptionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    public MevOptionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        // The layout is inflated without a parent, so it has to be added with addView below;
        // binding first gives mRecyclerView a value before it is configured.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);

        addView(mRootView);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Tells the RecyclerView that its own size does not depend on the adapter's item count.
        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new MevSettingsListAdapter(mAvailableOptions,mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void updateOptionsList(List<String> options,List<String> icons) {
        // The adapter exists once a constructor has run init; before that, the update is dropped.
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.updateOptionsList(options,icons);
        }
    }

}
