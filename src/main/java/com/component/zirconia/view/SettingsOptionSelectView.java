/*
 * Hosts a vertical RecyclerView that lists settings options with their icons. init inflates the
 * layout, binds the RecyclerView, attaches a vertical layout manager and creates the
 * SettingsOptionListAdapter with two empty lists. updateOptionsList then hands new option names
 * and icon names to that adapter. Every constructor runs init, so the adapter exists before any
 * update.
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
import com.component.zirconia.adapters.SettingsOptionListAdapter;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsOptionSelectView extends RelativeLayout {

    /**
     * Log cat
     */
    private static final String TAG = LogUtils.makeLogTag(SettingsOptionSelectView.class);

    @BindView(R.id.option_select_recyclerView)
    protected RecyclerView mRecyclerView;
    private View mRootView;

    private SettingsOptionListAdapter mSimpleRecyclerViewAdapter;

    /**
     * Available options
     */
    private List<String>    mAvailableOptions     = new ArrayList<>();
	private List<String>    mAvailableOptionsIcon = new ArrayList<>();


    public SettingsOptionSelectView(Context context) {
        super(context);
        init(context);
    }

    public SettingsOptionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsOptionSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        // Inflated without a parent, then added to this layout explicitly below.
        mRootView = inflate(context, R.layout.settings_option_select_view, null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        setupRecyclerView();
    }

    /**
     * Setup list
     */
    private void setupRecyclerView() {
        // Fixed size tells the RecyclerView that content changes do not alter its own dimensions.
        mRecyclerView.setHasFixedSize(true);
        mSimpleRecyclerViewAdapter = new SettingsOptionListAdapter(mAvailableOptions, mAvailableOptionsIcon);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

	public void updateOptionsList(List<String> availableOptions, List<String> availableOptionsIcon) {
		// The null check only matters if an update arrives before setupRecyclerView has run.
		if (mSimpleRecyclerViewAdapter != null) {
			mSimpleRecyclerViewAdapter.updateOptionsList(availableOptions, availableOptionsIcon);
		}
	}
}
