/*
 * Builds a horizontal row of numbered step badges from XML attributes. There are numberOfSteps
 * badges labelled 1..numberOfSteps, and the one equal to currentStep gets the selected background.
 * Both attributes default to 0, so a missing count gives an empty row, and a missing or
 * out-of-range current step highlights none.
 */
package com.component.kinetic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.kinetic.R;

public class StepIndicatorView extends LinearLayout {

    public StepIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StepIndicatorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StepIndicatorView,
                0, 0);

        final int numberOfSteps = a.getInteger(R.styleable.StepIndicatorView_numberOfSteps, 0);
        final int currentStep = a.getInteger(R.styleable.StepIndicatorView_currentStep, 0);

        // Both values are already copied into locals, so the TypedArray can be returned before the
        // loop.
        a.recycle();

        final LayoutInflater inflater = LayoutInflater.from(context);
        for (int step = 1; step <= numberOfSteps; step++) {
            final TextView stepView = (TextView) inflater.inflate(R.layout.view_step, this, false);

            stepView.setBackgroundResource(currentStep == step ? R.drawable.step_selected_bg : R.drawable.step_not_selected_bg);
            stepView.setText(String.valueOf(step));

            addView(stepView);
        }
    }
}
