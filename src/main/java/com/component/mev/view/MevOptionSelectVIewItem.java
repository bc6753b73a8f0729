/*
 * Builds one row of an option list: a name, an icon looked up by drawable name, an info icon that
 * can be hidden, and a selector view that takes the click. The constructor inflates the row layout
 * into this view and binds it before any setter can run.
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

public class MevOptionSelectVIewItem extends LinearLayout {

    @BindView(R.id.option_select_item_name) protected TextView mNameTextView;
    @BindView(R.id.option_select_item_image) protected ImageView mIcon;
    @BindView(R.id.option_select_item_selector) protected View mSelector;
    @BindView(R.id.option_info_icon) protected ImageView mInfoIcon;
    /**
     * Used only to check night mode in setOptionImg.
     */
    private Context mContext;

    public MevOptionSelectVIewItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View v = View.inflate(getContext(), R.layout.settings_option_select_view_adapter_item, this);
        ButterKnife.bind(this,v);
    }

    public void setOptionName(String optionName) {
        mNameTextView.setText(optionName);
    }



    public void setOptionImg(String optionImg) {
        Context context = getContext();
        // Resolves the drawable name at run time; an unknown name gives 0, which leaves the icon
        // empty.
        int imageResource = context.getResources().getIdentifier(optionImg, "drawable", context.getPackageName());
        mIcon.setImageResource(imageResource);
        // In night mode the icon is drawn through the ScreenUtils.NEGATIVE color matrix; in day
        // mode no filter is set here.
        if(Utils.IsNightMode(mContext))
            mIcon.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
    }

    public void hideOptionImages() {
        // Hides only the info icon; the option icon stays visible.
        mInfoIcon.setVisibility(View.GONE);
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        // Clicks are registered on the selector view, not on the whole row.
        mSelector.setOnClickListener(clickListener);
    }
}
