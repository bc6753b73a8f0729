/*
 * Renders one row of the product list: it inflates its layout, binds the name text, icon and
 * selector, and tints the icon once with the logo color. getResourceForProduct maps a product name
 * to a drawable id without touching the view, and its result is meant for setProductIcon.
 */
package com.selvitia.wrapper.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvitia.wrapper.R;

public class ProductSelectItemView extends LinearLayout {

    @BindView(R.id.product_select_item_product_model)
    protected TextView mNameTextView;

    @BindView(R.id.product_select_item_icon)
    protected ImageView mIcon;

    @BindView(2131427626)
    protected View mSelector;

    public ProductSelectItemView(Context context) {
        super(context);

        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.product_select_view_adapter_item, this);

        ButterKnife.bind(this);

        // The color filter stays on the ImageView, so every icon later set through setProductIcon
        // is drawn with this tint.
        mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.logo_tint_color));
    }

    public void setProductName(String productModelName) {
        mNameTextView.setText(productModelName);
    }

    /**
     * Reads the text view back, so it returns what setProductName last set, or the layout's
     * default text.
     */
    public String getProductName() {
        return mNameTextView.getText().toString();
    }

    public void setProductIcon(@DrawableRes int productLogoRes) {
        mIcon.setImageResource(productLogoRes);
    }

    /**
     * Matching is exact and case-sensitive. For example, "Svensa" gives the sky icon, while
     * "svara" or any unlisted name leaves 0, which is not a valid drawable. A null name throws,
     * because switching on a null String does.
     */
    public @DrawableRes int getResourceForProduct(String productName) {

        int imageResource = 0;

        switch (productName){
            case "Svara":
                imageResource = getImageResourceForSvara();
                break;
            case "PureAir Sense":
                imageResource = getImageResourceForSky();
                break;
            case "Svensa":
                imageResource = getImageResourceForSky();
                break;
            case "MEV":
                imageResource = getImageResourceForMEV();
                break;
            case "Multihome":
                imageResource = getImageResourceForMEV();
                break;
            case "Kinetic":
                imageResource = getImageResourceForKinetic();
                break;
            case "FCU":
            // Both names fall through to the same fan icon.
            case "ivConnect":
                imageResource = getImageResourceForZirconiaFCU();
                break;
            case "HeatSave Pro Fan":
                imageResource = getImageResourceForZirconiaFCU();
                break;
            case "HeatSave Pro":
                imageResource = getImageResourceForZirconia();
                break;
            case "Controller":
                imageResource = getImageResourceForZirconia();
                break;
        }

        return imageResource;
    }

    private @DrawableRes int getImageResourceForSvara() {
        return R.drawable.fan_main;
    }

    private @DrawableRes int getImageResourceForSky() {
        return R.drawable.sky_icon;
    }

    private @DrawableRes int getImageResourceForKinetic() {
        return R.drawable.kinetic_icon;
    }

    private int getImageResourceForMEV() {
        return R.drawable.ic_mev_device;
    }

    private int getImageResourceForZirconia() {
        return R.drawable.ic_zirconia_mzcu;
    }

    private int getImageResourceForZirconiaFCU() {
        return R.drawable.ic_zirconia_fan;
    }

    /**
     * The listener goes on the selector view, not on the row itself.
     */
    public void setItemClickListener(OnClickListener itemClickListener) {
        mSelector.setOnClickListener(itemClickListener);
    }
}
