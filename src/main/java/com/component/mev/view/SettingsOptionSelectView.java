/*
 * Shows a vertical, scrollable list of settings options, each with a label and an icon name. Any
 * constructor calls init, which inflates the layout, binds the RecyclerView from it and attaches
 * it to this view. It then gives the RecyclerView a vertical layout manager and an adapter. The
 * adapter starts with two empty lists, one of labels and one of icon names. Later data reaches the
 * list only through updateOptionsList, which hands both lists to the adapter.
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
import com.component.mev.adapters.SettingsOptionListAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View showing a vertical list of selectable settings options
 */
public class SettingsOptionSelectView extends RelativeLayout {
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);
    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private View mRootView;
    private SettingsOptionListAdapter mSimpleRecyclerViewAdapter;
    /**
     * Field initializers run right after the super constructor returns and before init, so the
     * adapter is built with these non-null, empty lists.
     */
    private List<String> mAvailableOptions = new ArrayList<>();
    private List<String> mAvailableOptionsIcon = new ArrayList<>();


    public SettingsOptionSelectView(Context context) {
        super(context);
        init(context);
    }

    public SettingsOptionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsOptionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Method to init the view
     */
    public void init(Context context) {
        // Root view
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        // Binding is done against mRootView, not this, because the layout was inflated with no
        // parent and is not yet a child here; it must come before mRecyclerView is used below.
        ButterKnife.bind(this, mRootView);
        // Add root view to parent
        addView(mRootView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Runs last because it needs mRecyclerView already bound and holding its layout manager.
        setupRecyclerView();
    }

    /**
     * Method to setup the recyclerview
     */
    private void setupRecyclerView() {
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mSimpleRecyclerViewAdapter = new SettingsOptionListAdapter(mAvailableOptions, mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    public void updateOptionsList(List<String> options, List<String> optionsIcon) {
        // Updates only reach the list once the adapter exists; otherwise the call has no effect.
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.updateOptionsList(options, optionsIcon);
        }
    }
}
