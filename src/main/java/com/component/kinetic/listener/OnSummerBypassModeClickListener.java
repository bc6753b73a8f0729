/*
 * Callback for the summer bypass mode choice, given a temperature value.
 */
package com.component.kinetic.listener;

public interface OnSummerBypassModeClickListener {
  public void onSummerBypassModeClicked(double temperature);
}
