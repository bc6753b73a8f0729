package com.selvitia.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A view made of one inflated layout: each constructor calls init, where the subclass inflates its
 * layout and hands it to setRootView, which shows it and binds the subclass's views.
 */
public abstract class BaseView extends FrameLayout {

    protected Context mContext;

    protected View mRootView;

    public BaseView(Context context) {
        super(context);
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract void init(Context context);

    protected void setRootView(View rootView) {
        removeAllViews();
        addView(rootView);
        ButterKnife.bind(this, rootView);
    }
}
