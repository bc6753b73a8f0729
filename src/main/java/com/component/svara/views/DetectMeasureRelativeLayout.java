package com.component.svara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its callback each time it is measured (e.g. when the keyboard or the
 * system bars change the window).
 */
public class DetectMeasureRelativeLayout extends RelativeLayout {

    public interface CallBack {
        void onMeasured();
    }

    private CallBack mCallBack;

    public DetectMeasureRelativeLayout(Context context) {
        super(context);
    }

    public DetectMeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectMeasureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCallBack != null) {
            mCallBack.onMeasured();
        }
    }
}
