/*
 * Shows or hides the soft keyboard for a view through the system input method service.
 */
package com.selvitia.utils.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for a text field.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void show(View view) {
        // The view takes focus first, because the input method serves the focused view.
        view.requestFocus();
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(View view) {
        // Hides by the window token the view is attached to, with no flags.
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
