/*
 * Shows the connection error layout, with a tinted cancel icon in the toolbar that finishes the
 * activity.
 */
package com.component.svara.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.component.svara.R;
import com.selvitia.utils.utils.SDKResourceHelper;

import nucleus.presenter.Presenter;

/**
 * Tips for a unit that was not found; the toolbar's cancel closes it.
 */
public class ConnectionErrorActivity extends BaseActivity<Presenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error);

        Drawable icon = SDKResourceHelper.getDrawable(this, R.drawable.cancel);
        // SRC_ATOP paints the tint only over the icon's drawn pixels, so its shape is kept.
        icon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupToolbar(icon, view -> finish());
    }
}
