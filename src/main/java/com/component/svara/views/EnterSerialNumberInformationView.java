/*
 * Inflates a layout holding an information text and, on request, slides that text down by a fixed
 * margin while fading it, then makes it opaque again and notifies a caller. The constructor
 * inflates the layout through init. animateTextDownAndFadeOut builds a translate animation and an
 * alpha animation, joins them in one set and starts the set on the text. The three animation
 * fields are shared with resetAnimation, so a reset only affects the animations from the most
 * recent call.
 */
package com.component.svara.views;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;

import com.component.svara.R;
import com.selvitia.utils.listeners.OnAnimationDoneListener;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.utils.views.BaseView;

/**
 * to show the information text animation
 */
public class EnterSerialNumberInformationView extends BaseView {

    private static final String TAG = LogUtils.makeLogTag(EnterSerialNumberInformationView.class);

    //region variables
    private static final int ANIMATION_DURATION_MILLIS = 1000;

    /**
     * Downward travel of the text in dp; it is converted to pixels on every call, so the distance
     * follows the screen density.
     */
    private static final int FINAL_TOP_MARGIN = 40;

    /**
     * Used as the duration of the alpha animation, not as a delay.
     */
    private static final int FADE_TO_GREY_DELAY = 1000;
    /**
     * Used both as the alpha animation's start time and as the duration of the whole set.
     */
    private static final int TOP_MARGIN_DURATION = 1000;

    private TranslateAnimation mTranslateAnimation;
    private AlphaAnimation mAlphaAnimation;
    private AnimationSet mAnimationSet;

    @BindView(R.id.information_text)
    protected TextView informationText;
    //endregion

    public EnterSerialNumberInformationView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void init(Context context) {
        mContext = context;

        mRootView = inflate(context, R.layout.serial_number_information_view, null);

        setRootView(mRootView);
    }


    public void animateTextDownAndFadeOut(OnAnimationDoneListener animationDone) {

        // Transforms the text down the screen and fades it out
        float topMargin = ScreenUtils.convertDpToPixel(getResources(), FINAL_TOP_MARGIN);
        final Handler waitHandler = new Handler();

        // Moves only vertically, from the current translationY to translationY plus the converted
        // margin; both X values are the current translationX.
        mTranslateAnimation =
                new TranslateAnimation(getTranslationX(),
                        getTranslationX(),
                        getTranslationY(),
                        getTranslationY() + topMargin);

        mTranslateAnimation.setDuration(ANIMATION_DURATION_MILLIS);
        mTranslateAnimation.setRepeatCount(0);
        mTranslateAnimation.setRepeatMode(0);

        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Forces the text fully opaque at the start, so a run begun before an earlier
                // run's delayed restore has fired still starts visible.
                informationText.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Hide the text once the animation has ended
                if (null != informationText) {
                    // The null check guards against the binding having been cleared before this
                    // callback fires.
                    informationText.setAlpha(0.0f);
                }

                // Show the text again after a short delay and notify the listener
                waitHandler.postDelayed(() -> {

                    // Runs 100 ms after the end: the text is made opaque again first, and only
                    // then is the optional listener told the animation finished.
                    if (null != informationText) {
                        informationText.setAlpha(1.0f);
                    }

                    if (null != animationDone) {
                        animationDone.onAnimationDone();
                    }

                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fade out animation
        mAlphaAnimation =
                new AlphaAnimation(1.0f, 0.0f);

        mAlphaAnimation.setStartTime(TOP_MARGIN_DURATION);
        mAlphaAnimation.setDuration(FADE_TO_GREY_DELAY);
        mAlphaAnimation.setRepeatMode(0);
        mAlphaAnimation.setRepeatCount(0);

        // With false, each child keeps its own interpolator; the set's duration of 1000 ms is
        // pushed down to both children.
        mAnimationSet =
                new AnimationSet(false);

        mAnimationSet.setDuration(TOP_MARGIN_DURATION);
        mAnimationSet.setRepeatMode(0);
        mAnimationSet.setRepeatCount(0);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.addAnimation(mAlphaAnimation);
        // Keeps the translated end position on screen after the set ends instead of snapping back.
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setFillEnabled(true);

        // informationText is used here without a null check, so the layout must be bound before
        // this is called.
        informationText.startAnimation(mAnimationSet);

    }


    /**
     * Each field is null until animateTextDownAndFadeOut has run once, hence the separate checks.
     */
    public void resetAnimation() {
        if (null != mAnimationSet) {
            mAnimationSet.reset();
        }

        if (null != mAlphaAnimation) {
            mAlphaAnimation.reset();
        }

        if (null != mTranslateAnimation) {
            mTranslateAnimation.reset();
        }

    }


}
