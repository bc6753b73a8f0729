/*
 * Renders one settings option row: a name, an icon looked up by drawable name, an info icon and a
 * clickable selector area. The layout is inflated into this view and its children are bound at
 * construction. The setters then fill the row, tint the icon for night mode, hide the info icon or
 * wire up clicks.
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

public class SettingsOptionSelectViewItem extends LinearLayout {

    @BindView(R.id.option_info_icon)
    protected ImageView mInfoIcon;
    @BindView(R.id.option_select_item_name)
    protected TextView mNameTextView;
    @BindView(R.id.option_select_item_image)
    protected ImageView mIcon;
    @BindView(R.id.option_select_item_selector)
    protected View mSelector;
    private Context mContext;

    public SettingsOptionSelectViewItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Because this view is passed as the root, the inflated children are attached here and the
        // returned view is this, so the bind finds them.
        ButterKnife.bind(this, View.inflate(getContext(), R.layout.settings_option_select_view_adapter_item, this));
    }

    public void setOptionName(String name) {
        mNameTextView.setText(name);
    }

    public void setOptionImg(String name) {
        Context context = this.getContext();
        // getIdentifier returns 0 if the app package holds no drawable with this name.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        mIcon.setImageResource(id);
        // The negative color matrix is applied only in night mode; in day mode any color filter
        // already on the icon is left as it is.
        if (Utils.IsNightMode(mContext)) {
            mIcon.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
        }
    }

    public void hideOptionImages() {
        mInfoIcon.setVisibility(GONE);
    }

    public void setItemClickListener(OnClickListener clickListener) {
        // Only taps on the selector view trigger the listener, not taps elsewhere in the row.
        mSelector.setOnClickListener(clickListener);
    }
}
