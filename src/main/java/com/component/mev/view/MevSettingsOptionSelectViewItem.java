/*
 * Builds one settings option row: a name, an icon resolved from a drawable name, and a selector
 * view that receives clicks. The constructor inflates the
 * mev_settings_option_select_view_adapter_item layout into this view and binds it, so the setters
 * work right after construction. Unlike MevOptionSelectVIewItem, this row has no info icon.
 */
package com.component.mev.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.utils.Utils;
import com.selvitia.utils.utils.ScreenUtils;

public class MevSettingsOptionSelectViewItem extends LinearLayout {

    @BindView(R.id.option_select_item_name) protected TextView mNameTextView;
    @BindView(R.id.option_select_item_image) protected ImageView mIcon;
    @BindView(R.id.option_select_item_selector) protected View mSelector;
    private Context mContext;

    public MevSettingsOptionSelectViewItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View v = View.inflate(getContext(), R.layout.mev_settings_option_select_view_adapter_item, this);
        ButterKnife.bind(this,v);
    }

    public void setOptionName(String optionName) {
        mNameTextView.setText(optionName);
    }



    public void setOptionImg(String optionImg) {
        Context context = getContext();
        // An unknown drawable name resolves to 0 and leaves the icon empty.
        int imageResource = context.getResources().getIdentifier(optionImg, "drawable", context.getPackageName());
        mIcon.setImageResource(imageResource);
        // In night mode the icon gets the ScreenUtils.NEGATIVE color matrix; otherwise no filter
        // is set here.
        if(Utils.IsNightMode(mContext))
            mIcon.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
    }


    public void setItemClickListener(View.OnClickListener clickListener) {
        // The listener goes on the selector view only.
        mSelector.setOnClickListener(clickListener);
    }
}
