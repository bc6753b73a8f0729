/*
 * A single callback that maps a mode name to another string, given an Android Context.
 */
package com.component.kinetic.magnasdk;

import android.content.Context;

public interface MagnaTranslationDelegate{
    public String translateModeName(Context ctx, String t_mode);
}
