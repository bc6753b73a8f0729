/*
 * Callback invoked once an installation has finished.
 */
package com.component.kinetic.listener;

public interface OnMagnaInstallationCompleteListener {

  void onMagnaInstallationComplete();
}
