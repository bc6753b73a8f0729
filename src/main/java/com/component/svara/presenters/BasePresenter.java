package com.component.svara.presenters;

import nucleus.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers mEventContext on the default EventBus while a view is taken, when the subclass set
 * mShouldUseEventBus.
 */
public class BasePresenter<V> extends Presenter<V> {

    protected boolean mShouldUseEventBus;
    protected Object mEventContext;

    @Override
    protected void onTakeView(V view) {
        super.onTakeView(view);
        if (mShouldUseEventBus && !EventBus.getDefault().isRegistered(mEventContext)) {
            EventBus.getDefault().register(mEventContext);
        }
    }

    @Override
    protected void onDropView() {
        if (mEventContext != null && EventBus.getDefault().isRegistered(mEventContext)) {
            EventBus.getDefault().unregister(mEventContext);
        }
        super.onDropView();
    }
}
