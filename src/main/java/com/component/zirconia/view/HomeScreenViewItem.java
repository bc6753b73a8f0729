/*
 * Builds one row of the home screen list. It inflates its layout into itself, then lets the caller
 * set the option text, set the icon by drawable name with a neutral tint, and attach a click
 * listener to the selector view.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

public class HomeScreenViewItem extends LinearLayout {

    @BindView(R.id.item_name)
    protected TextView mNameTextView;

    @BindView(R.id.item_icon)
    protected ImageView mIcon;

    @BindView(R.id.icon_selector)
    protected View mSelector;

    public HomeScreenViewItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the row layout to the item itself, so binding
        // against contentView finds all three ids.
        View contentView = View.inflate(getContext(), R.layout.home_screen_view_adapter_item, this);
        ButterKnife.bind(this, contentView);
    }

    public void setOptionName(String optionName){
        mNameTextView.setText(optionName);
    }

    public void setOptionImg(String optionName) {
        Resources resources = getContext().getResources();
        // Looks up the drawable by resource name in this app's package. getIdentifier returns 0
        // when no drawable has that name, and setImageResource(0) then leaves the icon without an
        // image.
        final int resourceId = resources.getIdentifier(optionName, "drawable",
                getContext().getPackageName());
        mIcon.setImageResource(resourceId);
        mIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    public void setItemClickListener(View.OnClickListener onClickListener){
        // Only the selector view receives taps, not the whole row.
        mSelector.setOnClickListener(onClickListener);
    }
}
