/*
 * Callback invoked when temperature settings are chosen by the user.
 */
package com.component.kinetic.listener;

public interface OnMagnaTemperatureSettingsClickListener {
  void onMagnaTemperatureSettingsClicked();

}
