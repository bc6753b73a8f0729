/*
 * Drives the device scanning screen. init picks one of several layouts from the device type flags
 * in SharedPreferencesManager. When the view is attached, the content frame fades in and only then
 * does the scanning animation start. Callers then chain the later steps:
 * foundDeviceStopScanningAnimation fades out and stops the scan animation and fades in the
 * product, and the two information methods show and hide the status text. Each step reports its
 * end through an OnAnimationDoneListener.
 */
package com.component.svara.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.component.kinetic.view.ScanningForDeviceAnimation;
import com.component.svara.R;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.listeners.OnAnimationDoneListener;
import com.selvitia.utils.listeners.OnAnimationDoneListenerAdapter;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.utils.views.BaseView;

public class DeviceScanView extends BaseView {


    @BindView(R.id.scanning_for_device_animation)
    protected ScanningForDeviceAnimation scanningForDeviceAnimation;

    @BindView(R.id.device_product)
    protected RelativeLayout mDeviceProduct;

    @BindView(R.id.device_scan_information_view)
    protected TextView mInformationView;

    /**
     * Duration in milliseconds of the information text's slide-up and fade-in.
     */
    private final int fadeInAndSlideUpDuration = 1000;
    /**
     * Passed to the translation's setStartTime in informationFadeInAndSlideUp.
     */
    private final int slideUpDelay = 1000;

    public DeviceScanView(Context context) {
        super(context);
    }

    public DeviceScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // The flags are tested in the order Calima, Sky, Zirconia, Mev, and the first true one
        // wins. If Calima and Sky are both true, the Calima layout is used. If none is true, the
        // fallback layout below is used.
        boolean isDeviceCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        boolean isDeviceZirconia = SharedPreferencesManager.getInstance().isDeviceTypeZirconia();
        boolean isDeviceSky = SharedPreferencesManager.getInstance().isDeviceTypeSky();
        boolean isDeviceMev  = SharedPreferencesManager.getInstance().isDeviceTypeMev();

        if (isDeviceCalima) {
            mRootView = inflate(context, R.layout.device_scan_view, null);
        } else if (isDeviceSky) {
            mRootView = inflate(context, R.layout.device_scan_view_sky, null);
        } else if (isDeviceZirconia) {
            mRootView = inflate(context, R.layout.device_scan_view_zirconia, null);
            // A Zirconia FCU device shows the fan drawable and any other Zirconia device shows the
            // mzcu drawable. Mev reuses the same layout with its own image.
            boolean isFanCoil = SharedPreferencesManager.getInstance().isDeviceTypeZirconiaFCU();
            ImageView background = mRootView.findViewById(R.id.fan_speed_animation_image_background);
            background.setImageResource(isFanCoil ? R.drawable.ic_zirconia_device_fan : R.drawable.ic_zirconia_device_mzcu);
        } else if (isDeviceMev) {
            mRootView = inflate(context, R.layout.device_scan_view_zirconia, null);
            ImageView background = mRootView.findViewById(R.id.fan_speed_animation_image_background);
            background.setImageResource(R.drawable.ic_mev_device);
        } else {
            mRootView = inflate(context, R.layout.device_scan_mom_view, null);
        }

        setRootView(mRootView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The scan animation starts only when the 1000 ms fade-in listener fires, and this
        // sequence repeats on every attach to a window.
        animateFadeIn(() -> scanningForDeviceAnimation.start());

    }

    public void startScanning() {
        scanningForDeviceAnimation.start();
    }

    public void stopScanning() {
        scanningForDeviceAnimation.stop();
    }

    /**
     * The scan animation fades out first, then is stopped, then the product fades in, and the
     * caller's listener is called at the end of the product fade.
     */
    public void foundDeviceStopScanningAnimation(OnAnimationDoneListener onScanFoundAnimationDone ) {
        scanAnimationFadeOut(() -> {
            scanningForDeviceAnimation.stop();

            productFadeIn(onScanFoundAnimationDone);
        });
    }

