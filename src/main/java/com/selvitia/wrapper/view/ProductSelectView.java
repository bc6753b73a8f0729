/*
 * Lists product names in a vertical RecyclerView through a ProductListAdapter. init inflates the
 * layout, binds the RecyclerView, sets a layout manager and attaches an adapter over an initially
 * empty list. updateProductList then hands new names to that adapter.
 */
package com.selvitia.wrapper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvitia.utils.utils.LogUtils;
import com.selvitia.wrapper.R;
import com.selvitia.wrapper.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectView extends RelativeLayout {

    private static final String TAG = LogUtils.makeLogTag(DeviceSelectView.class);

    @BindView(R.id.product_select_recycler_view)
    protected RecyclerView mRecyclerView;

    private Context mContext;

    private View mRootView;

    private ProductListAdapter mSimpleRecyclerViewAdapter;

    private List<String> mAvailableProducts = new ArrayList<>();

    public ProductSelectView(Context context) {
        super(context);

        init(context);
    }

    public ProductSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ProductSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public void init(Context context) {

        this.mContext = context;

        // Inflated without a parent and added by hand, so the layout's root becomes the single
        // child of this view.
        mRootView = inflate(mContext, R.layout.product_select_view, null);

        ButterKnife.bind(this, mRootView);

        addView(mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is created during construction, so the null check in updateProductList
        // always passes once the view exists.
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new ProductListAdapter(mContext, mAvailableProducts);

        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);
    }

    /**
     * Forwards the list to the adapter as given. Unlike DeviceSelectView's update methods, it does
     * not filter out a null list.
     */
    public void updateProductList(List<String> volutionDevices) {

        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.updateProductList(volutionDevices);
        }
    }
}
