/*
 * Shows a one-question prompt with yes and no buttons and animates it in and out. Attaching to a
 * window clears the shared answered flag and slides the text up 80 dp while fading it in. 250 ms
 * later both buttons slide up 40 dp while fading in. The first tap on either button sets the flag
 * and starts the hide animations. 750 ms after that tap, the listener given for that button is
 * called with the tapped button. Later taps do nothing until the view is attached again.
 */
package com.component.svara.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.R2;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.utils.views.BaseView;

public class StepWizardView extends BaseView {


    @BindView(R2.id.information_text)
    TextView mInformationTextView;
    @BindView(R2.id.no_button)
    Button mNoButton;
    @BindView(R2.id.yes_button)
    Button mYesButton;
    private static final int MILLIS_500 = 500;
    private static final float DP_40 = 40f;
    private static final float DP_80 = 80f;
    private static final int MILLIS_250 = 250;
    private static final int MILLIS_750 = 750;
    /**
     * Set by the first tap on either button and cleared only in animateShow, so each attach allows
     * at most one listener call between both buttons.
     */
    private boolean mAnswered;

    public StepWizardView(Context context) {
        super(context);
    }

    public StepWizardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepWizardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {

        mContext = context;
        mRootView = inflate(mContext, R.layout.step_wizard_view, null);
        setRootView(mRootView);
    }

    public void setInformationText(String text) {
        mInformationTextView.setText(text);
    }

    public void setYesCallback(final View.OnClickListener onClickListener) {
        // The caller's listener is wrapped, not set directly, so the flag check and the hide
        // animation always run before it.
        mYesButton.setOnClickListener(view -> {
            if (mAnswered) {
                return;
            }
            mAnswered = true;
            animateHide();
            // The 750 ms delay outlasts the 500 ms hide animations, so the caller's listener runs
            // only after the text and both buttons have faded. A no-argument Handler posts to the
            // current thread's looper, which for a click is the main thread.
            new Handler().postDelayed(() -> onClickListener.onClick(view), MILLIS_750);
        });
    }

    public void setNoCallBack(final View.OnClickListener onClickListener) {
        mNoButton.setOnClickListener(view -> {
            if (mAnswered) {
                return;
            }
            mAnswered = true;
            animateHide();
            // Same guarded flow as the yes button, but the delayed call goes to this button's own
            // listener.
            new Handler().postDelayed(() -> {
                onClickListener.onClick(view);
            }, MILLIS_750);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The entrance runs on every attach, so a view that is detached and attached again replays
        // it and accepts a new answer.
        animateShow();
    }

    private void fadeInAndSlideUpInformationText() {
        float eightyDp = ScreenUtils.convertDpToPixel(getResources(), DP_80);
        // Offsets come from this view's own translation, not the text view's. With zero
        // translation the text starts 80 dp below its place and ends in it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                getTranslationX(),
                getTranslationX(),
                getTranslationY() + eightyDp,
                getTranslationY()
        );
        translateAnimation.setDuration(MILLIS_500);
        translateAnimation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Fill-after keeps the text opaque and in its end position once the set ends, instead of
        // snapping back to the start state.
        animationSet.setFillAfter(true);

        mInformationTextView.startAnimation(animationSet);
    }

    /**
     * Mirrors the entrance at half the distance and with acceleration: the text drops 40 dp while
     * fading to transparent, and fill-after keeps it hidden.
     */
    private void fadeOutAndSlideDownInformationText() {
        float fortyDp = ScreenUtils.convertDpToPixel(getResources(), DP_40);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                getTranslationX(),
                getTranslationX(),
                getTranslationY(),
                getTranslationY() + fortyDp
        );
        translateAnimation.setDuration(MILLIS_500);
        translateAnimation.setInterpolator(mContext, android.R.anim.accelerate_interpolator);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        mInformationTextView.startAnimation(animationSet);
    }

    private void fadeInAndSlideUpYesButton() {
        // Made visible before animating, so a button that is GONE or INVISIBLE is drawn during the
        // fade.
        mYesButton.setVisibility(VISIBLE);

        float fortyDp = ScreenUtils.convertDpToPixel(getResources(), DP_40);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                getTranslationX(),
                getTranslationX(),
                getTranslationY() + fortyDp,
                getTranslationY()
        );
        translateAnimation.setDuration(MILLIS_500);
        translateAnimation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        mYesButton.startAnimation(animationSet);
    }

    private void fadeInAndSlideUpNoButton() {
        mNoButton.setVisibility(VISIBLE);

        float fortyDp = ScreenUtils.convertDpToPixel(getResources(), DP_40);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                getTranslationX(),
                getTranslationX(),
                getTranslationY() + fortyDp,
                getTranslationY()
        );
        translateAnimation.setDuration(MILLIS_500);
        translateAnimation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        mNoButton.startAnimation(animationSet);
    }

    private void fadeOutYesButton() {
        // After this fade the button stays VISIBLE but transparent because of fill-after, so only
        // mAnswered stops further taps from reaching the listener.
        mYesButton.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        mYesButton.startAnimation(animationSet);
    }

    private void fadeOutNoButton() {
        mNoButton.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(MILLIS_500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        mNoButton.startAnimation(animationSet);
    }

    private void animateShow() {
        mAnswered = false;
        fadeInAndSlideUpInformationText();

        // The buttons trail the text by 250 ms, so they start rising when the text is halfway
        // through its 500 ms entrance.
        new Handler().postDelayed(() -> {
            fadeInAndSlideUpYesButton();
            fadeInAndSlideUpNoButton();
        }, MILLIS_250);
    }

    private void animateHide() {
        // All three fades start together and each lasts 500 ms.
        fadeOutAndSlideDownInformationText();
        fadeOutYesButton();
        fadeOutNoButton();
    }
}
