/*
 * Callbacks reporting a found device, that none was found, or an error message.
 */
package com.component.kinetic.listener;

import com.component.kinetic.api.WifiDevice;

public interface NewDeviceConnectionListener {
  void onNewDeviceFound(WifiDevice device);
  void onNoNewDevicesFound();
  void showErrorMessage(String errorMsg);
}
