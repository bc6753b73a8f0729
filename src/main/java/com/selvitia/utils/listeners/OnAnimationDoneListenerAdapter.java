package com.selvitia.utils.listeners;

import android.view.animation.Animation;

/**
 * Calls the listener when the animation ends.
 */
public class OnAnimationDoneListenerAdapter implements Animation.AnimationListener {

    private final OnAnimationDoneListener mListener;

    public OnAnimationDoneListenerAdapter(OnAnimationDoneListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mListener.onAnimationDone();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
