/*
 * Callback run by MagnaVar.incRevision whenever a variable's revision is bumped.
 */
package com.component.kinetic.magnasdk;

public interface MagnaVarChangeListener {
    public void onVarChanged(MagnaVar v);
}
