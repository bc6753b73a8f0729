/*
 * Callback given the device name and ID chosen for connection.
 */
package com.component.kinetic.listener;

public interface OnConnectToDeviceClickListener {
  void onConnectToDeviceClicked(String deviceName, String deviceID);
}
