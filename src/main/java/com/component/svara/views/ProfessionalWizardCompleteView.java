/*
 * Inflates the wizard-complete layout and schedules the caller's callback on the handler two
 * seconds after each attach to a window. Detaching cancels the pending run, so the callback fires
 * only if the view stayed attached that long. Attaching again starts the wait over.
 */
package com.component.svara.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.component.svara.R;
import com.selvitia.utils.views.BaseView;

/**
 * Tells that the setup is complete; calls back once it has been shown for a while.
 */
public class ProfessionalWizardCompleteView extends BaseView {

    private static final int SHOWN_LONG_ENOUGH_MILLIS = 2000;

    /**
     * A Handler created with no arguments uses the looper of the thread that builds the view, so
     * the callback runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mShownLongEnoughCallback;

    public ProfessionalWizardCompleteView(Context context) {
        super(context);
    }

    public ProfessionalWizardCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfessionalWizardCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.professional_wizard_complete_view, null);
        setRootView(mRootView);
    }

    public void viewHasBeenShownLongEnoughCallback(Runnable callback) {
        mShownLongEnoughCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.postDelayed(mShownLongEnough, SHOWN_LONG_ENOUGH_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mShownLongEnough);
        super.onDetachedFromWindow();
    }

    /**
     * The callback field is read when the delay ends, so a callback set after attaching still
     * runs.
     */
    private final Runnable mShownLongEnough = () -> {
        if (mShownLongEnoughCallback != null) {
            mShownLongEnoughCallback.run();
        }
    };
}
