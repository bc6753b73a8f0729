/*
 * Binds MevLSActionActivity to its layout using ButterKnife. The constructor finds the three mode
 * TextViews by id, stores them in the activity's fields and attaches click listeners that call
 * ls1Click, ls2Click and ls1ls2Click. It keeps each view so that unbind can detach the listener
 * later. unbind then nulls the activity fields and the stored views, and a second call to unbind
 * throws.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;

public class MevLSActionActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which lets unbind detect a repeated call.
     */
    private MevLSActionActivity target;

    /**
     * Held only so that unbind can remove the click listeners.
     */
    private View mLS1ValueView;
    private View mLS2ValueView;
    private View mLS1LS2ValueView;

    public MevLSActionActivity_ViewBinding(MevLSActionActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MevLSActionActivity_ViewBinding(final MevLSActionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The description text names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ls1_mode, "field 'mLS1Value' and method 'ls1Click'");
        target.mLS1Value = Utils.castView(view, R.id.ls1_mode, "field 'mLS1Value'", TextView.class);
        mLS1ValueView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap opens
        // one mode dialog rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ls1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ls2_mode, "field 'mLS2Value' and method 'ls2Click'");
        target.mLS2Value = Utils.castView(view, R.id.ls2_mode, "field 'mLS2Value'", TextView.class);
        mLS2ValueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ls2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.ls1ls2_mode, "field 'mLS1LS2Value' and method 'ls1ls2Click'");
        target.mLS1LS2Value = Utils.castView(view, R.id.ls1ls2_mode, "field 'mLS1LS2Value'", TextView.class);
        mLS1LS2ValueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ls1ls2Click();
            }
        });
    }

    @Override
    public void unbind() {
        MevLSActionActivity target = this.target;
        // A second unbind fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLS1Value = null;
        target.mLS2Value = null;
        target.mLS1LS2Value = null;

        // Detaching the listeners stops the views from calling back into the activity after
        // unbind.
        mLS1ValueView.setOnClickListener(null);
        mLS1ValueView = null;
        mLS2ValueView.setOnClickListener(null);
        mLS2ValueView = null;
        mLS1LS2ValueView.setOnClickListener(null);
        mLS1LS2ValueView = null;
    }
}
