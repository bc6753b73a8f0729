/*
 * A RelativeLayout that runs one optional Runnable after every measure pass, so a caller can react
 * once sizes are known. The callback can be replaced, or cleared with null, at any time.
 */
package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that calls back each time it is measured.
 */
public class DetectMeasureRelativeLayout extends RelativeLayout {

    private Runnable mCallBack;

    public DetectMeasureRelativeLayout(Context context) {
        super(context);
    }

    public DetectMeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectMeasureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(Runnable callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The callback runs after super, so measured sizes are already set. It can run many times
        // for one layout, so it must be cheap and must tolerate repeats.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCallBack != null) {
            mCallBack.run();
        }
    }
}
