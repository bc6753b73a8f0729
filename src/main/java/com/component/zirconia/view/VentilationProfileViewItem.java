/*
 * Shows one selectable option as a name and a tinted icon whose drawable is looked up by name at
 * run time, with clicks taken by the ripple child view.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

public class VentilationProfileViewItem extends LinearLayout {
    @BindView(R.id.name)
    protected TextView mNameTextView;

    @BindView(R.id.icon)
    protected ImageView mIcon;

    @BindView(R.id.ripple_view)
    protected View mSelector;

    public VentilationProfileViewItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.vent_profile_view_item, this));
    }

    public void setOptionName(String name) {
        mNameTextView.setText(name);
    }

    public void setOptionImg(String imgName) {
        Context ctx = getContext();
        // getIdentifier returns 0 when the app package has no drawable of that name.
        int resId = ctx.getResources().getIdentifier(imgName, "drawable", ctx.getPackageName());
        mIcon.setImageResource(resId);
        // The tint is reapplied on each call; SRC_ATOP colors only the icon's opaque pixels with
        // primary_image_bg.
        mIcon.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
    }

    public void setItemClickListener(OnClickListener listener) {
        mSelector.setOnClickListener(listener);
    }
}
