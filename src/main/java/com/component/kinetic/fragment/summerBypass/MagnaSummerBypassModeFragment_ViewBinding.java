/*
 * Binds the four mode rows of MagnaSummerBypassModeFragment's layout to its click handlers with
 * ButterKnife. Each row gets a debounced click listener that calls the matching clickOn method. No
 * views are stored in the fragment; each row is kept here only so unbind() can remove its
 * listener. Binding happens on the UI thread once the layout is inflated, and unbind runs exactly
 * once when the view goes away.
 */
package com.component.kinetic.fragment.summerBypass;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

public class MagnaSummerBypassModeFragment_ViewBinding implements Unbinder {
    private MagnaSummerBypassModeFragment target;

    /**
     * Rows that carry a listener; only unbind() reads them.
     */
    private View modeOffClick;
    private View modeNormalClick;
    private View modeEveningFreshClick;
    private View modeNightTimeFreshClick;

    @UiThread
    public MagnaSummerBypassModeFragment_ViewBinding(final MagnaSummerBypassModeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, if the layout
        // lacks the id.
        view = Utils.findRequiredView(source, R.id.modeOff, "method 'clickOnModeOff'");
        modeOffClick = view;
        // Debounced: a second tap that arrives before the first has been handled is ignored. A
        // quick double tap therefore runs setMode, and its onBackPressed, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnModeOff();
            }
        });

        view = Utils.findRequiredView(source, R.id.modeNormal, "method 'clickOnModeNormal'");
        modeNormalClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnModeNormal();
            }
        });

        view = Utils.findRequiredView(source, R.id.modeEveningFresh, "method 'clickOnModeEveningFresh'");
        modeEveningFreshClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnModeEveningFresh();
            }
        });

        view = Utils.findRequiredView(source, R.id.modeNightTimeFresh, "method 'clickOnModeNightTimeFresh'");
        modeNightTimeFreshClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnModeNightTimeFresh();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MagnaSummerBypassModeFragment target = this.target;
        // A null target means unbind() already ran; a second call throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Removing each listener drops the fragment reference the listener captured, and then the
        // view reference itself is cleared.
        modeOffClick.setOnClickListener(null);
        modeOffClick = null;
        modeNormalClick.setOnClickListener(null);
        modeNormalClick = null;
        modeEveningFreshClick.setOnClickListener(null);
        modeEveningFreshClick = null;
        modeNightTimeFreshClick.setOnClickListener(null);
        modeNightTimeFreshClick = null;
    }
}