    public void informationFadeInAndSlideUp(OnAnimationDoneListener onInformationViewSlideUpAnimationDone) {
        mInformationView.setVisibility(View.VISIBLE);
        mInformationView.setAlpha(1.0f);
        // The text is a fixed literal that replaces any earlier text on each call.
        mInformationView.setText("Found your device");

        // The 40 dp offset is converted to pixels so the slide covers the same physical distance
        // at any screen density.
        float translationYOffset = ScreenUtils.convertDpToPixel(getResources(), 40f);

        // The X deltas are equal, so the text moves only vertically: it starts 40 dp below this
        // view's translationY and rises to it.
        TranslateAnimation translationAnimation = new TranslateAnimation(
                getTranslationX(), getTranslationX(),
                getTranslationY() + translationYOffset, getTranslationY());

        translationAnimation.setDuration(fadeInAndSlideUpDuration);
        translationAnimation.setStartTime(slideUpDelay);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(fadeInAndSlideUpDuration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translationAnimation);
        animationSet.addAnimation(fadeInAnimation);
        // fillAfter keeps the end state of full alpha at the final position once the set finishes.
        animationSet.setFillAfter(true);

        mInformationView.startAnimation(animationSet);

        // The listener is attached after startAnimation within the same UI-thread call, before the
        // animation is drawn, so it still receives the end of the animation.
        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(onInformationViewSlideUpAnimationDone));
    }

    public void informationFadeOutAndSlideDown(final OnAnimationDoneListener onInformationViewSlideDownAnimationDone) {
        // The slide and the fade share this 500 ms duration.
        int slideDownAndFadeOutDuration = 500;

        float translationYOffset = ScreenUtils.convertDpToPixel(getResources(), 40f);

        // This mirrors the slide-up: the text moves from this view's translationY down to 40 dp
        // below it while fading to zero.
        TranslateAnimation translationAnimation = new TranslateAnimation(
                getTranslationX(), getTranslationX(),
                getTranslationY(), getTranslationY() + translationYOffset);

        translationAnimation.setDuration(slideDownAndFadeOutDuration);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(slideDownAndFadeOutDuration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translationAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.setFillAfter(true);

        mInformationView.startAnimation(animationSet);

        // The adapter is given a step that sets the text to GONE, which takes the faded-out text
        // out of layout, as well as the caller's listener.
        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(
                () -> mInformationView.setVisibility(View.GONE),
                onInformationViewSlideDownAnimationDone));
    }

    private void productFadeIn(OnAnimationDoneListener onInformationViewFadeInAnimationDone) {
        // The product is made visible before its alpha animation runs from 0, so it appears
        // through the fade and not at once.
        mDeviceProduct.setVisibility(View.VISIBLE);

        int fadeInDuration = 1000;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(fadeInDuration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setFillAfter(true);

        mDeviceProduct.startAnimation(animationSet);

        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(onInformationViewFadeInAnimationDone));
    }

    private void animateFadeIn(OnAnimationDoneListener onInformationViewFadeInAnimationDone) {
        // The frame is looked up by id in the root view on each call instead of being bound.
        RelativeLayout deviceScanContentFrame = mRootView.findViewById(R.id.device_scan_content_frame);

        int fadeInDuration = 1000;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(fadeInDuration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setFillAfter(true);

        deviceScanContentFrame.startAnimation(animationSet);

        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(onInformationViewFadeInAnimationDone));
    }

    private void scanAnimationFadeOut(final OnAnimationDoneListener onScanAnimationFadeOutDone) {
        int fadeOutDuration = 500;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(fadeOutDuration);

        // The Handler uses the calling thread's looper, so the callback runs on that thread 100 ms
        // after the fade ends.
        final Handler handler = new Handler();

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeOutAnimation);
        // fillEnabled together with fillAfter keeps the scan animation at alpha 0 after the fade,
        // so it stays hidden once it is stopped.
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);

        scanningForDeviceAnimation.startAnimation(animationSet);

        animationSet.setAnimationListener(new OnAnimationDoneListenerAdapter(() ->
                handler.postDelayed(onScanAnimationFadeOutDone::onAnimationDone, 100)
        ));
    }

}
