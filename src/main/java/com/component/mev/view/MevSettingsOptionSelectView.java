/*
 * Shows a vertical list of options in a RecyclerView backed by MevSettingsOptionListAdapter,
 * reusing the settings_option_select_view layout that MevOptionSelectView also inflates. init
 * inflates the layout, binds and attaches it, sets a vertical LinearLayoutManager, and then
 * creates the adapter over two empty lists of names and icons. updateOptionsList forwards new
 * lists to that adapter.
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
import com.component.mev.adapters.MevSettingsOptionListAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MevSettingsOptionSelectView extends RelativeLayout {
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView) protected RecyclerView mRecyclerView;

    private MevSettingsOptionListAdapter mSimpleRecyclerViewAdapter;
    private View mRootView;
    private List<String> mAvailableOptions = new ArrayList<>();
    private List<String> mAvailableOptionsIcon = new ArrayList<>();

    public MevSettingsOptionSelectView(Context context) {
        super(context);

        init(context);
    }

    public MevSettingsOptionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    public MevSettingsOptionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        // The layout is inflated with no parent and added explicitly; bind has to come first so
        // that mRecyclerView is set before it is used.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);

        addView(mRootView);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The RecyclerView's own size does not change with adapter updates, so item changes need
        // not re-lay out the view itself.
        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new MevSettingsOptionListAdapter(mAvailableOptions,mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void updateOptionsList(List<String> options,List<String> icons) {
        // Every constructor calls init, so the adapter is set once construction has finished.
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.updateOptionsList(options,icons);
        }
    }

}
