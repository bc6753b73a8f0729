/*
 * Connects MevHomeScreenActivity's bound fields and click handlers to the views in its layout, and
 * undoes that on unbind. The constructor looks up each view by id and assigns it to the activity
 * field. For the four mode buttons it also keeps the view and sets a click listener that calls the
 * matching handler. unbind clears the activity fields first, then removes the listeners through
 * the kept views.
 */
package com.component.mev.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.mev.R;
import com.component.mev.view.OptionSelectView;

public class MevHomeScreenActivity_ViewBinding implements Unbinder {
    private MevHomeScreenActivity target;

    private View view7f0b0116;

    private View view7f0b0152;

    private View view7f0b0056;

    private View view7f0b017f;

    /**
     * Searches the whole window through its decor view, so the content layout must already be set
     * when this runs.
     */
    public MevHomeScreenActivity_ViewBinding(MevHomeScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MevHomeScreenActivity_ViewBinding(final MevHomeScreenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, with this text naming the field and method
        // in the message; castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.low, "field 'mLowBtn' and method 'onLowBtnClick'");
        target.mLowBtn = Utils.castView(view, R.id.low, "field 'mLowBtn'", TextView.class);
        view7f0b0116 = view;
        // The debouncing listener ignores repeat clicks that follow in quick succession, so a fast
        // double tap does not flip the shared mode toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLowBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.normal, "field 'mNormalBtn' and method 'onNormalBtnClick'");
        target.mNormalBtn = Utils.castView(view, R.id.normal, "field 'mNormalBtn'", TextView.class);
        view7f0b0152 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNormalBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.boost, "field 'mBoostBtn' and method 'onBootBtnClick'");
        target.mBoostBtn = Utils.castView(view, R.id.boost, "field 'mBoostBtn'", TextView.class);
        view7f0b0056 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBootBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.purge, "field 'mPurgeBtn' and method 'onPurgeBtnClick'");
        target.mPurgeBtn = Utils.castView(view, R.id.purge, "field 'mPurgeBtn'", TextView.class);
        view7f0b017f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPurgeBtnClick();
            }
        });
        // Views without click handlers are looked up and cast in a single step.
        target.mRpmValue = Utils.findRequiredViewAsType(source, R.id.rpm, "field 'mRpmValue'", TextView.class);
        target.fanstatus = Utils.findRequiredViewAsType(source, R.id.fanstatusImg, "field 'fanstatus'", ImageView.class);
        target.mOptionSelectView = Utils.findRequiredViewAsType(source, R.id.option_select_view, "field 'mOptionSelectView'", OptionSelectView.class);
    }

    @Override
    public void unbind() {
        MevHomeScreenActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLowBtn = null;
        target.mNormalBtn = null;
        target.mBoostBtn = null;
        target.mPurgeBtn = null;
        target.mRpmValue = null;
        target.fanstatus = null;
        target.mOptionSelectView = null;

        // Listeners are removed through the kept views because the activity fields are already
        // null at this point.
        view7f0b0116.setOnClickListener(null);
        view7f0b0116 = null;
        view7f0b0152.setOnClickListener(null);
        view7f0b0152 = null;
        view7f0b0056.setOnClickListener(null);
        view7f0b0056 = null;
        view7f0b017f.setOnClickListener(null);
        view7f0b017f = null;
    }
}
