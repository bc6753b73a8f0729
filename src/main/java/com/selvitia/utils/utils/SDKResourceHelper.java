/*
 * Static wrappers over ContextCompat for colors, color state lists and drawables.
 */
package com.selvitia.utils.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Resource look-ups. Drawables come back mutated, so a caller's tint stays on its own copy.
 */
public class SDKResourceHelper {

    private SDKResourceHelper() {
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        // mutate gives this drawable its own state, so a tint set here does not show on other
        // drawables from the same resource; a null result from ContextCompat throws here.
        return ContextCompat.getDrawable(context, drawableRes).mutate();
    }

    public static ColorStateList getColorStateList(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }
}
