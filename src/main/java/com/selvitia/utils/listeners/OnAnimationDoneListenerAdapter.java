/*
 * Adapts Android's three-method animation listener to OnAnimationDoneListener; start and repeat
 * events are ignored.
 */
package com.selvitia.utils.listeners;

import android.view.animation.Animation;

/**
 * Calls the listeners, in order, when the animation ends.
 */
public class OnAnimationDoneListenerAdapter implements Animation.AnimationListener {

    private final OnAnimationDoneListener[] mListeners;

    public OnAnimationDoneListenerAdapter(OnAnimationDoneListener... listeners) {
        // The varargs array is kept as given; with no listeners the array is empty and the end
        // event does nothing.
        mListeners = listeners;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (OnAnimationDoneListener listener : mListeners) {
            listener.onAnimationDone();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
