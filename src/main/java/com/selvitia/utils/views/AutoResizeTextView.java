/*
 * Holds the text to one line and turns on uniform auto-sizing.
 */
package com.selvitia.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A single-line text that shrinks its text size to fit its width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        // The XML or default text size becomes the largest size, so text only shrinks, down to 8
        // px in 1 px steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 8, (int) getTextSize(), 1,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
