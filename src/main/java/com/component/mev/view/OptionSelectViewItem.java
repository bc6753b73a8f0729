/*
 * Shows one option row: a name, an icon looked up by drawable name, and a value shown either as
 * text or as a fixed image, plus a clickable selector view. Night mode makes text white instead of
 * black and puts a negative color filter on images.
 */
package com.component.mev.view;

import android.content.Context;
import android.graphics.Color;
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

public class OptionSelectViewItem extends LinearLayout {
    @BindView(R.id.option_select_item_name)
    protected TextView mNameTextView;
    @BindView(R.id.item_value)
    protected TextView mTextValue;
    @BindView(R.id.option_select_item_image)
    protected ImageView mIcon;
    @BindView(R.id.item_image)
    protected ImageView mImgValue;
    @BindView(R.id.option_select_item_selector)
    protected View mSelector;
    /**
     * Context given at construction; the night-mode checks use it.
     */
    private Context mContext;

    /**
     * Only a Context constructor exists, so rows are built in code.
     */
    public OptionSelectViewItem(Context context) {
        super(context);
        mContext=context;
        init();
    }

    private void init() {
        // inflating the view
        inflate(getContext(), R.layout.option_select_view_item, this);
        ButterKnife.bind(this);
    }

    public void setOptionName(String name) {
        mNameTextView.setText(name);
        mNameTextView.setTextColor(Utils.IsNightMode(mContext)? Color.WHITE: Color.BLACK);
    }


    public void setOptionImg(String imageName)
    {
        Context context = getContext();
        // getIdentifier returns 0 when no drawable has this name, which leaves the icon empty.
        int iconId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        mIcon.setImageResource(iconId);
        if(Utils.IsNightMode(mContext))
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ScreenUtils.NEGATIVE);
            mIcon.setColorFilter(filter);
        }
    }

    public void setItemClickListener(OnClickListener listener) {
        // Clicks register on the selector view only, not on the whole row.
        mSelector.setOnClickListener(listener);
    }

    public void setOptionStringValue(String value)
    {
        // Text and image values are exclusive: this hides the image, and setOptionImgValue does
        // the reverse.
        mImgValue.setVisibility(GONE);
        mTextValue.setVisibility(VISIBLE);

        mTextValue.setText(value);

        mTextValue.setTextColor(Utils.IsNightMode(mContext)?Color.WHITE: Color.BLACK);
    }

    public void setOptionImgValue()
    {
        mImgValue.setVisibility(VISIBLE);
        mTextValue.setVisibility(GONE);
        mImgValue.setImageResource(R.drawable.ic_zirconia_smiley_face);
        if(Utils.IsNightMode(mContext))
        {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ScreenUtils.NEGATIVE);
            mImgValue.setColorFilter(filter);
        }
    }


}
