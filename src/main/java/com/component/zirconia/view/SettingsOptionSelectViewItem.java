/*
 * Builds one option row with a name text, an icon looked up by drawable name, an info icon and a
 * clickable selector area. init inflates and binds the layout and sets the info icon. Callers then
 * fill the row through the setters and can collapse it with hideOption.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.utils.Constants;
import com.component.zirconia.utils.Utils;

public class SettingsOptionSelectViewItem extends LinearLayout {

    @BindView(R.id.option_select_item_name)
    protected TextView  mNameTextView;
    @BindView(R.id.option_select_item_selector)
    protected View      mSelector;
    @BindView(R.id.option_select_item_image)
    protected ImageView mIcon;
    @BindView(R.id.option_info_icon)
    protected ImageView mInfoIcon;

    private View mView;

    public SettingsOptionSelectViewItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        mView = inflate(getContext(), R.layout.settings_option_select_view_adapter_item, this);
        ButterKnife.bind(this, mView);
        mInfoIcon.setImageResource(R.drawable.ic_info);
    }

    public void setOptionName(String name) {
        mNameTextView.setText(name);
    }

    public void setOptionImg(String optionImg) {
        Context context = getContext();
		// Resolves the drawable by its resource name in this app's package; getIdentifier returns
		// 0 when no drawable of that name exists.
		int resId = context.getResources().getIdentifier(optionImg, "drawable", context.getPackageName());
        mIcon.setImageResource(resId);
        // In night mode the icon is drawn with the negative colour matrix applied.
        if (Utils.IsNightMode(context)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(Constants.NEGATIVE);
            mIcon.setColorFilter(filter);
        }
    }

    public void hideOptionImages() {
        // Only the info icon is hidden; GONE frees its space in the row.
        mInfoIcon.setVisibility(View.GONE);
    }

    public void hideOption() {
        // Width matches the parent and height is 0, so the row stays in the list but takes no
        // vertical space.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mView.setLayoutParams(params);
    }

    public void setItemClickListener(OnClickListener listener) {
        // Clicks are caught on the selector area, not on the whole row.
        mSelector.setOnClickListener(listener);
    }

}
