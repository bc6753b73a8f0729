/*
 * Shows a vertical list of home screen options through a HomeScreenListAdapter, where each option
 * is a name paired with an icon name. Every constructor runs init, which inflates and binds the
 * layout, sets a vertical LinearLayoutManager and creates the adapter over two empty lists.
 * updateOptionsList then hands new names and icon names to the adapter.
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
import com.component.zirconia.adapters.HomeScreenListAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenView extends RelativeLayout {
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private HomeScreenListAdapter mSimpleRecyclerViewAdapter;
    /**
     * Option names and icon names travel as two separate lists, passed together to the adapter at
     * setup and in updateOptionsList.
     */
    private List<String> mAvailableOptions = new ArrayList<>();
    private List<String> mAvailableOptionsIcon = new ArrayList<>();
    private View mRootView;

    public HomeScreenView(Context context) {
        super(context);
        init(context);
    }

    public HomeScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        // Shares the settings_option_select_view layout, so the RecyclerView is found under
        // option_select_recyclerView.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        // mRecyclerView is only set by this bind, so the bind must come before the layout manager
        // setup below.
        ButterKnife.bind(this, mRootView);
        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mSimpleRecyclerViewAdapter = new HomeScreenListAdapter(mAvailableOptions, mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    /**
     * Both lists are forwarded to the adapter in one call, so names and icons are handed over
     * together.
     */
    public void updateOptionsList(List<String> optionsList,List<String> optionsIcon){
        if (mSimpleRecyclerViewAdapter != null){
            mSimpleRecyclerViewAdapter.updateOptionsList(optionsList,optionsIcon);
        }
    }
}
