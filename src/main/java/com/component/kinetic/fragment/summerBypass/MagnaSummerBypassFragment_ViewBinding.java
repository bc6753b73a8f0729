/*
 * Wires a MagnaSummerBypassFragment to its inflated layout with ButterKnife. The constructor looks
 * up each required view under the given root, stores seven of them in the fragment's fields, and
 * attaches debounced click listeners that forward to the fragment's click methods. Ten views get
 * listeners. Four of them (bypassMode, goToMode, indoorTemp, oudoorTemp) are clickable only and
 * are never stored in the fragment. Every clicked view is also kept in a field of this binding, so
 * unbind() can detach its listener later. The binding is made on the UI thread after the layout
 * exists, and unbind() may run only once.
 */
package com.component.kinetic.fragment.summerBypass;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.kinetic.R;

/**
 * target doubles as the "still bound" flag: unbind() clears it and rejects any later call.
 */
public class MagnaSummerBypassFragment_ViewBinding implements Unbinder {
    private MagnaSummerBypassFragment target;

    /**
     * Views that received a click listener; they are read only by unbind(), which removes each
     * listener and then drops the reference.
     */
    private View currentBypassModeClick;
    private View currentIndoorTempClick;
    private View currentOutdoorTempClick;
    private View currentGoToModeClick;
    private View numberPickerDoneClick;
    private View numberPickerCancelClick;
    private View bypassModeClick;
    private View goToModeClick;
    private View indoorTempClick;
    private View outdoorTempClick;

    @UiThread
    public MagnaSummerBypassFragment_ViewBinding(final MagnaSummerBypassFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is missing from the layout,
        // quoting this description. A mismatched id therefore fails at bind time instead of
        // surfacing later as a null.
        view = Utils.findRequiredView(source, R.id.currentBypassMode, "field 'currentBypassMode' and method 'clickOnCurrentBypassMode'");
        // castView throws if the view found is not a TextView. The same View object is both stored
        // in the fragment and given the listener below.
        target.currentBypassMode = Utils.castView(view, R.id.currentBypassMode, "field 'currentBypassMode'", TextView.class);
        currentBypassModeClick = view;
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnCurrentBypassMode();
            }
        });
        
        view = Utils.findRequiredView(source, R.id.currentIndoorTemp, "field 'currentIndoorTemp' and method 'clickOnCurrentIndoorTemp'");
        target.currentIndoorTemp = Utils.castView(view, R.id.currentIndoorTemp, "field 'currentIndoorTemp'", TextView.class);
        currentIndoorTempClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnCurrentIndoorTemp();
            }
        });

        view = Utils.findRequiredView(source, R.id.currentOutdoorTemp, "field 'currentOutdoorTemp' and method 'clickOnCurrentOutdoorTemp'");
        target.currentOutdoorTemp = Utils.castView(view, R.id.currentOutdoorTemp, "field 'currentOutdoorTemp'", TextView.class);
        currentOutdoorTempClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnCurrentOutdoorTemp();
            }
        });

        view = Utils.findRequiredView(source, R.id.currentGoToMode, "field 'currentGoToMode' and method 'clickOnCurrentGoToMode'");
        target.currentGoToMode = Utils.castView(view, R.id.currentGoToMode, "field 'currentGoToMode'", TextView.class);
        currentGoToModeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnCurrentGoToMode();
            }
        });

        // The picker is stored but gets no listener, so it has no click field here, and unbind()
        // only nulls the fragment's field for it.
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);

        view = Utils.findRequiredView(source, R.id.numberPickerDone, "field 'numberPickerDone' and method 'clickOnNumberPickerDone'");
        target.numberPickerDone = Utils.castView(view, R.id.numberPickerDone, "field 'numberPickerDone'", TextView.class);
        numberPickerDoneClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnNumberPickerDone();
            }
        });

        view = Utils.findRequiredView(source, R.id.numberPickerCancel, "field 'numberPickerCancel' and method 'clickOnNumberPickerCancel'");
        target.numberPickerCancel = Utils.castView(view, R.id.numberPickerCancel, "field 'numberPickerCancel'", TextView.class);
        numberPickerCancelClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnNumberPickerCancel();
            }
        });

        // From here on the views are bound for clicks only: the fragment has no field for them,
        // and each description names just the method.
        view = Utils.findRequiredView(source, R.id.bypassMode, "method 'clickOnBypassMode'");
        bypassModeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnBypassMode();
            }
        });

        view = Utils.findRequiredView(source, R.id.goToMode, "method 'clickOnGoToMode'");
        goToModeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnGoToMode();
            }
        });

        view = Utils.findRequiredView(source, R.id.indoorTemp, "method 'clickOnIndoorTemp'");
        indoorTempClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnIndoorTemp();
            }
        });

        view = Utils.findRequiredView(source, R.id.oudoorTemp, "method 'clickOnOutdoorTemp'");
        outdoorTempClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnOutdoorTemp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the field, so the fragment's fields can still
        // be nulled below after this binding has marked itself unbound.
        MagnaSummerBypassFragment target = this.target;
        // A second unbind() finds target null and throws, so each binding is unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the fragment's view fields so the fragment no longer references the old view tree.
        // The fragment must not use these fields after unbind.
        target.currentBypassMode = null;
        target.currentIndoorTemp = null;
        target.currentOutdoorTemp = null;
        target.currentGoToMode = null;
        target.numberPicker = null;
        target.numberPickerDone = null;
        target.numberPickerCancel = null;

        // Each listener is removed before its field is cleared. The anonymous listeners capture
        // target, so leaving them on the views would keep the fragment reachable through its old
        // views.
        currentBypassModeClick.setOnClickListener(null);
        currentBypassModeClick = null;
        currentIndoorTempClick.setOnClickListener(null);
        currentIndoorTempClick = null;
        currentOutdoorTempClick.setOnClickListener(null);
        currentOutdoorTempClick = null;
        currentGoToModeClick.setOnClickListener(null);
        currentGoToModeClick = null;
        numberPickerDoneClick.setOnClickListener(null);
        numberPickerDoneClick = null;
        numberPickerCancelClick.setOnClickListener(null);
        numberPickerCancelClick = null;
        bypassModeClick.setOnClickListener(null);
        bypassModeClick = null;
        goToModeClick.setOnClickListener(null);
        goToModeClick = null;
        indoorTempClick.setOnClickListener(null);
        indoorTempClick = null;
        outdoorTempClick.setOnClickListener(null);
        outdoorTempClick = null;
    }
}
