package com.selvitia.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * A view that builds its content in init(Context), called by every constructor, and binds it
 * with setRootView.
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

    /**
     * Shows the view as this view's only content and binds its fields.
     */
    protected void setRootView(View rootView) {
        removeAllViews();
        addView(rootView);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Logs a setting that did not reach the device and tells the user.
     */
    protected void showWriteError(String tag, Throwable throwable) {
        Log.e(tag, "programParams failed", throwable);
        Toast.makeText(getContext().getApplicationContext(), "Could not send the setting to the device", Toast.LENGTH_SHORT).show();
    }
}
