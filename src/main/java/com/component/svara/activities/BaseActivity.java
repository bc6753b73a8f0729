package com.component.svara.activities;

import android.content.Context;
import android.os.Bundle;

import nucleus.presenter.Presenter;

/**
 * The calima BaseActivity with the activity at hand as mContext.
 */
public class BaseActivity<PresenterType extends Presenter> extends com.component.svara.activities.calima.BaseActivity<PresenterType> {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }
}
