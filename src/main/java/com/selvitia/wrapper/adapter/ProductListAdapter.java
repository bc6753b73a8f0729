/*
 * RecyclerView adapter over a private copy of product names: each row is a ProductSelectItemView
 * showing the name and, when one is found, an icon, and a tap posts an OpenProductEvent on the
 * default EventBus with the row's current adapter position. updateProductList replaces the data
 * and redraws every row.
 */
package com.selvitia.wrapper.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.wrapper.event.OpenProductEvent;
import com.selvitia.wrapper.view.ProductSelectItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the product choice; a tap posts the row's position.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    private final Context mContext;

    /**
     * Owned copy, so later changes to the caller's list do not reach the adapter until
     * updateProductList is called.
     */
    private final List<String> mProducts = new ArrayList<>();

    public ProductListAdapter(Context context, List<String> products) {
        mContext = context;
        updateProductList(products);
    }

    public void updateProductList(List<String> products) {
        mProducts.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (products != null) {
            mProducts.addAll(products);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are created in code with the adapter's Context; the ViewHolder constructor only
        // accepts ProductSelectItemView, which the cast in onBindViewHolder relies on.
        return new ViewHolder(new ProductSelectItemView(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductSelectItemView itemView = (ProductSelectItemView) holder.itemView;
        String productName = mProducts.get(position);
        itemView.setProductName(productName);
        int icon = itemView.getResourceForProduct(productName);
        // 0 from getResourceForProduct means no icon, so setProductIcon is skipped.
        if (icon != 0) {
            itemView.setProductIcon(icon);
        }
        // Position is read when tapped, not at bind time, so it follows moves; it can be
        // RecyclerView.NO_POSITION if the row is being removed.
        itemView.setItemClickListener(v -> EventBus.getDefault().post(new OpenProductEvent(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(ProductSelectItemView itemView) {
            super(itemView);
        }
    }
}
