package com.component.kinetic.fragment.commissioner;

import androidx.annotation.LayoutRes;

import com.component.kinetic.fragment.BaseMagnaFragment;

/**
 * Base for screens that drive the unit's fans in commissioner mode: they start it, and stop it
 * again when they leave.
 */
public abstract class BaseMagnaCommissionerFragment extends BaseMagnaFragment {

    private boolean mInCommissionerMode;

    protected BaseMagnaCommissionerFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    protected void startCommissionerMode() {
        getDevice().requestCommissionerMode();
        mInCommissionerMode = true;
    }

    protected void stopCommissionerMode() {
        getDevice().stopCommissionerMode();
        mInCommissionerMode = false;
    }

    protected boolean isInCommissionerMode() {
        return mInCommissionerMode;
    }
}
